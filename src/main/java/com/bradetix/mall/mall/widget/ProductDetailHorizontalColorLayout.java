/*
 * Shows a horizontally scrolling row of rounded image tiles built from a JSON "iconList" array,
 * and keeps track of which tile is selected. setImages rebuilds the inner LinearLayout with one
 * Item per URL, marks the first as selected and stores each tile's position on it. Every tile
 * sends its clicks to onClick, which clears the selection on all tiles, selects the tapped one and
 * reports its position to the listener set through setOnSelectedListener. The container that every
 * method uses is created only in the two-argument constructor.
 */
package com.bradetix.mall.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.bradetix.mall.R;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.util.GlideUtils;

import app.common.DensityUtils;
import app.common.UrlUtil;

public class ProductDetailHorizontalColorLayout extends HorizontalScrollView implements View.OnClickListener {
    public Context context;
    public LinearLayout container;
    public OnItemSelectedListener listener;

    /**
     * Every child of container is cast to Item, so only Item views may be added to it.
     */
    public final void clearSelection() {
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            Item child = (Item) container.getChildAt(i);
            Item.getImageView(child).setSelected(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Clearing before selecting keeps at most one tile selected, as setImages also selects
        // only the first.
        clearSelection();
        Item item = (Item) v;
        ImageView imageView = Item.getImageView(item);
        imageView.setSelected(true);
        if (this.listener != null) {
            // The reported value is the position stored by setImages, which is the URL's index in
            // iconList.
            listener.onItemSelected(Item.getIndex(item));
        }
    }

    public void setImages(JSONObject data) {
        JSONArray icons = data.getJSONArray("iconList");
        // Old tiles are dropped before rebuilding so repeated calls replace the row instead of
        // appending to it; the listener is kept.
        container.removeAllViews();
        int size = icons.size();
        for (int i = 0; i < size; i++) {
            Item item = new Item(this.context);
            // -2 and -1 are WRAP_CONTENT width and MATCH_PARENT height, so a tile is as wide as
            // its padded 50dp image and as tall as the row.
            item.setLayoutParams(new LinearLayout.LayoutParams(-2, -1));
            ImageView imageView = Item.getImageView(item);
            // Only the first tile starts selected; an empty iconList leaves the row empty with
            // nothing selected.
            imageView.setSelected(i == 0);
            Item.setIndex(item, i);
            item.setOnClickListener(this);
            String url = icons.getString(i);
            // Relative URLs are expanded with toFullUrl and the image corners are rounded with a
            // 3dp radius.
            GlideUtils.loadRoundImageFromView(Item.getImageView(item), UrlUtil.toFullUrl(url), DensityUtils.dpToPx(this.context, 3.0f));

            container.addView(item);
        }
    }

    public void setOnSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    protected ProductDetailHorizontalColorLayout() {
        super(null);
    }

    public ProductDetailHorizontalColorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        container = new LinearLayout(context);
        addView(container);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    /**
     * One tile in the row: a single fixed-width image view plus its position, both read and
     * written through the static accessors.
     */
    public static final class Item extends FrameLayout {
        public int index;
        public ImageView imageView;

        public static ImageView getImageView(Item item) {
            return item.imageView;
        }

        public static int getIndex(Item item) {
            return item.index;
        }

        /**
         * Returns the stored value so a call can be used inside an expression.
         */
        public static int setIndex(Item item, int index) {
            item.index = index;
            return index;
        }

        /**
         * The 5dp horizontal padding spaces neighbouring tiles apart, and the image is 50dp wide
         * and fills the tile's height, with the bordered shape drawable as its background.
         */
        public final void buildView(Context context) {
            int padding = DensityUtils.dpToPx(context, 5.0f);
            setPadding(padding, 0, padding, 0);
            this.imageView = new AppCompatImageView(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtils.dpToPx(context, 50.0f), -1);
            this.imageView.setLayoutParams(layoutParams);
            this.imageView.setContentDescription("");
            this.imageView.setBackgroundResource(R.drawable.shape_border_tiny_dddddd);
            addView(this.imageView);
        }
        public Item(Context context) {
            super(context);
            buildView(context);
        }
    }
}
