/*
 * Bottom sheet menu that builds one centered text row per NameId in items and reports the tapped
 * item to itemListener. onCreate sets full width, wrap-content height and bottom gravity, which
 * BaseDialog applies to the window once the dialog exists. onViewCreated adds the rows and
 * dividers to the R.id.ll_menus container. items must be set before the dialog is shown, because
 * onViewCreated calls size() on it.
 */
package com.bradetix.mall.common.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseDialog;

import app.listener.OnItemClickListener;
import app.model.json.NameId;
import app.common.DensityUtils;

import java.util.List;

public class BtmMenu extends BaseDialog implements View.OnClickListener {

    public List<NameId> items;
    public OnItemClickListener<NameId> itemListener;

    public void setItemListener(OnItemClickListener<NameId> itemListener) {
        this.itemListener = itemListener;
    }

    public void setItems(List<NameId> items) {
        this.items = items;
    }

    @Override
    public void onClick(View v) {
        // Every tap dismisses first. The cancel button stops there, while a menu row passes the
        // NameId stored in its tag.
        dismiss();

        if (v.getId() == R.id.btn_cancel) {
            return;
        }

        NameId item = (NameId)v.getTag();

        if (itemListener != null) {
            // Position is always reported as 0, so the listener has to tell the rows apart by the
            // item itself.
            itemListener.onItemClick(item, 0);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        width = LayoutParams.MATCH_PARENT;
        height = LayoutParams.WRAP_CONTENT;

        gravity = Gravity.BOTTOM;

        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_btm_menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_btm_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.btn_cancel).setOnClickListener(this);

        // Row height is 50 dp and divider height is 0.5 dp, both converted to pixels for this
        // context.
        int itemHeight = DensityUtils.toPx(context, 50F);
        int dividerHeight = DensityUtils.toPx(context, 0.5F);

        int size = items.size();
        NameId item;
        TextView itemView;
        View dividerView;
        LinearLayout.LayoutParams itemParams, dividerParams;

        LinearLayout layout = view.findViewById(R.id.ll_menus);

        // 根据菜单项集合的数量设置菜单布局
        for (int i = 0; i < size; i++) {
            item = items.get(i);

            // 初始化菜单文本
            itemView = new AppCompatTextView(context);

            // 设置菜单布局参数
            itemParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, itemHeight);
            itemView.setGravity(Gravity.CENTER);
            itemView.setLayoutParams(itemParams);
            itemView.setTextColor(Color.rgb(94, 161, 236));
            // The 14-unit size is converted to pixels first, so it is applied with COMPLEX_UNIT_PX
            // to avoid a second scaling.
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.toPx(context, 14F));
            itemView.setTag(item);
            itemView.setOnClickListener(this);
            itemView.setText(item.getName());
            layout.addView(itemView);

            // 设置分隔线
            if (i < size - 1) {
                dividerView = new View(context);
                dividerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight);
                dividerView.setLayoutParams(dividerParams);
                dividerView.setBackgroundResource(R.color.divider);
                layout.addView(dividerView);
            }
        }
    }

}
