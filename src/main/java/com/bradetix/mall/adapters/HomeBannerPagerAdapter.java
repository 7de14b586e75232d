/*
 * Runs a banner carousel from a JSONArray of banner objects. setBanners empties the held array,
 * copies each readable entry into it and then notifies the pager. With two or more banners,
 * getCount reports Integer.MAX_VALUE, and instantiateItem maps each position back onto a banner
 * with position % size, so paging seems endless. Each page is a padded FrameLayout that holds an
 * image loaded from the banner's "image" field and carries the banner object as its tag. onClick
 * opens the banner's "route" when it has one.
 */
package com.bradetix.mall.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.core.common.utils.ImageLoader;
import app.core.common.utils.JsonUtils;
import app.core.common.utils.Navigator;
import app.core.common.utils.StringUtils;

import com.bradetix.mall.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeBannerPagerAdapter extends PagerAdapter implements View.OnClickListener {
    public final Context context;
    /**
     * This array object is final and refilled in place, so clearBanners has to remove its entries
     * one by one.
     */
    public final JSONArray banners;

    public HomeBannerPagerAdapter(Context context) {
        this.context = context;
        banners = new JSONArray();
    }

    public final FrameLayout createPageLayout() {
        FrameLayout pageLayout = new FrameLayout(context);
        ViewPager.LayoutParams params = new ViewPager.LayoutParams();
        params.width = ViewPager.LayoutParams.MATCH_PARENT;
        params.height = ViewPager.LayoutParams.MATCH_PARENT;
        pageLayout.setLayoutParams(params);
        // The size_calc_8 padding goes on the left and right only, which leaves a gap between
        // neighbouring banners.
        int pad_horizontal = context.getResources().getDimensionPixelSize(R.dimen.size_calc_8);
        pageLayout.setPadding(pad_horizontal, 0, pad_horizontal, 0);
        return pageLayout;
    }

    public final ImageView createImageView() {
        AppCompatImageView imageView = new AppCompatImageView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        return imageView;
    }

    /**
     * An entry that cannot be read becomes null here after its stack trace is printed, and
     * setBanners then skips it.
     */
    public final Object getArrayItem(JSONArray array, int index) {
        try {
            return array.get(index);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final void clearBanners() {
        int size = banners.length();
        if (size > 0) {
            // Removing from the last index down keeps each index that is still to be removed
            // valid; with three entries the removals are 2, 1, 0.
            for (int i = size - 1; i >= 0; i--) {
                banners.remove(i);
            }
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public View instantiateItem(@NonNull ViewGroup container, int position) {
        FrameLayout pageLayout = createPageLayout();
        ImageView imageView = createImageView();
        pageLayout.addView(imageView);

        int size = banners.length();
        // The modulo wraps the huge page range back onto real banners; with 3 banners, position 7
        // shows banner 1. getCount returns 0 when the array is empty, so no page is created and
        // this never divides by zero.
        int pos = position % size;
        JSONObject banner = JsonUtils.getObjectAt(banners, pos);
        String url = JsonUtils.getString(banner, "image");
        // The banner object stored as the tag is what onClick reads to find the route.
        pageLayout.setTag(banner);
        ImageLoader.load(imageView, url);
        pageLayout.setOnClickListener(this);

        container.addView(pageLayout);
        return pageLayout;
    }

    public void setBanners(JSONArray banners) {
        clearBanners();
        final int size = banners.length();
        for (int i = 0; i < size; i++) {
            Object data = getArrayItem(banners, i);
            if (data == null) {
                continue;
            }
            this.banners.put(data);
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int size = banners.length();
        // With 0 banners there are no pages and with 1 there is one page that does not wrap. With
        // 2 or more the count is Integer.MAX_VALUE, so pages repeat through the modulo in
        // instantiateItem.
        return size <= 1 ? size : Integer.MAX_VALUE;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof JSONObject) {
            JSONObject item = (JSONObject) v.getTag();
            String route = JsonUtils.getString(item, "route");
            if (StringUtils.isEmpty(route)) {
                return;
            }
            // The page is disabled for 200 ms so that quick repeated taps do not open the route
            // more than once.
            v.setEnabled(false);
            Navigator.openRoute(context, route);
            // The Handler is tied to the looper of the thread handling the click, and re-enables
            // the same view after the delay.
            new Handler().postDelayed(() -> v.setEnabled(true), 200L);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
