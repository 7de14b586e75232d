/*
 * Lets the user choose which products of an order go into an after-sale request, and which request
 * type to file. onCreate reads the order items as UTF-8 JSON bytes from the intent. addItems
 * inflates one row per item into a LinearLayout and stores each item's JSONObject as the row's
 * tag. It pre-checks the only row, or else the row whose uuid matches checkedId. One debounced
 * listener, routed by view id, keeps the check-all box and the row boxes in sync. The three type
 * buttons collect the checked rows' tags and send them to AfterSaleInputReasonActivity, along with
 * the order id and the button's numeric tag.
 */
package com.bradetix.mall.order.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseActivity;
import com.bradetix.mall.common.widget.TitleBar;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.util.GlideUtils;

import app.view.binding.ViewId;
import app.listener.DebouncedClickListener;
import app.common.ChatHelper;
import app.common.DensityUtils;
import app.common.NumberFormats;
import app.common.ToastUtil;
import app.common.UrlUtil;

import java.nio.charset.StandardCharsets;

/**
 * 选择售后商品
 */
@SuppressLint("NonConstantResourceId")
public class AfterSalesChooseProductActivity extends BaseActivity {
    @ViewId(R.id.check_all_box)
    public CheckedTextView checkAllBox;

    @ViewId(R.id.contents_list)
    public LinearLayout itemContainer;

    /**
     * uuid of the item to pre-check, taken from the intent; TextUtils.equals treats two nulls as
     * equal.
     */
    public String checkedId;
    /**
     * Falls back to 0 when the intent has no orderId extra.
     */
    public int orderId;

    /**
     * Assigned in initData and shared by the check-all box, the three type buttons and every row,
     * so it must be non-null before onCreate binds it.
     */
    public View.OnClickListener itemClickListener = null;

    @Override
    public void initData() {
        itemClickListener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Any view whose id is not one of the four handled ids is treated as a product
                // row, so rows need no id of their own.
                switch (v.getId()) {
                    case R.id.check_all_box:
                        toggleAllItems();
                        break;
                    case R.id.btn_refund_only:
                    case R.id.btn_refund_returns:
                    case R.id.btn_replace_goods:
                        goToInputReason(v);
                        break;
                    default:
                        onItemCheckClick(v);
                        break;
                }
            }
        };
    }

    @Override
    public void initViews() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setBackTitleAndRightAction("选择售后类型", new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ChatHelper.openChat(context);
            }
        });
    }

    /**
     * Check-all ends up checked only when every row's box is checked; with zero rows the loop
     * never runs and it is set checked.
     */
    public final void updateCheckAllState() {
        boolean checkAll = true;
        int counter = itemContainer.getChildCount();
        for (int i = 0; i < counter; i++) {
            View view = itemContainer.getChildAt(i);
            CheckBox checkBox = view.findViewById(R.id.check_box);
            if (!checkBox.isChecked()) {
                checkAll = false;
                break;
            }
        }
        checkAllBox.setChecked(checkAll);
    }

    public final void toggleAllItems() {
        // The new state is the opposite of the check-all box's current state and is pushed to
        // every row.
        boolean checked = !checkAllBox.isChecked();
        checkAllBox.setChecked(checked);
        // 所有项目都设置为全选框的新状态
        int count = itemContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = itemContainer.getChildAt(i);
            CheckBox checkBox = view.findViewById(R.id.check_box);
            checkBox.setChecked(checked);
        }
    }

    /**
     * A tap anywhere on a row flips the CheckBox inside that row. Unchecking clears check-all at
     * once without a scan. Checking scans all rows, since this may have been the last unchecked
     * one.
     */
    public final void onItemCheckClick(View v) {
        CheckBox checkBox = v.findViewById(R.id.check_box);
        boolean checked = !checkBox.isChecked();
        checkBox.setChecked(checked);

        if (!checked) {
            checkAllBox.setChecked(false);
            return;
        }

        boolean checkAll = true;
        int count = itemContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = itemContainer.getChildAt(i);
            CheckBox cb = view.findViewById(R.id.check_box);
            if (!cb.isChecked()) {
                checkAll = false;
                break;
            }
        }
        checkAllBox.setChecked(checkAll);
    }

    public final void addItems(String values) {
        JSONArray items = JSONArray.parse(values);
        // 判断是不是只有一个元素, 是的话需要设置为选中状态
        boolean onlyOne = items.size() == 1;
        // 元素个数
        int itemCount = items.size();

        // 循环, 加入每一个商品信息
        LayoutInflater inflater = LayoutInflater.from(context);
        // Rows are appended after any existing children, in array order.
        for (int i = 0; i < itemCount; i ++) {
            JSONObject obj = items.getJSONObject(i);
            // 加载XMl布局
            View view = inflater.inflate(R.layout.order_list_cell, itemContainer, false);

            // 获取图片控件
            ImageView imageView = view.findViewById(R.id.icon_view);
            // 加载图片圆角
            GlideUtils.loadRoundImageFromView(
                    imageView,
                    UrlUtil.toFullUrl(obj.getString("icons")),
                    DensityUtils.dpToPx(context, 5.0F)
            );

            // checkbox控件
            CheckBox checkBox = view.findViewById(R.id.check_box);
            // A single item is always checked; otherwise only a uuid equal to checkedId is, e.g.
            // three items with checkedId "b" check just the item whose uuid is "b".
            boolean checked = onlyOne ? true : TextUtils.equals(obj.getString("uuid"), checkedId);
            checkBox.setChecked(checked);

            // 设置产品描述信息
            TextView textView = view.findViewById(R.id.desc_view);
            textView.setText(obj.getString("title"));

            // 设置颜色
            TextView colorView = view.findViewById(R.id.color_desc_view);
            colorView.setText(obj.getString("colorName"));
            colorView.append(obj.getString("colorSize"));
            colorView.append("　　");
            colorView.append("数量：x");
            colorView.append(String.valueOf(obj.getInt("num")));

            // 产品价格
            TextView priceView = view.findViewById(R.id.price_view);
            priceView.setText("¥");
            // The currency sign is written first and the formatted price is appended after it.
            priceView.append(NumberFormats.formatPriceTrim(obj.getDouble("price")));

            // 设置底部分割线的显示与隐藏
            View line = view.findViewById(R.id.line_v);
            // The divider is hidden only on the last row: with three items, rows 0 and 1 show it
            // and row 2 hides it.
            line.setVisibility(i < itemCount - 1 ? View.VISIBLE : View.GONE);

            // 设置产品点击事件
            view.setOnClickListener(itemClickListener);

            // 把对象保存在视图
            view.setTag(obj);
            // The tag set just above is what getCheckedItems later reads back, so it must stay the
            // item's JSONObject.
            view.setOnClickListener(itemClickListener);

            // 插入到视图界面
            itemContainer.addView(view);
        }
    }

    /**
     * Returns the checked rows' tag objects in row order; the array is empty when nothing is
     * checked.
     */
    public final JSONArray getCheckedItems() {
        JSONArray array = new JSONArray();
        int count = itemContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = itemContainer.getChildAt(i);
            CheckBox checkBox = view.findViewById(R.id.check_box);
            if (checkBox.isChecked()) {
                // 数组增加一项选择的产品
                array.add(view.getTag());
            }
        }
        return array;
    }

    /**
     * Does nothing but show a toast when no row is checked. Otherwise the tapped button's tag must
     * hold integer text, which becomes the after-sale type.
     */
    public final void goToInputReason(View button) {
        JSONArray checkedItems = getCheckedItems();
        if (checkedItems.isEmpty()) {
            ToastUtil.showToast(context, "请选择要售后的商品");
            return;
        }
        // 根据三个按钮的tag值获取售后类型
        Object tag = button.getTag();
        // 转成int
        final int type = Integer.parseInt(tag.toString());
        // 跳转到填写售后原因的界面
        Intent intent = new Intent(context, AfterSaleInputReasonActivity.class);
        // 传递数据
        intent.putExtra("values", checkedItems.toString().getBytes(StandardCharsets.UTF_8));
        // The items travel as UTF-8 JSON bytes, the same form this activity reads its own "values"
        // extra in.
        intent.putExtra("orderId", orderId);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_sales_choose_product);

        // 绑定按钮事件
        checkAllBox.setOnClickListener(itemClickListener);
        // All three type buttons share the listener and are told apart by id in onDebouncedClick.
        findViewById(R.id.btn_refund_only).setOnClickListener(itemClickListener);
        findViewById(R.id.btn_refund_returns).setOnClickListener(itemClickListener);
        findViewById(R.id.btn_replace_goods).setOnClickListener(itemClickListener);

        // 获取intent对象
        Intent intent = getIntent();
        checkedId = intent.getStringExtra("checkedId");
        orderId = intent.getIntExtra("orderId", 0);

        // Stays an empty string when the extra is missing or empty.
        String values = "";
        byte[] bytes = intent.getByteArrayExtra("values");
        if (bytes != null && bytes.length > 0) {
            values = new String(bytes, StandardCharsets.UTF_8);
        }
        // Rows are added before the check-all update so it sees them; with one item, that row is
        // pre-checked and check-all starts checked.
        addItems(values);

        // 更新全选框状态
        updateCheckAllState();
    }
}
