/*
 * Product media gallery: a ViewPager of images, optionally led by a video cover, a row of
 * thumbnails that switch between color groups, and dots that mark the current page. setThumb is
 * the entry point: loadGroups turns each "colorList" entry into a list of MediaItems, buildThumbs
 * adds one NavImage per group when there is more than one, and setChecked puts a new
 * ImagePagerAdapter for the chosen group into the pager and redraws the dots. currentIndex holds
 * the selected group and links thumbnail clicks to the pager, while onPageSelected keeps the dots
 * in step with swipes. Tapping a page opens VideoPlayerActivity for a video entry or GalleryViewer
 * over the group's images.
 */
package com.bradetix.mall.mall.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.bradetix.mall.R;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.mall.activity.VideoPlayerActivity;
import com.bradetix.mall.util.GlideUtils;

import app.adapter.base.BasePagerAdapter;
import app.common.DensityUtils;
import app.common.EmptyChecks;
import app.common.UrlUtil;
import app.config.GlobalState;
import app.listener.DebouncedClickListener;
import app.view.binding.ViewId;
import app.view.binding.ViewInjector;

import app.gallery.viewer.GalleryViewer;
import app.gallery.viewer.loader.DefaultImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailImagePager extends ConstraintLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
    @ViewId( R.id.scroll_layout )
    public HorizontalScrollView thumbScroll;

    @ViewId( R.id.thumb_layout )
    public LinearLayout thumbLayout;

    @ViewId( R.id.view_pager )
    public ViewPager viewPager;

    @ViewId( R.id.dot_layout )
    public LinearLayout dotLayout;

    public final Context context;
    /**
     * Replaced with a new instance by setChecked on every group switch; null until the first
     * setChecked.
     */
    public ImagePagerAdapter adapter = null;
    /**
     * One media list per color, in colorList order; a list's position here equals its thumbnail's
     * index and the value held in currentIndex.
     */
    public List<List<MediaItem>> groups = new ArrayList<>();

    public int currentIndex = 0;

    public ProductDetailImagePager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * A new adapter is built instead of editing the old one, and updateDots runs after setAdapter
     * so it reads the current item of the pager's new adapter.
     */
    private void setChecked(int index) {
        List<MediaItem> items = groups.get(index);
        adapter = new ImagePagerAdapter(context);
        adapter.getItems().addAll(items);
        viewPager.setAdapter(adapter);
        updateDots(adapter.getCount());
    }

    /**
     * Only rebuilds the groups data and touches no views. The same product video heads every
     * group. Example: with video and videoIcon set and two colors holding 3 and 1 images, the
     * groups have 4 and 2 items.
     */
    public final void loadGroups(JSONObject data) {
        groups.clear();
        String video = data.getString("video");
        String videoIcon = data.getString("videoIcon");
        JSONArray colorList = data.getJSONArray("colorList");
        int size = colorList.size();

        for (int i = 0; i < size; i++) {
            List<MediaItem> group = new ArrayList<>();
            // Both strings must be non-empty; if either is missing, every group holds images only.
            if (EmptyChecks.isStringNotEmpty(video) && EmptyChecks.isStringNotEmpty(videoIcon)) {
                group.add(new MediaItem(videoIcon, "video", video));
            }
            JSONObject color = colorList.getJSONObject(i);
            JSONArray colorIcons = color.getJSONArray("colorIconList");
            int count = colorIcons.size();
            for (int j = 0; j < count; j++) {
                String url = colorIcons.getString(j);
                // Image entries carry an empty videoUrl; only entries typed "video" use that
                // field.
                group.add(new MediaItem(url, "image", ""));
            }
            groups.add(group);
        }
    }

    /**
     * With zero or one group the row stays empty. Each thumbnail is a 50dp square with 7.5dp
     * margins on both sides, so it takes 65dp of the row.
     */
    public final void buildThumbs() {
        thumbLayout.removeAllViews();
        int count = groups.size();
        if (count > 1) {
            int size = DensityUtils.dpToPx(context, 50.0f);     // 缩略图大小
            int margin = DensityUtils.dpToPx(context, 7.5f); // 缩略图左右边距
            for (int i = 0; i < count; i++) {
                NavImage image = new NavImage(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.setMargins(margin, 0, margin, 0);
                image.setLayoutParams(params);
                NavImage.setIndex(image, i);
                // The first thumbnail starts selected, matching the currentIndex of 0 set by
                // setThumb.
                image.setSelected(i == 0);
                image.setOnClickListener(this);
                image.setBackgroundResource(R.drawable.shape_border_tiny_dddddd);
                String url = pickCover(groups.get(i));
                GlideUtils.loadRoundImageFromView(image, UrlUtil.toFullUrl(url), DensityUtils.dpToPx(context, 3.0f));

                thumbLayout.addView(image);
            }
        }
    }

    /**
     * Picks the group's cover: the first item if it is an image, otherwise the second item, since
     * loadGroups puts at most one video at the head. Example: [video with cover v, image a, image
     * b] gives a, a group holding only the video gives v, and an empty group gives "".
     */
    public final String pickCover(List<MediaItem> items) {
        int c = items.size();
        if (c > 0) {
            MediaItem item = items.get(0);
            if (item.getMediaType().equals("image")) {
                return item.getUrl();
            } else {
                if (c > 1) {
                    return items.get(1).getUrl();
                } else {
                    return item.getUrl();
                }
            }
        } else {
            return "";
        }
    }

    /**
     * The pager height comes from GlobalState.level; init uses the same value as the thumbnail
     * row's minimum width.
     */
    public final int getImageHeight() {
        return GlobalState.level;
    }

    public final void init() {
        // The layout must be inflated before inject, which looks up the annotated views inside it.
        LayoutInflater.from(context).inflate(R.layout.layout_product_detail_image_pager, this);
        ViewInjector.inject(this);

        thumbLayout.setMinimumWidth(GlobalState.level);

        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        params.height = getImageHeight();
        viewPager.setLayoutParams(params);
        // Page changes come back to this view so the dots follow swipes.
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap on the thumbnail already selected does nothing. Otherwise the selection moves from
        // the child at currentIndex to the tapped one and the pager is reloaded with that group.
        // This relies on child positions in thumbLayout matching NavImage indices, which holds
        // because buildThumbs adds the thumbnails in index order.
        if (v instanceof NavImage) {
            NavImage image = (NavImage) v;
            int index = NavImage.getIndex(image);
            if (index == currentIndex) {
                return;
            }
            thumbLayout.getChildAt(currentIndex).setSelected(false);
            ((NavImage) v).setSelected(true);
            currentIndex = NavImage.getIndex(image);
            setChecked(currentIndex);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (viewPager == null) {
            return;
        }
        int count = adapter.getCount();
        // With one page updateDots adds no dots, so there is nothing to update; for more pages the
        // dot count equals the adapter count because both come from the same adapter.
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                dotLayout.getChildAt(i).setSelected(position == i);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * Loads new product data, resets to the first group, builds the thumbnails and shows that
     * group in the pager.
     */
    public void setThumb(JSONObject data) {
        loadGroups(data);
        currentIndex = 0;
        int count = groups.size();
        // groups has already been cleared here, so old thumbnails are removed, but pages from an
        // earlier call stay on screen.
        if (count == 0) {
            thumbLayout.removeAllViews();
            return;
        }
        // A single color hides the thumbnail row, and buildThumbs adds no thumbnails in that case
        // either.
        if (count > 1) {
            thumbScroll.setVisibility(VISIBLE);
        } else {
            thumbScroll.setVisibility(GONE);
        }
        buildThumbs();
        setChecked(0);
    }

    /**
     * Adds one 8dp by 4dp dot per page, only when there are at least two pages, and selects the
     * dot at the pager's current item.
     */
    public final void updateDots(int count) {
        dotLayout.removeAllViews();
        if (count > 1) {
            int width = DensityUtils.dpToPx(context, 8.0f);
            int height = DensityUtils.dpToPx(context, 4.0f);
            int index = viewPager.getCurrentItem();
            for (int i=0;i<count;i++) {
                View dot = new View(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                dot.setId(1000280+i);
                dot.setBackgroundResource(R.drawable.selector_dot);
                dot.setLayoutParams(params);
                dot.setSelected(i==index);
                dotLayout.addView(dot);
            }
            dotLayout.setVisibility(VISIBLE);
        } else {
            dotLayout.setVisibility(GONE);
        }
    }

    /**
     * One pager entry: url is the picture to show (the cover icon for a video), mediaType is
     * "video" or "image" as set by loadGroups, and videoUrl is used only for videos. The private
     * getters can still be reached from the enclosing class.
     */
    public static final class MediaItem {
        public final String url;
        public final String mediaType;
        public final String videoUrl;
        private String getMediaType() { return this.mediaType; }
        private String getUrl() { return this.url; }
        private String getVideoUrl() { return this.videoUrl; }
        public MediaItem(String url, String mediaType, String videoUrl) {
            this.url = url;
            this.mediaType = mediaType;
            this.videoUrl = videoUrl;
        }
    }

    /**
     * Thumbnail view that remembers which group it stands for.
     */
    public static final class NavImage extends AppCompatImageView {
        public int index;
        public NavImage(Context context) {
            super(context);
        }
        public static int getIndex(NavImage image) { return image.index; }
        public static int setIndex(NavImage image, int index) {
            image.index = index;
            return index;
        }
    }

    /**
     * Page view that draws a centred play icon over the image when its type is "video".
     */
    public static final class Thumb extends AppCompatImageView {
        public String type = "image";
        public Paint paint = null;
        public Thumb(Context context) {
            super(context);
        }
        public static String getType(Thumb thumb) { return thumb.type; }
        public static String setType(Thumb thumb, String type) {
            thumb.type = type;
            return type;
        }
        @SuppressLint("DrawAllocation")
        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The icon is decoded on every draw, which the SuppressLint covers. The top-left s by
            // s pixels of the bitmap are drawn into a centred square. Example: for a 1080 by 1080
            // view and s of 120px, x and y are both 480, so the icon covers 480 to 600 on each
            // axis.
            if (type.equals("video")) {
                int width = getWidth();
                int height = getHeight();
                Resources res = getContext().getResources();
                Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.ic_play);
                if (bitmap != null) {
                    if (paint == null) {
                        paint = new Paint();
                        paint.setAntiAlias(true);
                    }
                    int s = DensityUtils.dpToPx(getContext(), 40.0f);
                    int x = (width-s)/2;
                    int y = (height-s)/2;
                    Rect blank = new Rect(x, y, x+s, y+s);
                    canvas.drawBitmap(bitmap, new Rect(0,0,s,s), blank, paint);
                }
            }
        }
    }

    /**
     * Pager adapter over MediaItems; the caller fills items through getItems before handing the
     * adapter to the pager.
     */
    public static final class ImagePagerAdapter extends BasePagerAdapter {
        public final List<MediaItem> items;
        public Context context;
        public ImagePagerAdapter(Context context) {
            this.context = context;
            this.items = new ArrayList<>();
        }
        /**
         * Reads the first item, so the list must not be empty; it is called only from a page
         * click, when at least one page exists.
         */
        public final boolean isFirstVideo() {
            return items.get(0).getMediaType().equals("video");
        }
        @Override
        public int getCount() {
            return this.items.size();
        }
        public List<MediaItem> getItems() { return this.items; }
        @Override
        public View instantiateItem(ViewGroup container, int position) {
            final MediaItem mediaItem = this.items.get(position);
            final Thumb thumb = new Thumb(this.context);
            Thumb.setType(thumb, mediaItem.getMediaType());
            ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
            layoutParams.width = ViewPager.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewPager.LayoutParams.MATCH_PARENT;
            thumb.setLayoutParams(layoutParams);
            container.addView(thumb);
            // A corner radius of 0 gives pages square corners, unlike the thumbnails.
            GlideUtils.loadRoundImageFromView(thumb, UrlUtil.toFullUrl(mediaItem.getUrl()), 0);
            thumb.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (Thumb.getType(thumb).equals("video")) {
                        context.startActivity(new Intent(context, VideoPlayerActivity.class).putExtra("url", UrlUtil.toFullUrl(mediaItem.getVideoUrl())));
                    } else {
                        // a leading video entry is not part of the image list
                        int index = isFirstVideo() ? position-1 : position;
                        // Example: for items [video, a, b], tapping page 2 gives index 1 in the
                        // list [a, b], so the viewer opens at b.
                        List<String> list = new ArrayList<>();
                        for(MediaItem item : items) {
                            if (item.getMediaType().equals("image")) {
                                list.add(UrlUtil.toFullUrl(item.getUrl()));
                            }
                        }
                        // Opens the full-screen viewer over the full image URLs, starting at the
                        // computed index, with a page indicator shown.
                        GalleryViewer start = GalleryViewer.with(list);
                        start.setIndex(index);
                        start.setShowIndicator(true);
                        start.setImageLoader(new DefaultImageLoader());
                        start.show(context);
                    }
                }
            });
            return thumb;
        }
    }
}
