package app.gallery.viewer.loader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a gallery page's image with Glide, scaled to fit the screen.
 */
public class DefaultImageLoader {

    public void load(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).fitCenter().into(imageView);
    }
}
