/*
 * Horizontal carousel of brand images under a fixed bold heading. The constructor adds the heading
 * and a 280dp-wide ViewPager centered in a wider, non-clipping container, so neighboring pages
 * show at the sides, where ScalePageTransformer shrinks them. setNavigation reads the
 * navigationAdvert array and hides the whole view when the array is missing or empty; otherwise a
 * fresh adapter creates one BrandImage per entry. Each image carries its JSON entry and opens that
 * entry's route when tapped.
 */
package com.bradetix.mall.mall.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bradetix.mall.common.widget.AutoHeightBitmap;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;

import app.common.DensityUtils;
import app.common.EmptyChecks;
import app.common.IntentHelper;
import app.common.UrlUtil;

public class HomeBrandViewPager extends FrameLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    public final Context context;
    public ViewPager pager = null;

    public HomeBrandViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * The heading is 52dp tall, which matches the container's top margin in initViews, so the
     * carousel starts right below it.
     */
    public final void addTitle() {
        TextView title = new AppCompatTextView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(context, 52));
        params.gravity = Gravity.TOP | Gravity.START;
        title.setLayoutParams(params);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setIncludeFontPadding(false);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 16));
        title.setText("甄选大牌");
        int padding = DensityUtils.dpToPx(context, 15);
        title.setPadding(padding, 0, padding, 0);
        title.setTextColor(0xFF000000);
        addView(title);
    }

    public final void initViews() {
        addTitle();
        FrameLayout viewPagerLayout = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 157.5f));
        params.topMargin = DensityUtils.dpToPx(context, 52);
        viewPagerLayout.setLayoutParams(params);
        // Clipping is off on both the container and the pager, so pages drawn outside the pager's
        // 280dp bounds stay visible.
        viewPagerLayout.setClipChildren(false);

        pager = new ViewPager(context);
        params = new FrameLayout.LayoutParams(DensityUtils.dpToPx(context, 280), FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        pager.setLayoutParams(params);
        // Keeps up to three pages alive on each side of the current one, so side pages are already
        // built when they scroll into view.
        pager.setOffscreenPageLimit(3);
        pager.setPageMargin(DensityUtils.dpToPx(context, 20));
        pager.setPageTransformer(false, new ScalePageTransformer());
        pager.addOnPageChangeListener(this);
        pager.setClipChildren(false);
        viewPagerLayout.addView(pager);
        addView(viewPagerLayout);
    }

    public void setNavigation(JSONObject navigation) {
        if (navigation == null) {
            setVisibility(GONE);
            return;
        }
        JSONArray images = navigation.getJSONArray("navigationAdvert");
        // A null navigation or a missing or empty array hides the view and leaves any previous
        // adapter in place.
        if (!EmptyChecks.isJsonArrayNotEmpty(images)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Each call builds a new adapter that replaces the old one on the pager.
        BrandPagerAdapter pagerAdapter = new BrandPagerAdapter(context, this, images);
        pager.setAdapter(pagerAdapter);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Only BrandImage views with data respond. The route goes to openUrl as it is, and the
        // view is disabled for 200 ms to absorb a double tap.
        if (v instanceof BrandImage && ((BrandImage) v).data != null) {
            v.setEnabled(false);
            BrandImage image = (BrandImage) v;
            String route = image.data.getString("route");
            IntentHelper.openUrl(context, route);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setEnabled(true);
                }
            }, 200);
        }
    }

    /**
     * Image page that keeps its JSON entry in data so onClick can read the route.
     */
    public static final class BrandImage extends AppCompatImageView {
        public JSONObject data = null;

        public BrandImage(Context context) {
            super(context);
            setContentDescription("");
            ViewGroup.LayoutParams lp = new ViewPager.LayoutParams();
            lp.width = DensityUtils.dpToPx(context, 200);
            lp.height = DensityUtils.dpToPx(context, 400);
            setLayoutParams(lp);
        }

    }

    /**
     * Builds pages on demand from the images array. The page view itself serves as the key object,
     * which isViewFromObject checks by identity and destroyItem removes.
     */
    public static final class BrandPagerAdapter extends PagerAdapter {

        public final JSONArray images;
        public final Context context;
        public final HomeBrandViewPager host;

        public BrandPagerAdapter(Context context, HomeBrandViewPager host, JSONArray images) {
            this.images = images;
            this.context = context;
            this.host = host;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // A new BrandImage is made on each call, with the host as its click listener so taps
            // reach HomeBrandViewPager.onClick.
            BrandImage imageView = new BrandImage(context);
            imageView.data = images.getJSONObject(position);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(host);
            String url = imageView.data.getString("image");
            RequestOptions options = new RequestOptions()
                    .transform(AutoHeightBitmap.create(true, true, true, true, DensityUtils.dpToPx(context, 5)));
            Glide.with(context).load(UrlUtil.toFullUrl(url)).apply(options).into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Scales pages by their offset from the center. Position 0 is full size, positions of -1 or
     * less and above 1 get MIN_SCALE, and MAX_SCALE (0.15) is the range added back as a page nears
     * the center.
     */
    public static final class ScalePageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MAX_SCALE = 1 - MIN_SCALE;

        @Override
        public void transformPage(View view, float position) {
            // Every branch below sets scale and pivot X again, so of these settings only the
            // centered pivot Y stays as set here.
            view.setScaleX(0.999f);
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();
            float pivotY = pageHeight * 1.0f / 2;
            view.setPivotY(pivotY);
            float pivotX = pageWidth * 1.0f / 2;
            view.setPivotX(pivotX);
            // Pages fully off to the left sit at MIN_SCALE and pivot on their right edge, which
            // keeps them near the center page.
            if (position < -1) {
                view.setScaleX(MIN_SCALE);
                view.setScaleY(MIN_SCALE);
                view.setPivotX(pageWidth);
            } else if (position <= 1) {
                if (position < 0) {
                    // For a page moving left, position -0.5 gives 0.85 + 0.5 * 0.15 = 0.925 with
                    // the pivot at 0.75 of the width, so the page shrinks toward its right edge.
                    float scaleFactor = MIN_SCALE + (1 + position) * MAX_SCALE;
                    view.setScaleX(scaleFactor);
                    view.setScaleY(scaleFactor);
                    view.setPivotX(pageWidth * (0.5f + 0.5f * (-position)));
                } else {
                    // Mirror case: position 0.5 gives 0.925 with the pivot at 0.25 of the width,
                    // and position 0 gives scale 1 with a centered pivot.
                    float scaleFactor = MIN_SCALE + (1 - position) * MAX_SCALE;
                    view.setScaleX(scaleFactor);
                    view.setScaleY(scaleFactor);
                    view.setPivotX(pageWidth * (0.5f * (1 - position)));
                }

            } else {
                // Pages beyond 1 on the right sit at MIN_SCALE and pivot on their left edge.
                view.setPivotX(0);
                view.setScaleX(MIN_SCALE);
                view.setScaleY(MIN_SCALE);
            }
        }

    }
}
