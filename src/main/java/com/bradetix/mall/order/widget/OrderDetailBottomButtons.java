/*
 * Builds the row of action buttons at the bottom of an order's detail screen, choosing the buttons
 * from the order's status code. updateButtons clears the row and dispatches to one add method per
 * status; those methods build their views through createLabelView, createDarkButton and
 * createLightButton, which share createButton. Every button is given the clickListener stored at
 * the moment it is created, so setOnClickListener must be called before updateButtons.
 * isFullyServed sets the selected state of the after-sales and confirm-receipt buttons.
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
import androidx.core.content.ContextCompat;

import com.bradetix.mall.R;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;

import app.common.DensityUtils;
import app.common.EmptyChecks;

public class OrderDetailBottomButtons extends LinearLayout {

    public final Context context;

    public OrderDetailBottomButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Held here and handed to each button as it is built. The layout itself never receives this
     * listener.
     */
    public View.OnClickListener clickListener = null;

    public final void initView() {
        setOrientation(HORIZONTAL);
    }

    /**
     * Overridden so that the listener only reaches the buttons and the container stays
     * unclickable. Buttons built before this call keep the old listener.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void updateButtons(JSONObject order) {
        setVisibility(View.VISIBLE);
        // The old buttons are removed so a repeated call rebuilds the row instead of stacking
        // buttons.
        removeAllViews();
        final int status = order.getInt("status");
        // Status codes other than 1, 2, 3, 5 and 6 (for example 4) add nothing, which leaves an
        // empty row that is still visible.
        switch (status) {
            case 1:
                addUnpaidButtons();
                break;
            case 2:
                addRefundButtons();
                break;
            case 3:
                addReceiveButtons(order);
                break;
            case 5:
                addCommentButtons(order);
                break;
            case 6:
                addCancelledButtons();
                break;
        }
    }

    /**
     * 取消订单
     */
    public final void addCancelledButtons() {
        // The label takes weight 1, so it fills the space left of the fixed-width button and
        // pushes that button to the end.
        final TextView deleteButton = createLabelView();
        deleteButton.setText("删除订单");
        deleteButton.setId(R.id.deleteOrderBtn);
        deleteButton.setOnClickListener(this.clickListener);

        final TextView buyAgainButton = createDarkButton(131, R.id.buyAgainBtn, "重新购买");

        this.addView(deleteButton);
        this.addView(buyAgainButton);
    }

    /**
     * 已完成
     */
    public final void addCommentButtons(JSONObject order) {
        this.setGravity(Gravity.START);

        // isComment decides both the label and the third button. When it is true the row is
        // delete, after-sales and buy again; when false it is more, after-sales and comment.
        final boolean comment = order.getBoolean("isComment");
        final TextView topLabel = createLabelView();
        topLabel.setText(comment ? "删除订单" : "更多");
        topLabel.setId(comment ? R.id.deleteOrderBtn : R.id.moreBtnMore);
        topLabel.setOnClickListener(this.clickListener);

        final boolean served = isFullyServed(order);
        final TextView customerService = createLightButton(131, R.id.customerServiceBtn, "申请售后");
        // The selected state mirrors isFullyServed. How it looks is up to the button background.
        customerService.setSelected(served);

        this.addView(topLabel);
        this.addView(customerService);
        if (comment) {
            final TextView buyAgainButton = createDarkButton(131, R.id.buyAgainBtn, "重新购买");
            this.addView(buyAgainButton);
        } else {
            final TextView buyAgainButton = createDarkButton(131, R.id.commentBtn, "评价晒单");
            this.addView(buyAgainButton);
        }
    }

    /**
     * 待付款
     */
    public final void addUnpaidButtons() {
        this.setGravity(Gravity.START);
        // A weighted, empty text view fills the leftover width so the cancel and pay buttons sit
        // at the end of the row.
        TextView promotionText = new AppCompatTextView(context);
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        promotionText.setLayoutParams(layoutParams);
        promotionText.setIncludeFontPadding(false);
        int px = DensityUtils.dpToPx(context, 15);
        promotionText.setPadding(px, 0, px, 0);
        promotionText.setGravity(Gravity.CENTER_VERTICAL);
        promotionText.setTextColor(ContextCompat.getColor(context, R.color.ddlpBlack));
        addView(promotionText);

        final TextView cancelOrderButton = createLightButton(80, R.id.cancelOrderBtn, "取消订单");
        final TextView payButton = createDarkButton(131, R.id.toPayBtn, "付款");

        this.addView(cancelOrderButton);
        this.addView(payButton);
    }

    /**
     * 待发货
     */
    public final void addRefundButtons() {
        this.setGravity(Gravity.END);
        TextView applyRefundButton = createLightButton(131, R.id.customerServiceBtn, "申请退款");
        this.addView(applyRefundButton);
    }

    /**
     * 待收货
     */
    public final void addReceiveButtons(JSONObject order) {
        this.setGravity(Gravity.END);

        // The same served flag drives both buttons, so after-sales and confirm-receipt always
        // share one selected state.
        boolean served = isFullyServed(order);
        final TextView customerService = createLightButton(131, R.id.customerServiceBtn, "申请售后");
        customerService.setSelected(served);
        this.addView(customerService);

        final TextView confirmReceiptBtn = createDarkButton(131, R.id.confirmReceiptBtn, "确认收货");
        confirmReceiptBtn.setSelected(served);
        this.addView(confirmReceiptBtn);
    }

    /**
     * Sums num, onServeAmount and serveSuccessAmount over buyDetail, and reports served only when
     * the total bought equals the units in service plus the units refunded. For example, items
     * with num 2 and 1, in service 1 and 0, and refunded 1 and 1 give 3 == 1 + 2, which is true.
     * An empty order or an empty buyDetail also yields true.
     */
    public final boolean isFullyServed(JSONObject order) {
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

    public final TextView createButton(int widthDp, int id, String text) {
        TextView button = new AppCompatTextView(context);
        // Width is given in dp and converted to pixels; the height fills the row.
        LayoutParams params = new LayoutParams(DensityUtils.dpToPx(context, widthDp), LayoutParams.MATCH_PARENT);
        button.setLayoutParams(params);
        button.setGravity(Gravity.CENTER);
        button.setIncludeFontPadding(false);
        // Size is passed in pixel units after its own dp conversion, so the 12 dp text scales with
        // density but ignores the user's font scale.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 12));
        button.setId(id);
        // The current listener is captured now and never refreshed.
        button.setOnClickListener(clickListener);
        button.setText(text);
        return button;
    }

    public final TextView createLabelView() {
        TextView promotionText = new AppCompatTextView(context);
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        // The 22.5 dp left padding uses the float overload of dpToPx.
        final int px = DensityUtils.dpToPx(context, 22.5f);
        promotionText.setLayoutParams(layoutParams);
        promotionText.setGravity(Gravity.CENTER_VERTICAL);
        promotionText.setPadding(px, 0, 0, 0);
        promotionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 12));
        promotionText.setTextColor(0xFF666666);
        promotionText.setIncludeFontPadding(false);
        return promotionText;
    }

    /**
     * A white-on-black variant of createButton.
     */
    public final TextView createDarkButton(int widthDp, int id, String text)   {
        TextView buyAgainButton = createButton(widthDp, id, text);
        buyAgainButton.setTextColor(0xFFFFFFFF);
        buyAgainButton.setBackgroundColor(0xFF000000);
        return buyAgainButton;
    }

    /**
     * Brown text over a drawable background, so any selected state set later can be styled by that
     * drawable.
     */
    public final TextView createLightButton(int widthDp, int id, String text) {
        TextView cancelOrderButton = createButton(widthDp, id, text);
        cancelOrderButton.setTextColor(0xFF754300);
        cancelOrderButton.setBackgroundResource(R.drawable.oder_detail_light_button_bg);
        return cancelOrderButton;
    }
}
