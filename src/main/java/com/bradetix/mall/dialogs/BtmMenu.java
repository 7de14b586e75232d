/*
 * Bottom action sheet whose rows are built at runtime from a list of MenuItem. Each row carries
 * its MenuItem as view tag; a tap stores it in selectedItem and dismisses. The cancel button
 * leaves selectedItem null, so the caller reads the choice after dismissal. Items must be supplied
 * through addItem or setItems before the view is created.
 */
package com.bradetix.mall.dialogs;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import base.common.app.beans.MenuItem;

import com.bradetix.mall.R;

import java.util.ArrayList;
import java.util.List;

public class BtmMenu extends BaseDialog {
    public List<MenuItem> items;
    public MenuItem selectedItem = null;

    /**
     * Creates the list on first use, so items can be added one at a time before showing.
     */
    public void addItem(String title, int id) {
        if (this.items == null)
            this.items = new ArrayList<>();
        this.items.add(new MenuItem(title, id));
    }

    public void setItems(List<MenuItem> items) {
        this.items = items;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only item rows carry a MenuItem tag; the cancel button has none and so yields null.
        if (v.getTag() instanceof MenuItem)
            this.selectedItem = (MenuItem) v.getTag();
        else
            this.selectedItem = null;
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, 2131755236);
        // fullWidth makes BaseDialog stretch the window and pin it to the bottom. The dialog is
        // not cancelable, so the back key and outside taps do not close it.
        fullWidth = true;
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(2131427367, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cleared on each creation so a choice from an earlier showing is not reported again.
        this.selectedItem = null;
        view.findViewById(R.id.dialog_neg_btn).setOnClickListener(this);
        int px45 = context.getResources().getDimensionPixelSize(2131099803);
        int px1 = context.getResources().getDimensionPixelSize(2131099785);
        int count = this.items.size();
        int px15 = context.getResources().getDimensionPixelSize(2131099790);
        LinearLayout itemsLayout = view.findViewById(R.id.dialog_item_list);
        // Adds one row per item plus a divider between neighbours: with 3 items the list gains 3
        // rows and 2 dividers, 5 children in all.
        for (int i = 0; i < count; i++) {
            MenuItem item = this.items.get(i);
            TextView itemView = new AppCompatTextView(context);
            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px45);
            itemView.setGravity(Gravity.CENTER);
            itemView.setLayoutParams(itemLayoutParams);
            itemView.setTextColor(0xFF5EA1EC);
            // The size is given in raw pixels, so the dimension read into px15 is used as is
            // rather than rescaled as sp.
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px15);
            itemView.setTag(item);
            itemView.setText(item.getTitle());
            itemView.setOnClickListener(this);
            itemsLayout.addView(itemView);
            // 如果不是最后一项，添加分隔线
            if (i < (count - 1)) {
                View divider = new View(this.context);
                itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px1);
                divider.setLayoutParams(itemLayoutParams);
                divider.setBackgroundResource(2131034211);
                itemsLayout.addView(divider);
            }
        }
    }
}
