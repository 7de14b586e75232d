/*
 * A RecyclerView for the home page that only passes its constructor arguments to the superclass
 * and adds no behavior of its own.
 */
package com.bradetix.mall.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 首页的列表控件
 */
public class HomeListView extends RecyclerView {

    protected HomeListView() {
        super(null);
    }

    public HomeListView(Context context) {
        super(context);
    }

    public HomeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
