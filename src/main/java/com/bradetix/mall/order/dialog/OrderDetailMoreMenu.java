/*
 * Shows a small popup at the bottom-start corner with a delete entry and a share entry. Both
 * entries share one debounced listener, which reports the tapped view's id through the callback
 * and then dismisses the popup. onViewCreated builds that listener before attaching it to the two
 * entries.
 */
package com.bradetix.mall.order.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseDialog;

import app.listener.DebouncedClickListener;
import app.listener.OnItemClickListener;

public class OrderDetailMoreMenu extends BaseDialog {
    public View.OnClickListener itemClickListener = null;
    public OnItemClickListener<String> callback = null;

    /**
     * Must run before the listener is attached in onViewCreated; otherwise both entries would be
     * given a null listener.
     */
    public final void createItemClickListener() {
        itemClickListener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // The item string is always empty. Callers tell entries apart by the view id
                // passed as the second argument (detail_menu_delete or share_order).
                if(callback!=null) callback.onItemClick("", view.getId());
                OrderDetailMoreMenu.this.dismiss();
            }
        };
    }

    public void setCallback(OnItemClickListener<String> callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(STYLE_NORMAL, R.style.OrderGoTopDialog);
        // Sets the base dialog's size fields to wrap content and its gravity to the bottom-start
        // corner.
        width = ViewGroup.LayoutParams.WRAP_CONTENT;
        height = ViewGroup.LayoutParams.WRAP_CONTENT;
        gravity = Gravity.START|Gravity.BOTTOM;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.order_dialog_order_more_menu, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        createItemClickListener();
        view.findViewById(R.id.detail_menu_delete).setOnClickListener(itemClickListener);
        view.findViewById(R.id.share_order).setOnClickListener(itemClickListener);
    }
}
