// Stand-in for the video player component (not served): a plain view that plays a model's url
// with the platform's VideoView under its title.
package com.tx.sdk.player;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

public class SuperPlayerView extends FrameLayout {
    private final VideoView videoView;
    private final TextView titleView;

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        titleView = new TextView(context);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void playWithModel(SuperPlayerModel model) {
        titleView.setText(model.title);
        videoView.setVideoURI(Uri.parse(model.url));
        videoView.start();
    }

    public void onPause() {
        videoView.pause();
    }

    public void onResume() {
        videoView.start();
    }

    public void resetPlayer() {
        videoView.stopPlayback();
    }

    /**
     * Only removes the child views here, while the real player component's release frees its
     * player.
     */
    public void release() {
        removeAllViews();
    }
}
