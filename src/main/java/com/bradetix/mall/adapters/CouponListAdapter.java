/*
 * Declares a RecyclerView adapter for coupon rows on top of OldBaseListAdapter, and its
 * constructor only forwards the context to that superclass.
 */
package com.bradetix.mall.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CouponListAdapter extends OldBaseListAdapter {

    public CouponListAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View creation here produces no holder of its own, and binding below leaves the holder
        // untouched.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }
}
