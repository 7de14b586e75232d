/*
 * Product image carousel: a ViewPager fills the layout and a row of indicator dots sits over its
 * bottom edge. bindImages takes the "iconList" array under "product" and hands it to the nested
 * adapter, which makes one image view per entry and loads the entry's string through ImageLoader.
 * It also builds one dot per image when there are at least two. onPageSelected then moves the
 * selected state to the dot matching the page, and the adapter keeps a reference to the outer view
 * only to borrow its context.
 */
package com.bradetix.mall.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.mall.common.utils.ImageLoader;
import app.mall.common.utils.JsonUtils;

import com.bradetix.mall.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailCarousel extends ConstraintLayout implements ViewPager.OnPageChangeListener {

    private final Context context;
    private ViewPagerAdapter adapter = null;
    private LinearLayout indicatorLayout = null;
    public DetailCarousel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * 初始化指示器
     */
    private void initIndicator() {
        indicatorLayout = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.bottomToBottom = LayoutParams.PARENT_ID;
        // Pinned to the parent's bottom, raised by the MarginTop dimension and centred
        // horizontally, so the dots float above the lower edge of the images.
        params.setMargins(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.MarginTop));
        indicatorLayout.setLayoutParams(params);
        indicatorLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(indicatorLayout);
    }

    /**
     * 初始化视图
     */
    private void init(){
        // setCarousel returns the adapter, so creation and wiring happen in one expression; the
        // adapter needs the carousel before instantiateItem runs.
        adapter = new ViewPagerAdapter().setCarousel(this);
        ViewPager pager = new ViewPager(context);
        pager.setFadingEdgeLength(0);
        pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        pager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);
        addView(pager);
        // Added after the pager because later children of the layout are drawn on top, which keeps
        // the dots visible over the images.
        initIndicator();
    }

    /**
     * 填充图片
     * @param data 商品数据源
     */
    public void bindImages(JSONObject data){
        JSONArray carousels = JsonUtils.getJSONArray(JsonUtils.getJSONObject(data, "product"), "iconList");
        int num = carousels.length();
        // With no images the view turns INVISIBLE, which keeps its space in the parent instead of
        // collapsing it; the adapter and the dots are not touched on this path.
        if (num < 1) {
            setVisibility(View.INVISIBLE);
            return;
        }
        // Old dots are cleared before the single-image check, so going from several images to one
        // leaves no dots. onPageSelected then finds fewer than two children and does nothing.
        indicatorLayout.removeAllViews();
        setVisibility(View.VISIBLE);
        if (num == 1) { //只有一张照片
            adapter.setImages(carousels);
            adapter.notifyDataSetChanged();
            return;
        }
        // Each dot is MarginStart wide and DetailIndicatorHeight tall, with the state drawable as
        // background. Only the first starts selected, matching page 0, so three images give three
        // dots with dot 0 selected.
        int marginStart = context.getResources().getDimensionPixelSize(R.dimen.MarginStart);
        int indicatorHeight = context.getResources().getDimensionPixelSize(R.dimen.DetailIndicatorHeight);
        // 每张图片对应一个指示点，第一个默认选中
        for (int i = 0; i < num; i ++){
            View point = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    marginStart,
                    indicatorHeight
            );
            point.setLayoutParams(params);
            point.setBackgroundResource(R.drawable.detail_carousel_point_state);
            point.setSelected( i == 0 );
            indicatorLayout.addView(point);
        }
        adapter.setImages(carousels);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passes the width spec for both dimensions, so the height is measured under the same
        // constraint as the width; with an exact width of 1080 px the carousel comes out 1080 px
        // tall.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
    @Override public void onPageScrollStateChanged(int state) { }

    @Override
    public void onPageSelected(int position) {
        // For example, with four dots and position 2, dot 2 becomes selected and dots 0, 1 and 3
        // are cleared.
        int size = indicatorLayout.getChildCount();
        if (size < 2){
            return;
        }
        for (int i = 0; i < size; i ++){
            indicatorLayout.getChildAt(i).setSelected(position == i);
        }

    }

    private static class ViewPagerAdapter extends PagerAdapter {
        private DetailCarousel carousel;
        private JSONArray images = null;
        private ViewPagerAdapter() {}
        private ViewPagerAdapter setCarousel(DetailCarousel carousel){
            this.carousel = carousel;
            return this;
        }

        /**
         * 填充图片
         * @param images 页面展示的图片
         */
        public void setImages(JSONArray images){
            this.images = images;
        }
        @Override
        public int getCount() {
            // Zero until setImages has run, so the pager shows no pages before the first bind.
            return null != images ? images.length() : 0;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) { return view == object; }

        @NonNull
        @Override
        public ImageView instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new AppCompatImageView(carousel.context);
            ViewPager.LayoutParams params = new ViewPager.LayoutParams();
            params.height = ViewPager.LayoutParams.MATCH_PARENT;
            params.width = ViewPager.LayoutParams.MATCH_PARENT;
            imageView.setLayoutParams(params);
            // The entry at the page position is read as a string and passed to ImageLoader, which
            // fills the view.
            ImageLoader.load(imageView, JsonUtils.getStringAt(images, position));
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The key returned by instantiateItem is the view, so it can be removed from the
            // container directly.
            container.removeView((View) object);
        }
    }
}
