/*
 * Lets the user withdraw their red-packet balance to one of two payout accounts. onCreate
 * registers each TXAccountLayout with the other, routes both layouts' text changes here, checks
 * the first layout and starts the balance request. onTotalLoaded stores the "total" and "kt"
 * amounts and renders them through showBalance. Every edit re-runs isFormValid to enable or
 * disable the submit button, and a click on the button posts the chosen account through
 * applyWithdraw. showApplyResult closes the loading dialog and finishes the activity once the
 * success toast is dismissed.
 */
package com.bradetix.mall.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import app.common.HttpClientHelper;
import app.model.json.JsonUtils;
import app.common.NumberFormats;
import app.common.EmptyChecks;
import app.view.binding.ViewId;

import com.bradetix.mall.R;
import com.bradetix.mall.dialogs.IToast;
import com.bradetix.mall.entities.Params;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.widgets.TXAccountLayout;

import java.util.HashMap;

import org.json.JSONObject;

@SuppressLint("NonConstantResourceId")
public class RedPacketTXActivity extends DeprecatedBaseActivity implements TextWatcher {

    @ViewId(2131231357)
    public TXAccountLayout alipayLayout;
    @ViewId(2131230797)
    public TXAccountLayout bankLayout;
    @ViewId(2131231256)
    public TextView balanceText;
    @ViewId(2131230862)
    public View submitButton; // 提交按钮
    /**
     * Filled from the "total" and "kt" keys of the balance response; both stay 0.0 until a load
     * succeeds.
     */
    public double totalBalance;
    public double withdrawableAmount;

    // 申请提现结果
    private void showApplyResult(RestResponse result) {
        loadingDialog.dismiss();
        if (result.isSuccess()) {
            // The toast dismisses itself, and the activity finishes only when that dismissal
            // happens, so the user sees the message first.
            IToast.create(getSupportFragmentManager()).withDismissListener(this::finish).setAutoDismiss(true).showText("提交成功，请耐心等待管理员的审核");
        } else {
            IToast.create(getSupportFragmentManager()).showText(result.msg);
        }
    }

    // 加载余额结果
    private void onTotalLoaded(RestResponse result) {
        if (result.isSuccess()) {
            // The content is shown before parsing, so the balance text appears on a visible
            // screen.
            showContent();
            JSONObject object = JsonUtils.parseObject(result.data);
            totalBalance = JsonUtils.getDouble(object, "total");
            withdrawableAmount = JsonUtils.getDouble(object, "kt");
            showBalance();
        } else {
            showLoadError(result.msg);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both layouts forward their text changes here, so an edit in either one re-evaluates the
        // form for whichever layout is checked.
        submitButton.setEnabled(isFormValid());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void setupTitle() {
        titleBar.setTitle("提现");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // This is the same id as submitButton's binding, so only the submit button starts a
        // withdrawal.
        if (id == 2131230862) {
            applyWithdraw();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet_tx);
        showLoadWaitView();
        findViewById(2131231014).setSelected(true);

        submitButton.setOnClickListener(this);
        // Each layout is given the other one, and both report edits to this activity's TextWatcher
        // methods.
        alipayLayout.addOther(bankLayout);
        alipayLayout.setTextChangeListener(this);
        bankLayout.addOther(alipayLayout);
        bankLayout.setTextChangeListener(this);

        alipayLayout.setType(0);
        bankLayout.setType(1);
        // The first layout starts checked, so isFormValid first tests that layout's account and
        // name.
        alipayLayout.setChecked(true);

        loadTotal();
    }

    // 申请提现
    public final void applyWithdraw() {
        showLoadingDialog();
        Params params = new Params();
        // txType is 0 when the bank layout is checked and 1 otherwise; the account and the name
        // are taken from the same layout as the type.
        params.add("txType", bankLayout.isChecked() ? 0 : 1);
        params.add("txAccount", bankLayout.isChecked() ? bankLayout.getAccount() : alipayLayout.getAccount());
        params.add("txName", bankLayout.isChecked() ? bankLayout.getRealName() : alipayLayout.getRealName());
        // The loading dialog stays open until showApplyResult dismisses it when the POST answers.
        loadingDialog.showDialog(getSupportFragmentManager());

        // The Params are handed over as a plain HashMap, and the response goes to showApplyResult.
        HttpClientHelper.newInstance(context, true).post("https://api.example/shop/open/userRedPacket/applyTX", new HashMap<String, Object>(params), this::showApplyResult);
    }

    public final void showBalance() {
        // 显示余额信息
        String balanceInfo = String.format("<font color='#1F1F1F'>当前余额：</font><font color='#F62626'>%s元</font><font color='#1F1F1F'>，可提现金额：</font><font color='#F62626'>%s元</font>", NumberFormats.formatPriceTwoDecimals(totalBalance), NumberFormats.formatPriceTwoDecimals(withdrawableAmount));
        // FROM_HTML_MODE_LEGACY turns the font tags into colour spans, with each amount formatted
        // by formatPriceTwoDecimals before it is inserted.
        Spanned spannedString = HtmlCompat.fromHtml(balanceInfo, HtmlCompat.FROM_HTML_MODE_LEGACY);
        balanceText.setText(spannedString);
    }

    // 表单验证
    public final boolean isFormValid() {
        // The checked layout decides which pair of fields must be non-empty; both the account and
        // the real name are required.
        if (alipayLayout.isChecked()) {
            // 支付宝提现
            return EmptyChecks.isStringNotEmpty(alipayLayout.getAccount()) && EmptyChecks.isStringNotEmpty(alipayLayout.getRealName());
        } else {
            // 银行卡提现
            return EmptyChecks.isStringNotEmpty(bankLayout.getAccount()) && EmptyChecks.isStringNotEmpty(bankLayout.getRealName());
        }
    }

    // 加载余额
    public final void loadTotal() {
        // The GET result goes to onTotalLoaded, which either shows the content or shows the load
        // error.
        HttpClientHelper.newInstance(context, true).get("https://api.example/shop/open/userRedPacket/total", this::onTotalLoaded);
    }

}
