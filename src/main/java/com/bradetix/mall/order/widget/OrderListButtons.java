/*
 * Builds the action buttons for one order in the order list. setOrder stores the order, clears the
 * row and adds buttons by status code, using isFullyServed and hasServedItems, which read that
 * stored order. The listener is not stored: setOnClickListener only reaches the buttons present
 * when it is called, so it must be called after each setOrder.
 */
package com.bradetix.mall.order.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.bradetix.mall.R;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;

import app.common.DensityUtils;
import app.common.EmptyChecks;

public class OrderListButtons extends LinearLayout {

    public final Context context;

    public OrderListButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initView();
    }

    public JSONObject order = null;

    /**
     * Builds a 76 × 25 dp button with a 15 dp right margin. A selected button gets white text, any
     * other gets dark grey text, and the drawable background can show the selected state.
     */
    public final TextView createButton(boolean defaultSelected, int id, String text) {
        int buttonWidth = DensityUtils.dpToPx(context, 76);
        int buttonHeight = DensityUtils.dpToPx(context, 25);
        int fontSize = DensityUtils.dpToPx(context, 12);
        int rightDimen = DensityUtils.dpToPx(context, 15);

        TextView btnView = new AppCompatTextView(context);
        LinearLayout.LayoutParams btnViewLayoutParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
        btnViewLayoutParams.setMargins(0, 0, rightDimen, 0);
        btnView.setLayoutParams(btnViewLayoutParams);
        btnView.setIncludeFontPadding(false);
        btnView.setGravity(Gravity.CENTER);
        btnView.setBackgroundResource(R.drawable.light_button_drawable);
        btnView.setSelected(defaultSelected);
        btnView.setTextColor(defaultSelected ? 0xFFFFFFFF : 0xFF202020);
        btnView.setText(text);
        btnView.setId(id);
        btnView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        return btnView;
    }

    public final void initView() {
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.END);
    }

    /**
     * Same rule as the detail screen: true when total units bought equal units in service plus
     * units refunded. A null or empty order, or an empty buyDetail, counts as served.
     */
    public final boolean isFullyServed() {
        boolean served = true;
        if (EmptyChecks.isJsonObjectNotEmpty(order)) {
            final JSONArray buyDetail = order.getJSONArray("buyDetail");
            final int[] itemCount = {0, 0, 0};//0 buy-num, 1 onServeAmount, 2 serveSuccessAmount
            final int itemSize = buyDetail.size();
            for (int i = 0; i < itemSize; i++) {
                final JSONObject item = buyDetail.getJSONObject(i);

                final int num = item.getInt("num");
                itemCount[0] += num;

                final int onServeAmount = item.getInt("onServeAmount");
                itemCount[1] += onServeAmount;

                final int serveSuccessAmount = item.getInt("serveSuccessAmount");
                itemCount[2] += serveSuccessAmount;
            }

            served = itemCount[0] == (itemCount[1] + itemCount[2]);
        }
        return served;
    }

    /**
     * Returns true at the first item with any unit in service or refunded; a null or empty order
     * gives false.
     */
    public final boolean hasServedItems() {
        if (EmptyChecks.isJsonObjectNotEmpty(order)) {
            final JSONArray buyDetail = order.getJSONArray("buyDetail");
            final int itemSize = buyDetail.size();
            for (int i = 0; i < itemSize; i++) {
                final JSONObject item = buyDetail.getJSONObject(i);

                int onServeCount = item.getInt("onServeAmount");
                int serveOk = item.getInt("serveSuccessAmount");
                if ((onServeCount + serveOk) > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Only the current children are covered, and setOrder replaces them, so a listener set
        // earlier is lost.
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            this.getChildAt(i).setOnClickListener(listener);
        }
    }

    public void setOrder(JSONObject order) {
        // Stored before the status switch because the served checks below read the field.
        this.order = order;
        final int status = order.getInt("status");
        this.removeAllViews();
        // Reset to visible so that a row hidden for a previous order does not stay hidden when
        // reused.
        this.setVisibility(VISIBLE);
        switch (status) {
            case 1:
                this.addView(this.createButton(true, R.id.toPayBtn, "付款"));
                break;
            case 2:
                this.setVisibility(GONE);
                break;
            case 3:
                //待收货
                if (isFullyServed()) {
                    this.setVisibility(GONE);
                } else {
                    this.addView(this.createButton(false, R.id.toExpressBtn, "查看物流"));
                    this.addView(this.createButton(true, R.id.confirmReceiptBtn, "确认收货"));
                }
                break;
            case 4:
            case 5:
                this.addView(this.createButton(false, R.id.buyAgainBtn, "再次购买"));
                this.addView(this.createButton(false, R.id.toExpressBtn, "查看物流"));
                // The after-sales button appears only when at least one unit has entered service.
                if (hasServedItems()) {
                    this.addView(this.createButton(false, R.id.customerServiceBtn, "售后详情"));
                }
                this.addView(this.createButton(true, R.id.commentBtn, "评价晒单"));
                break;
        }
    }
}
