/*
 * RecyclerView that installs a vertical LinearLayoutManager in its XML constructor, so callers
 * only need to attach an adapter.
 */
package com.bradetix.mall.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MListView extends RecyclerView {
    public MListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL); // 设置为垂直方向
        this.setLayoutManager(layoutManager);
    }
}
