/*
 * Scrollable search page body with a hot-search grid and a search-history flow. refreshHistory
 * rebuilds the history chips from SearchHistoryStore and shows only the first six, plus an expand
 * toggle when there are more. loadHotSearch fetches hot terms over HTTP and fills the grid through
 * populateHotSearch and buildHotSearchGrid. Chip taps go to the listener given to
 * setOnClickListener, with tag "normal" for history and "hot" for hot terms. setOnClickListener
 * must come first, because each chip copies clickListener when it is created.
 */
package com.bradetix.mall.mall.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.internal.FlowLayout;
import com.bradetix.mall.R;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.entity.SearchHistory;

import app.common.DensityUtils;
import app.common.HttpClientHelper;
import app.common.SearchHistoryStore;
import app.view.binding.ViewId;
import app.view.binding.ViewInjector;

import java.util.List;

public class SearchBodyLayout extends ScrollView implements View.OnClickListener {
    @ViewId(R.id.hot_search_grid)
    public GridLayout hotSearchGrid;

    @ViewId(R.id.history_layout)
    public FlowLayout historyLayout;

    @ViewId(R.id.expand_view)
    public View expandView;

    /**
     * Copied into each chip as it is built; changing it later does not update chips that already
     * exist.
     */
    public OnClickListener clickListener = null;
    public final Context context;
    /**
     * Whether history entries beyond the sixth are shown. It survives refreshHistory, so a rebuild
     * keeps the current state.
     */
    public boolean expanded = false;

    public SearchBodyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        init();
    }

    public final void init() {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        inflater.inflate(R.layout.search_body_layout, this);

        ViewInjector.inject(this);
    }

    public void refreshHistory() {
        final List<SearchHistory> lst = SearchHistoryStore.loadSearchHistory(this.context);

        // Cleared before the empty check, so an empty history leaves the flow with no children.
        historyLayout.removeAllViews();

        int length = lst.size();

        if (length == 0) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(this.context);

        for (int i = 0; i < length; i++) {
            final SearchHistory searchHistory = lst.get(i);

            FrameLayout frameLayout = (FrameLayout) inflater.inflate(R.layout.search_item_layout, historyLayout, false);
            TextView item = (TextView) frameLayout.getChildAt(0);
            item.setText(searchHistory.getText());
            item.setTag("normal");
            item.setOnClickListener(clickListener);

            // Indices 0 to 5 are always visible, and later ones are hidden unless expanded. For
            // example, nine entries while collapsed show six and hide three.
            historyLayout.addView(frameLayout);

            // 超过6个, 则隐藏掉多余的
            if (i >= 6 && !this.expanded) {
                frameLayout.setVisibility(View.GONE);
            } else {
                frameLayout.setVisibility(View.VISIBLE);
            }
        }

        // The toggle is added as the last child only when there are more than six entries; onClick
        // relies on it being last.
        if (length > 6) {
            FrameLayout frameLayout = (FrameLayout) inflater.inflate(R.layout.search_expand_layout, historyLayout, false);
            ImageView item = (ImageView) frameLayout.getChildAt(0);
            // The toggle is handled by this layout's own onClick, not by clickListener.
            item.setOnClickListener(SearchBodyLayout.this);
            item.setImageResource(this.expanded ? R.drawable.svg_collapse : R.drawable.svg_expand);

            historyLayout.addView(frameLayout);
        }
    }

    public void loadHotSearch() {
        HttpClientHelper client = HttpClientHelper.newInstance(this.context, true);

        client.get("https://shop-api.example/shop/open/common/hotSearchList?type=0&limit=8", new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                // A failed response leaves the grid as it was.
                if(response.isSuccess()) {
                    JSONArray items = JSONArray.parse(response.data);
                    populateHotSearch(SearchBodyLayout.this, items);
                }
            }
        });
    }

    public final void buildHotSearchGrid(JSONArray items) {
        // An empty array returns before removeAllViews, so any buttons already in the grid stay.
        if(items.isEmpty()) return;

        hotSearchGrid.removeAllViews();

        int size = items.size();
        int length = size;

        // An odd count is padded with one blank cell, so the number of cells is even: 7 items make
        // 8 cells, and the last one is a placeholder.
        if (size % 2 > 0) {
            length += 1;
        }

        int buttonHeight = DensityUtils.dp2px(this.context, 28);
        int margins = DensityUtils.dp2px(this.context, 5);
        int topMargin = DensityUtils.dp2px(this.context, (float)10);
        for (int i = 0; i < length; i++) {
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
            layoutParams.width = 0;
            layoutParams.height = buttonHeight;
            // Integer.MIN_VALUE is GridLayout.UNDEFINED, so each child goes into the next free
            // cell; weight 1 with width 0 gives every column an equal share of the width.
            layoutParams.columnSpec = GridLayout.spec(Integer.MIN_VALUE, 1.0F);
            layoutParams.setMargins(margins, topMargin, margins, 0);

            if(i < size) {
                JSONObject product = items.getJSONObject(i);

                TextView button = new AppCompatTextView(context);
                button.setLayoutParams(layoutParams);
                button.setIncludeFontPadding(false);
                button.setLines(1);
                button.setEllipsize(TextUtils.TruncateAt.END);

                int horizontalPadding = DensityUtils.dp2px(this.context, 12);
                button.setPadding(horizontalPadding,0,horizontalPadding,0);

                button.setGravity(Gravity.CENTER);
                button.setTag("hot");
                button.setTextColor(0xff202020);
                // The size is set in pixels computed from 12dp, so it scales with screen density
                // but ignores the user's font scale.
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(this.context, 12));
                button.setOnClickListener(this.clickListener);
                button.setBackgroundResource(R.drawable.button_rect_gray_bg);

                button.setText(product.getString("hotSearch"));

                hotSearchGrid.addView(button);

            } else {
                // The placeholder gets the same layout params as a button, so it fills its cell
                // and margins like one.
                View button = new View(this.getContext());
                button.setLayoutParams(layoutParams);
                hotSearchGrid.addView(button);
            }
        }
    }

    @Override
    public void onClick(View button) {
        // Chosen from the state before the toggle flips: tapping while collapsed makes the extra
        // entries VISIBLE.
        final int visibility;
        if(this.expanded) {
            visibility = View.GONE;
        } else {
            visibility = View.VISIBLE;
        }

        this.expanded = !this.expanded;

        // The minus one skips the toggle, which is the last child. For example, nine entries plus
        // the toggle make 10 children, so indices 6 to 8 change.
        int length = historyLayout.getChildCount() - 1;

        for (int i = 0; i < length; i++) {
            if (i >= 6) {
                View item = historyLayout.getChildAt(i);
                item.setVisibility(visibility);
            }
        }
    }

    @Override
    public void setOnClickListener(final OnClickListener listener) {
        // Does not call super, so the ScrollView itself never gets the listener; the expand view
        // receives the same listener as the chips.
        this.clickListener = listener;
        expandView.setOnClickListener(listener);
    }

    /**
     * Populate hot search list to tags grid
     */
    public static void populateHotSearch(SearchBodyLayout body, final JSONArray items) {
        body.buildHotSearchGrid(items);
    }
}
