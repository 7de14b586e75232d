/*
 * Subclasses BaseAdapter and passes its context to the base constructor; neither RecyclerView
 * override contains binding logic.
 */
package com.bradetix.mall.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ProductDetailCommentListAdapter extends BaseAdapter {
    public ProductDetailCommentListAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }
}
