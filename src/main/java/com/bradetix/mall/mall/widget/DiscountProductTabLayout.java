/*
 * Shows three equal-width tabs, each with a time line above a content line. bindData fills the
 * tabs from the first three entries of a JSON array and styles the checked tab. A click reports
 * the tab's index to actionListener without changing the selection itself; the caller moves the
 * highlight through setCheckedIndex or bindData. checkedIndex is -1 until one of those has run.
 */
package com.bradetix.mall.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;

import app.listener.OnItemClickListener;
import app.common.DensityUtils;

public class DiscountProductTabLayout extends LinearLayout implements View.OnClickListener {
    public final Context context;
    public OnItemClickListener<String> actionListener;

    public int checkedIndex = -1;

    public DiscountProductTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public final void init() {
        setOrientation(HORIZONTAL);
        // There are always exactly three tabs. The tag stores each tab's index for onClick to read
        // back.
        for (int i = 0, size = 3; i < size; ++i) {
            Item item = new Item(context);
            // Zero width with weight 1 gives each tab one third of the row.
            LayoutParams layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1f;
            item.setLayoutParams(layoutParams);
            item.setTag(i);
            item.setOnClickListener(this);
            addView(item);
        }
    }

    public void bindData(int checkedIndex, JSONArray pages) {
        this.checkedIndex = checkedIndex;
        for (int i = 0, size = 3; i < size; ++i) {
            // Indices 0 to 2 are read, so pages must hold at least three entries, each with
            // "timeText" and "content" keys.
            JSONObject pageInfo = pages.getJSONObject(i);
            Item item = (Item) getChildAt(i);
            item.timeText.setText(pageInfo.getString("timeText"));
            item.contentText.setText(pageInfo.getString("content"));
            item.applySelectedStyle(checkedIndex == i);
        }
    }

    @Override
    public void onClick(View v) {
        if (actionListener == null) return;
        // The result is "" with the tab index as targetId. Clicks are ignored until a listener is
        // set.
        if (v.getTag() instanceof Integer) actionListener.onItemClick("", (Integer) v.getTag());
    }

    public static final class Item extends FrameLayout {
        public final Context context;
        public TextView timeText;
        public TextView contentText;

        public Item(Context context) {
            super(context);
            this.context = context;
            initViews(context);
        }

        public final void initViews(Context context) {
            timeText = new AppCompatTextView(context);
            LayoutParams timeParams = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Both lines are anchored to the bottom, with the time 42dp up and the content 20dp
            // up, so the time sits above the content.
            timeParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            timeParams.bottomMargin = DensityUtils.dpToPx(context, 42);
            timeText.setLayoutParams(timeParams);
            timeText.setIncludeFontPadding(false);
            addView(timeText);

            contentText = new AppCompatTextView(context);
            LayoutParams contentParams = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            contentParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            contentParams.bottomMargin = DensityUtils.dpToPx(context, 20);
            contentText.setLayoutParams(contentParams);
            contentText.setIncludeFontPadding(false);
            contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 12));
            addView(contentText);
        }

        public final void applySelectedStyle(boolean selected) {
            // A selected tab shows white text with a 15dp time; an unselected tab shows gray text
            // with a 13dp time. The content line changes colour only.
            timeText.setTextColor(selected ? 0xffffffff : 0xff999999);
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, selected ? 15 : 13));
            contentText.setTextColor(selected ? 0xffffffff : 0xff999999);
        }
    }

    public void setActionListener(OnItemClickListener<String> actionListener) {
        this.actionListener = actionListener;
    }

    public void setCheckedIndex(int checkedIndex) {
        ((Item) getChildAt(this.checkedIndex)).applySelectedStyle(false);
        ((Item) getChildAt(checkedIndex)).applySelectedStyle(true);
        this.checkedIndex = checkedIndex;
    }
}
