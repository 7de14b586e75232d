/*
 * Image carousel that fills a ViewPager from a JSON array and draws one dot per item along the
 * bottom edge. setData stops auto-play and removes the dots first. It then hides the view when the
 * array is empty; otherwise it installs a BannerAdapter, jumps to a far page and restarts
 * auto-play. The adapter reports an effectively endless count and maps each page to an item by
 * modulo, so swiping keeps cycling, and onPageSelected uses the same modulo to mark the matching
 * dot. Touches pause and resume the auto-play timer. Child 0 is the ViewPager and the children
 * after it are the dots, which removeIndicators and onPageSelected depend on.
 */
package com.bradetix.mall.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bradetix.mall.R;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.util.GlideUtils;

import app.listener.DebouncedClickListener;
import app.common.DensityUtils;
import app.common.TickTimer;
import app.common.UrlUtil;

public class Banner extends ConstraintLayout implements ViewPager.OnPageChangeListener {
    /**
     * Pager adapter over the banner items; each page is a banner_item layout whose first child is
     * the image.
     */
    public final class BannerAdapter extends PagerAdapter {

        public final JSONArray items;

        public final LayoutInflater inflater;

        public BannerAdapter(Context context, JSONArray items) {
            this.items = new JSONArray();
            this.items.addAll(items);
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the key object, so comparing
            // identity is enough.
            return view == object;
        }

        @Override
        public int getCount() {
            // With two or more items the count is Integer.MAX_VALUE, so the pager can keep
            // scrolling; zero or one item gives an ordinary finite pager.
            return this.items.size() <= 1 ? this.items.size() : Integer.MAX_VALUE;
        }

        @NonNull
        @Override
        public View instantiateItem(@NonNull ViewGroup container, int position) {
            //item = 容器布局
            FrameLayout framePanel = (FrameLayout) this.inflater.inflate(R.layout.banner_item, container, false);

            if (itemPadding > 0) {
                //如果设置了每一项的留白, 则添加内边距
                framePanel.setPadding(itemPadding, 0, itemPadding, 0);
            }

            ImageView itemImage = (ImageView) framePanel.getChildAt(0);

            // Page positions are folded onto the item list: with 3 items, page 300001 shows item
            // 1.
            JSONObject item = items.getJSONObject(position % items.size());

            // The image path goes through UrlUtil.toFullUrl and is loaded with the banner's corner
            // radius.
            GlideUtils.loadRoundImageFromView(itemImage, UrlUtil.toFullUrl(item.getString("image")), cornerRadius);
            itemImage.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    String route = item.getString("route");
                    // An empty route makes the image do nothing on click.
                    if (!route.isEmpty()) {
                        //创建意图
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(route));
                        //为意图添加"在新的任务栈中打开"标志
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The route is handed to the system as a VIEW URI. The NEW_TASK flag added
                        // above lets startActivity run when the stored context is not an Activity.
                        Banner.this.context.startActivity(intent);
                    }
                }
            });

            container.addView(framePanel);

            return framePanel;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the view that instantiateItem returned for this position.
            container.removeView((View) object);
        }
    }

    public Context context;

    /**
     * Horizontal padding in pixels added to each page; 0 leaves the pages unpadded.
     */
    public int itemPadding;

    /**
     * Corner radius in pixels passed to the image loader for each page.
     */
    public int cornerRadius;

    public ViewPager viewPager;

    /**
     * Null whenever auto-play is not running: startAutoPlay creates the timer only while this is
     * null, and stopAutoPlay clears it.
     */
    public TickTimer autoPlayTimer = null;

    public Banner(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    @SuppressLint("CustomViewStyleable")
    public final void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Banner);
        this.itemPadding = array.getDimensionPixelSize(R.styleable.Banner_bannerItemPadding, 0);
        this.cornerRadius = array.getDimensionPixelSize(R.styleable.Banner_bannerCornerRadius, 0);
        array.recycle();

        this.context = context;

        this.viewPager = new ViewPager(context);

        ConstraintLayout.LayoutParams viewPagerLP = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Banner.this.viewPager.setLayoutParams(viewPagerLP);
        this.viewPager.addOnPageChangeListener(this);

        // The pager is added first, which puts it at child index 0 ahead of every dot.
        addView(Banner.this.viewPager);
    }

    public final int[] createIndicatorIds(int indicatorCount) {
        int[] ids = new int[indicatorCount];

        for (int i = 0; i < indicatorCount; i++) {
            // The ids are consecutive from a fixed base, so each dot's constraints can refer to
            // its neighbours by id.
            ids[i] = 1000280 + i;
        }

        return ids;
    }

    public void setData(JSONArray items) {
        int itemCount = items.size();

        // Empty data stops playback, drops the dots and collapses the banner with GONE.
        if (itemCount == 0) {
            stopAutoPlay();
            removeIndicators();
            setVisibility(View.GONE);
        } else {
            // Stopping first matters, because the running timer's callback holds the old adapter;
            // the timer has to be replaced along with the adapter.
            stopAutoPlay();
            removeIndicators();

            addIndicators(itemCount);
            setVisibility(View.VISIBLE);

            BannerAdapter adapter = new BannerAdapter(this.context, items);
            Banner.this.viewPager.setAdapter(adapter);

            if (itemCount > 1) {
                // Starts deep in the endless range, at a multiple of the item count, so the first
                // item shows and swiping backward has room. For example, 3 items start at page
                // 300000, and 300000 % 3 = 0.
                Banner.this.viewPager.setCurrentItem(itemCount * 100000, false);
            }

            startAutoPlay();
        }
    }

    public void startAutoPlay() {
        PagerAdapter adapter = this.viewPager.getAdapter();

        if (adapter == null) {
            return;
        }

        // A single item needs no rotation.
        if (((BannerAdapter) adapter).items.size() <= 1) {
            return;
        }

        // The timer is created only when none exists, so repeated calls, such as one per touch
        // release, don't stack timers. It ticks with the interval 10000 given below.
        if (this.autoPlayTimer == null) {
            this.autoPlayTimer = new TickTimer(this.context);
            this.autoPlayTimer.start(new TickTimer.TickCallback() {
                @Override
                public void run() {
                    int currentItem = Banner.this.viewPager.getCurrentItem();

                    // Wraps to page 0 after the last page; with the endless count this is reached
                    // only at page Integer.MAX_VALUE - 1.
                    if (currentItem == adapter.getCount() - 1) {
                        Banner.this.viewPager.setCurrentItem(0, true);
                    } else {
                        Banner.this.viewPager.setCurrentItem(currentItem + 1, true);
                    }
                }
            }, 10000);
        }
    }

    public void stopAutoPlay() {
        if (this.autoPlayTimer != null) {
            this.autoPlayTimer.stop();

            this.autoPlayTimer = null;
        }
    }

    //指示点模块
    public final void addIndicators(int indicatorCount) {
        // One item gets no dots. Two or more form a chain, and the first dot's endToStart needs a
        // second dot to point at.
        if (indicatorCount > 1) {
            int indicatorRadius = DensityUtils.dpToPx(this.context, 4);

            int indicatorMoveByX = DensityUtils.dpToPx(this.context, 2);
            // The bottom margin, from the banner_indicator_offset dimension, lifts the dots off
            // the bottom edge, and 2dp side margins space them apart.
            int indicatorMoveByY = this.context.getResources().getDimensionPixelSize(R.dimen.banner_indicator_offset);

            int[] indicatorIds = createIndicatorIds(indicatorCount);

            for (int i = 0; i < indicatorCount; i++) {
                View indicator = new View(this.context);
                indicator.setId(indicatorIds[i]);

                // Each dot is a square, 4dp by 4dp.
                LayoutParams indicatorLP = new LayoutParams(indicatorRadius, indicatorRadius);
                indicatorLP.setMargins(indicatorMoveByX, 0, indicatorMoveByX, indicatorMoveByY);
                indicatorLP.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                // 2 is ConstraintLayout's packed chain style, so the dots sit together, centred
                // between the parent's start and end.
                indicatorLP.horizontalChainStyle = 2;

                // The first dot anchors the chain to the parent's start and the last dot to the
                // parent's end. Each middle dot links to the ids on both sides; with two dots,
                // only the first and last branches run.
                if (i == 0) {
                    indicatorLP.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                    indicatorLP.endToStart = indicatorIds[i + 1];
                } else if (i < indicatorCount - 1) {
                    indicatorLP.startToEnd = indicatorIds[i - 1];
                    indicatorLP.endToStart = indicatorIds[i + 1];
                } else {
                    indicatorLP.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                    indicatorLP.startToEnd = indicatorIds[i - 1];
                }

                // onPageSelected toggles setSelected on these dots, which is how the current one
                // is marked.
                indicator.setBackgroundResource(R.drawable.banner_indicator);

                indicator.setLayoutParams(indicatorLP);
                addView(indicator);
            }
        }
    }

    public final void removeIndicators() {
        int childCount = getChildCount();

        if (childCount > 1) {
            // Removes every child after index 0, from the back to the front, leaving only the
            // ViewPager; removing from the end keeps the remaining indices valid.
            for (int i = childCount - 1; i >= 1; i--) {
                removeViewAt(i);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        // A finger down pauses auto-play; lifting it or a cancelled gesture restarts playback.
        if (action == MotionEvent.ACTION_DOWN) {
            stopAutoPlay();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoPlay();
        }

        // The event always goes on to normal dispatch, so the pager still scrolls while auto-play
        // is paused.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        PagerAdapter adapter = this.viewPager.getAdapter();

        if (adapter == null) {
            return;
        }

        int childCount = getChildCount();

        //第一个子视图是ViewPager, 其余为指示点
        if (childCount <= 2) {
            // A ViewPager plus at most one dot leaves nothing to highlight.
            return;
        }

        int itemCount = ((Banner.BannerAdapter) adapter).items.size();

        if (itemCount <= 1) {
            return;
        }

        // The dot for item k sits at child index k + 1. With 4 items, page 400002 gives real
        // position 2, so child 3 is selected and the others are cleared.
        int realPosition = position % itemCount;

        for (int i = 1; i <= itemCount; i++) {
            getChildAt(i).setSelected(i == realPosition + 1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
