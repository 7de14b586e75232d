/*
 * Bottom payment sheet that shows an amount and reports through confirmed whether the pay button
 * or the close button closed it. amount must be set before the view is created, since it is read
 * there.
 */
package com.bradetix.mall.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.common.NumberFormats;

import com.bradetix.mall.R;
import com.bradetix.mall.enums.PayWay;

import java.math.BigDecimal;

public class PayMenu extends BaseDialog {
    public BigDecimal amount;
    public PayWay payWay = PayWay.WXPay;
    public boolean confirmed;

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only these two buttons close the sheet; any other clicked view gets just the base
        // debounce.
        if (v.getId() == R.id.dialog_close_btn) {
            this.confirmed = false;
            dismiss();
            return;
        }
        if (v.getId() == R.id.dialog_pay_btn) {
            this.confirmed = true;
            dismiss();
            return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomDialog);
        // Set in onCreate so BaseDialog pins the sheet to the bottom at full width.
        fullWidth = true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_pay_menu, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView txt = view.findViewById(R.id.dialog_pay_amount_txt);
        txt.setText("支付金额：");
        txt.append("¥");
        // The BigDecimal is converted to double before formatting, and the line is built as the
        // label, then "¥", then the formatted value.
        txt.append(NumberFormats.formatPriceTwoDecimals(this.amount.doubleValue()));

        View btn = view.findViewById(R.id.dialog_pay_btn);
        btn.setOnClickListener(this);
        // The pay button starts selected, as does the payment option view further down.
        btn.setSelected(true);
        // Reset on each showing so that only a pay tap during this showing reports true.
        this.confirmed = false;
        view.findViewById(R.id.dialog_close_btn).setOnClickListener(this);
        view.findViewById(R.id.wxpay_btn).setSelected(true);
    }
}
