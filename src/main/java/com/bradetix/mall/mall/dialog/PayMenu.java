/*
 * A bottom sheet for choosing between Alipay and WeChat Pay. It shows the amount multiplied by the
 * chosen method's discount factor and passes the chosen PayWay to payCallback. Callers set amount,
 * payTypes and payCallback before showing it. onViewCreated sorts payTypes into aliPayInfo and
 * wxPayInfo, and the label, visibility and amount methods all read those two fields. Tapping a
 * method changes payWay and redraws the amount; the pay button reports payWay at once, while the
 * close button first asks through an Alert whether to give up.
 */
package com.bradetix.mall.mall.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseDialog;
import com.bradetix.mall.common.dialog.Alert;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.enums.PayWay;

import app.common.DensityUtils;
import app.common.EmptyChecks;
import app.common.PriceSpannables;
import app.listener.OnItemClickListener;
import app.view.binding.ViewId;

import java.math.BigDecimal;

public class PayMenu extends BaseDialog implements View.OnClickListener {
    @ViewId(R.id.amount_view)
    public TextView amountView;

    @ViewId(R.id.aliPay_view)
    public CheckedTextView aliPayView;
    @ViewId(R.id.wxPay_view)
    public CheckedTextView wxPayView;

    /**
     * Reset to AliPay in onCreate and not saved. Nothing here sets the views' initial checked
     * state, so that state must match this default.
     */
    public PayWay payWay;
    /**
     * The undiscounted amount; showDiscountedAmount multiplies it by the factor but never changes
     * it.
     */
    public double amount;
    public JSONArray payTypes;
    public OnItemClickListener<PayWay> payCallback;

    /**
     * Filled from payTypes in onViewCreated; stays null when no entry has the matching payType.
     */
    public JSONObject aliPayInfo = null;//支付宝支付信息
    public JSONObject wxPayInfo = null;//微信支付信息


    public PayMenu() {
    }

    public void setPayCallback(OnItemClickListener<PayWay> payCallback) {
        this.payCallback = payCallback;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setPayTypes(JSONArray payTypes) {
        this.payTypes = payTypes;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomDialog);

        width = ViewGroup.LayoutParams.MATCH_PARENT;
        // A fixed height of 479dp, converted to pixels for the current screen.
        height = DensityUtils.dpToPx(context, 479);
        gravity = Gravity.BOTTOM;
        payWay = PayWay.AliPay;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pay_menu_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        aliPayView.setOnClickListener(this);
        wxPayView.setOnClickListener(this);
        view.findViewById(R.id.pay_close).setOnClickListener(this);
        view.findViewById(R.id.pay_button).setOnClickListener(this);

        if (EmptyChecks.isJsonArrayNotEmpty(payTypes)) {
            // When two entries share a payType the later one wins, and entries of other types are
            // ignored.
            for (int i = 0, total = payTypes.size(); i < total; i++) {
                JSONObject payType = payTypes.getJSONObject(i);
                int type = payType.getInt("payType");
                if (type == PayWay.AliPay.value()) {
                    aliPayInfo = payType;
                } else if (type == PayWay.WXPay.value()) {
                    wxPayInfo = payType;
                }
            }
        }
        // The labels and visibility are set first, then the amount for the default AliPay choice.
        updateAliPayLabel();
        updateWxPayLabel();
        updateWxPayVisibility();
        refreshAmount();
    }

    /**
     * With a positive discount the label gets content in full-width brackets, so a content of "X"
     * gives "支付宝（X）"; otherwise the label is plain "支付宝".
     */
    public final void updateAliPayLabel() {
        if (EmptyChecks.isJsonObjectNotEmpty(aliPayInfo)) {
            double discount = aliPayInfo.getDouble("discount");
            if (discount > 0.00) {
                String content = aliPayInfo.getString("content");
                aliPayView.setText("支付宝（");
                aliPayView.append(content);
                aliPayView.append("）");
                return;
            }
        }
        aliPayView.setText("支付宝");
    }

    /**
     * Unlike the Alipay label, when wxPayInfo fails the not-empty check the view is hidden instead
     * of getting a plain label.
     */
    public final void updateWxPayLabel() {
        if (EmptyChecks.isJsonObjectNotEmpty(wxPayInfo)) {
            double discount = wxPayInfo.getDouble("discount");
            if (discount > 0.00) {
                String content = wxPayInfo.getString("content");
                wxPayView.setText("微信（");
                wxPayView.append(content);
                wxPayView.append("）");
                return;
            }
            wxPayView.setText("微信");
        } else {
            wxPayView.setVisibility(View.GONE);
        }
    }

    /**
     * Also hides WeChat when its discount is exactly 0. Neither this method nor updateWxPayLabel
     * ever makes the view visible again.
     */
    public final void updateWxPayVisibility() {
        if (wxPayInfo == null) {
            wxPayView.setVisibility(View.GONE);
        } else {
            double discount = wxPayInfo.getDouble("discount");
            if (discount == 0) {
                wxPayView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Missing info uses a factor of 1, so the full amount is shown.
     */
    public final void refreshAmount() {
        if (payWay.equals(PayWay.AliPay)) {
            if (EmptyChecks.isJsonObjectNotEmpty(aliPayInfo)) {
                double discount = aliPayInfo.getDouble("discount");
                showDiscountedAmount(discount);
            } else {
                showDiscountedAmount(1);
            }
        } else {
            if (EmptyChecks.isJsonObjectNotEmpty(wxPayInfo)) {
                double discount = wxPayInfo.getDouble("discount");
                showDiscountedAmount(discount);
            } else {
                showDiscountedAmount(1);
            }
        }
    }

    public final void showDiscountedAmount(double discount) {
        // BigDecimal.valueOf starts from each double's shortest decimal string, so 19.9 × 0.95 is
        // multiplied as exactly 18.905 before the result goes back to a double for
        // PriceSpannables.
        BigDecimal a = BigDecimal.valueOf(amount);
        BigDecimal b = BigDecimal.valueOf(discount);
        double value = a.multiply(b).doubleValue();
        CharSequence text = PriceSpannables.buildPriceLarge(context, value);
        amountView.setText(text);
    }

    /**
     * Created on the first close tap and reused after that; its message, colours and dismiss
     * listener are set again on each tap.
     */
    public Alert alert = null;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay_close: {
                view.setEnabled(false);
                // Re-enables the close button after 200 ms so it works again if the user stays.
                // The Handler posts to the thread that runs onClick.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setEnabled(true);
                    }
                }, 200);

                if (alert == null) {
                    alert = new Alert();
                }
                alert.setMessageAndButtons("确认放弃本次付款？", "狠心离开", "继续支付");
                alert.setCancelTextColor(0xFF999999);
                alert.setConfirmTextColor(0xFF202020);
                alert.setModel(Alert.Model.Normal);
                alert.setDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Cancel is the "狠心离开" (leave) button and only closes the menu. Any other
                        // outcome, including "继续支付" (continue paying), reports payWay with
                        // position 0, the same way the pay button does.
                        if (alert.getClickButton().equals(Alert.ClickButton.Cancel)) {
                            dismiss();
                        } else {
                            view.setEnabled(false);

                            if (payCallback != null) {
                                payCallback.onItemClick(payWay, 0);
                            }
                            dismiss();
                        }
                    }
                });
                alert.showDialog(getChildFragmentManager());
            }
            break;

            case R.id.pay_button: {
                // Disabled so a second tap can't report the payment again before the dismissal
                // completes.
                view.setEnabled(false);

                if (payCallback != null) {
                    payCallback.onItemClick(payWay, 0);
                }
                dismiss();
            }
            break;

            case R.id.aliPay_view: {
                // Tapping the method that is already chosen changes nothing.
                if (payWay.equals(PayWay.AliPay)) {
                    return;
                }
                aliPayView.setChecked(true);
                wxPayView.setChecked(false);
                payWay = PayWay.AliPay;

                // refreshAmount reads payWay, so it must run after payWay is updated.
                refreshAmount();
            }
            break;
            case R.id.wxPay_view: {
                if (payWay.equals(PayWay.WXPay)) {
                    return;
                }
                aliPayView.setChecked(false);
                wxPayView.setChecked(true);
                payWay = PayWay.WXPay;

                refreshAmount();
            }
            break;
        }
    }
}
