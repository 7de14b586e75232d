/*
 * Lets the user withdraw earned commission. On creation it pre-fills the account and name fields
 * from a new UserInfo and requests the withdrawable balance and threshold; the page content
 * appears only after that request succeeds. The submit button stays disabled until all four
 * watched fields are non-empty. A tap on submit runs validateAndConfirm, which shows a reusable
 * Alert. Confirming calls userInfo.redraw and then submitRedraw, which sends the amount rounded
 * down to a multiple of the threshold. commission and redrawThreshold are written by
 * onCommissionLoaded and read by both validation and submission, so before a successful load they
 * stay at 0 and 1.
 */
package com.bradetix.mall.activities;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.mall.core.models.UserInfo;
import app.mall.core.utils.ApiClient;
import app.mall.core.utils.DialogUtils;
import app.mall.core.utils.JsonUtils;
import app.mall.core.utils.MoneyFormatter;
import app.mall.core.utils.ViewId;
import app.mall.core.utils.ViewInjector;

import com.bradetix.mall.dialogs.Alert;
import com.bradetix.mall.dialogs.Loading;
import com.bradetix.mall.entities.Params;
import com.bradetix.mall.entities.Result;

import org.json.JSONObject;

@SuppressLint("NonConstantResourceId")
public class WithdrawalActivity extends BaseActivity implements TextWatcher {
    /**
     * Withdrawable balance from the server. It stays 0 until onCommissionLoaded succeeds, so
     * validateAndConfirm stops at its zero-balance check if the user submits before the load
     * finishes.
     */
    public double commission;
    public UserInfo userInfo = null;
    /**
     * Minimum withdrawal and the step that amounts are rounded to. It starts at 1 and is never
     * left at 0 after a load.
     */
    public int redrawThreshold = 1;
    /**
     * Created on first use in validateAndConfirm and reused afterwards. confirmWithdrawal reads
     * its confirmed flag.
     */
    public Alert confirmDialog = null;
    @ViewId(2131230839)
    public View submitButton;
    @ViewId(2131230943)
    public EditText accountEdit;
    @ViewId(2131230946)
    public EditText confirmAccountEdit;
    @ViewId(2131230952)
    public EditText realNameEdit;
    @ViewId(2131230944)
    public EditText amountEdit;
    @ViewId(2131231307)
    public TextView amountText;
    @ViewId(2131231286)
    public TextView tipText;

    /**
     * Runs as the Alert's confirm callback and does nothing unless the dialog reports confirmed.
     * The account is the one captured when validation passed, while the real name is read from its
     * field at this moment.
     */
    private void confirmWithdrawal(String account) {
        if (confirmDialog.confirmed) {
            userInfo.redraw(context, account, realNameEdit.getText().toString());
            submitRedraw();
        }
    }

    /**
     * Only the submit button's id is handled. super.onClick runs first for any shared base
     * handling.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case 2131230839:
                validateAndConfirm();
                break;
        }
    }

    /**
     * The response data is parsed as one JSON object. The balance is read from the key spelled
     * "commision" and the threshold from "redrawThreshold". On failure the server message replaces
     * the loading view as an error, and the content is never shown.
     */
    private void onCommissionLoaded(Result result) {
        if (result.isSuccessful()) {
            JSONObject jsonObject = JsonUtils.toJsonObject(result.data);
            commission = JsonUtils.getDouble(jsonObject, "commision");
            redrawThreshold = JsonUtils.getInt(jsonObject, "redrawThreshold");
            // If the server reports 0, amount % redrawThreshold would be NaN and the minimum check
            // would accept any positive amount, so 1 is used instead.
            if (0 == redrawThreshold) {
                redrawThreshold = 1;
            }
            // The hint is rebuilt from scratch and shows the threshold twice: once as the minimum
            // and once as the required multiple.
            tipText.setText("提示：");
            tipText.append(String.valueOf(redrawThreshold));
            tipText.append("元起提/");
            tipText.append(String.valueOf(redrawThreshold));
            tipText.append("元整数倍起提");

            // The balance is shown through formatAmount, so the currency sign and the digits get
            // different sizes.
            amountText.setText(formatAmount(commission));
            bodyLayout.showContent();
        } else {
            bodyLayout.setLoadError(result.msg);
        }
    }

    /**
     * Closes the loading dialog opened by submitRedraw before reporting. On success the screen
     * finishes once the message is acknowledged; on failure the server message is shown and the
     * user stays on the form.
     */
    private void onRedrawResult(Result result) {
        loadingDialog.dismiss();
        if (result.isSuccessful()) {
            DialogUtils.showMessageThen(getSupportFragmentManager(), "提交成功", this::finish);
        } else {
            DialogUtils.showMessage(getSupportFragmentManager(), result.msg);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427533);
        initTitleBar("提现收益", true);
        // The @ViewId fields are used immediately after this call, so injection has to come before
        // any of them is touched.
        ViewInjector.inject(this);
        bodyLayout.showLoadWaitView();

        submitButton.setOnClickListener(this);
        // Kept disabled until afterTextChanged finds every field filled.
        submitButton.setEnabled(false);
        userInfo = new UserInfo(context);
        // The pre-fill happens before the text watchers are attached, so it does not enable the
        // button. The user must still edit a field, normally the amount, before submit becomes
        // available.
        accountEdit.setText(userInfo.account);
        confirmAccountEdit.setText(userInfo.account);
        realNameEdit.setText(userInfo.realName);
        amountEdit.addTextChangedListener(this);
        accountEdit.addTextChangedListener(this);
        confirmAccountEdit.addTextChangedListener(this);
        realNameEdit.addTextChangedListener(this);

        // Started last, once the views and listeners are ready for the callback.
        loadCommission();
    }

    /**
     * The reply goes to onCommissionLoaded, which also decides whether the content or an error is
     * shown.
     */
    public final void loadCommission() {
        ApiClient.with(context).url("/shop/app/commission/queryUserCommision").onResult(this::onCommissionLoaded);
    }

    /**
     * Shows a loading dialog, created once and reused, which onRedrawResult later dismisses. The
     * amount is re-read from the field rather than reused from validation.
     */
    public final void submitRedraw() {
        if (null == loadingDialog) {
            loadingDialog = new Loading();
        }
        loadingDialog.setMessage("请稍后...");
        loadingDialog.show(getSupportFragmentManager());

        double amount = MoneyFormatter.parse(amountEdit.getText().toString());
        // only whole multiples of the threshold are withdrawn
        if (amount % redrawThreshold > 0) {
            // With a threshold of 10 and an input of 35.5, the remainder is 5.5, so 30 is sent.
            // The validation message has already warned the user about the remainder.
            amount = amount - amount % redrawThreshold;
        }
        Params params = new Params();
        // The amount is formatted back to text with the same MoneyFormatter that parsed it. "way"
        // is always sent as 0.
        params.add("amount", MoneyFormatter.format(amount));
        params.add("accountInfo", accountEdit.getText().toString());
        params.add("realName", realNameEdit.getText().toString());
        params.add("way", 0);
        ApiClient.with(context).url("/shop/app/commission/redrawCommision").params(params).postForResult(this::onRedrawResult);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    /**
     * Shared by all four watched fields, so any edit re-checks the button state.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        submitButton.setEnabled(isInputComplete());
    }

    /**
     * True only when all four fields have at least one character. Whitespace counts as content,
     * and the amount's value is not checked here.
     */
    public final boolean isInputComplete() {
        return accountEdit.getText().toString().length() > 0 &&
                amountEdit.getText().toString().length() > 0 &&
                confirmAccountEdit.getText().toString().length() > 0 &&
                realNameEdit.getText().toString().length() > 0;
    }

    /**
     * The sign at index 0 gets the first dimension size. The digits from index 1 to the end get
     * the second size and bold. For "¥12.50" the spans are [0,1) and [1,6).
     */
    public Spanned formatAmount(double amount) {
        String formatted = MoneyFormatter.format(amount);
        formatted = "¥" + formatted;
        SpannableString ss = new SpannableString(formatted);
        int size0 = context.getResources().getDimensionPixelSize(2131099794);
        int size1 = context.getResources().getDimensionPixelSize(2131099796);
        ss.setSpan(new AbsoluteSizeSpan(size0), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(size1), 1, formatted.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD), 1, formatted.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Checks run in a fixed order and the first failure shows a toast and returns. With a balance
     * of 25 and a threshold of 10: 30 is rejected as above the balance, 5 as below the threshold,
     * and 15 passes with the remainder warning.
     */
    public final void validateAndConfirm() {
        if (commission == 0) {
            DialogUtils.showToast(context, "可提现金额为0");
            return;
        }
        if (commission < redrawThreshold) {
            DialogUtils.showToast(context, "可提现金额" + redrawThreshold + "起提");
            return;
        }

        double amount = MoneyFormatter.parse(amountEdit.getText().toString());
        if (amount > commission) {
            DialogUtils.showToast(context, "不能大于最大金额");
            return;
        }
        if (amount < redrawThreshold) {
            DialogUtils.showToast(context, "金额" + redrawThreshold + "元起提");
            return;
        }
        String account = accountEdit.getText().toString();
        String confirmAccount = confirmAccountEdit.getText().toString();
        if (!account.equals(confirmAccount)) {
            DialogUtils.showToast(context, "两次输入支付宝账户不一致");
            return;
        }

        String message = "您确定提交吗？";
        // For 15 with a threshold of 10 the remainder is 5, so the confirmation warns that the
        // leftover stays in the balance.
        if (amount % redrawThreshold > 0) {
            message = "您输入的金额非" + redrawThreshold + "整数倍，继续提现将保留零头余额，您确定提交吗？";
        }

        if (null == confirmDialog) {
            confirmDialog = new Alert();
        }
        confirmDialog.setMessage(message);
        // The callback is replaced on every call, so a reused dialog always confirms the account
        // that was just validated.
        confirmDialog.setOnConfirm(() -> confirmWithdrawal(account));
        confirmDialog.show(getSupportFragmentManager());
    }
}
