package com.bradetix.mall.widgets;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 首页的列表控件
 */
public class HomeListView extends RecyclerView {

    /**
     * Protected: only this package and subclasses can construct it.
     */
    protected HomeListView() {
        super(null);
    }

}
