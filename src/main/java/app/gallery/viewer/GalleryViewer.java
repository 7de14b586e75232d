/*
 * Built with with(urls) and the setters, then shown by show(context), which makes a full-screen
 * Dialog around a ViewPager. Pages are ImageViews made by instantiateItem and removed by
 * BasePagerAdapter.destroyItem. Each page loads through imageLoader, read when the page is made.
 * index and showIndicator are read only in show, so set them before calling it.
 */
package app.gallery.viewer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import app.adapter.base.BasePagerAdapter;
import app.gallery.viewer.loader.DefaultImageLoader;

/**
 * Shows images full screen on black, one page each, swiped sideways, from a given index, with a
 * "2/5" indicator when asked and there is more than one image. A tap on an image closes it.
 */
public final class GalleryViewer {
    public final List<String> urls;
    public int index;
    public boolean showIndicator;
    public DefaultImageLoader imageLoader = new DefaultImageLoader();
    public Dialog dialog;

    public GalleryViewer(List<String> urls) {
        // A copy, so later changes to the caller's list cannot change the count the pager was
        // given.
        this.urls = new ArrayList<>(urls);
    }

    public static GalleryViewer with(List<String> urls) {
        return new GalleryViewer(urls);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    public void setImageLoader(DefaultImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void show(Context context) {
        // With no images nothing is shown and dialog keeps its earlier value, null before the
        // first show.
        if (urls.isEmpty()) {
            return;
        }
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);

        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new BasePagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Closes the dialog made by the latest show, which is what the field holds.
                image.setOnClickListener(v -> dialog.dismiss());
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageLoader.load(image, urls.get(position));
                return image;
            }
        });
        root.addView(pager, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        TextView indicator = new TextView(context);
        indicator.setTextColor(Color.WHITE);
        indicator.setTextSize(16);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 40 dp converted by hand: at density 3 the margin is 120 px.
        params.bottomMargin = (int) (40 * context.getResources().getDisplayMetrics().density);
        root.addView(indicator, params);
        // With one image a "1/1" would add nothing, so it stays hidden.
        indicator.setVisibility(showIndicator && urls.size() > 1 ? View.VISIBLE : View.GONE);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position counts from 0, so the second page shows "2/5".
                indicator.setText((position + 1) + "/" + urls.size());
            }
        });

        // Clamps index into range: 7 with five images starts at 4 and shows "5/5"; −2 starts at 0.
        int start = Math.max(0, Math.min(index, urls.size() - 1));
        pager.setCurrentItem(start, false);
        // Sets the text itself, since no page-change callback may come for the start page, as when
        // start is 0.
        indicator.setText((start + 1) + "/" + urls.size());
        dialog.setContentView(root);
        dialog.show();
    }
}
