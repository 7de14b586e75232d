/*
 * Lets the user withdraw earned commission: loadCommission fetches the withdrawable balance and a
 * threshold that is both the minimum amount and the step, and the payout account and real name are
 * prefilled from a small cache file. The submit button is enabled only while all four inputs are
 * non-empty. Pressing submit runs local checks against the loaded commission and threshold and
 * asks for confirmation. On confirmation it saves the account details to the cache, then posts the
 * amount rounded down to a multiple of threshold. Until loadCommission succeeds, commission is 0
 * and threshold 1, so every submit is refused.
 */
package com.bradetix.mall.vip.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseActivity;
import com.bradetix.mall.common.dialog.Alert;
import com.bradetix.mall.common.dialog.Loading;
import com.bradetix.mall.common.widget.TitleBar;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.entity.RestResponse;

import app.common.ToastUtil;
import app.common.HttpClientHelper;
import app.common.PriceSpannables;
import app.common.NumberFormats;
import app.listener.DebouncedClickListener;
import app.view.binding.ViewId;
import app.view.filter.InputFilterImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

@SuppressLint("NonConstantResourceId")
public class WithdrawalActivity extends BaseActivity implements TextWatcher {

    @ViewId(R.id.rules_view)
    public TextView rulesView;
    @ViewId(R.id.balance_view)
    public TextView balanceView;
    @ViewId(R.id.submit_btn)
    public View submitButton;

    @ViewId(R.id.amount_input)
    public EditText amountInput;
    @ViewId(R.id.account_input)
    public EditText accountInput;
    @ViewId(R.id.confirm_account_input)
    public EditText confirmAccountInput;
    @ViewId(R.id.realname_input)
    public EditText realNameInput;

    /**
     * Withdrawable balance set by loadCommission; it stays 0 until that response arrives, which
     * makes validateAndConfirm stop at its first check.
     */
    public double commission;
    /**
     * Minimum withdrawal and the step amounts are rounded to; it starts at 1, and loadCommission
     * replaces a server value of 0 with 1.
     */
    public int threshold = 1;
    /**
     * Holds the cached account and name read in onCreate; its save method is called when a
     * withdrawal is confirmed.
     */
    public AliPayAccount accountStore = null;

    @Override
    public void initViews() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setBackTitle("提现收益");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        setContentView(R.layout.activity_withdrawal);
        findViews(R.id.content_layout);

        // afterTextChanged recomputes this on each edit. The prefilled text below is set before
        // the watchers are attached, so the button stays disabled until the user edits one of the
        // fields.
        submitButton.setEnabled(false);

        // Only the real-name field gets these filters: the custom filter plus a cap of 6
        // characters.
        InputFilter[] filters = new InputFilter[]{
                new InputFilterImpl(),
                new InputFilter.LengthFilter(6)
        };
        realNameInput.setFilters(filters);

        findViewById(R.id.submit_btn).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                validateAndConfirm();
            }
        });

        accountStore = new AliPayAccount(context);
        accountInput.setText(accountStore.account);
        confirmAccountInput.setText(accountStore.account);
        realNameInput.setText(accountStore.name);

        // One watcher serves all four fields, because every change re-checks the same
        // all-fields-filled condition.
        amountInput.addTextChangedListener(this);
        accountInput.addTextChangedListener(this);
        confirmAccountInput.addTextChangedListener(this);
        realNameInput.addTextChangedListener(this);

        // loadCommission replaces this loading state with the content on success, or with an error
        // view on failure.
        showLoading();
        loadCommission();
    }

    // 非空判断
    public final boolean hasAllInputs() {
        // Tests only that each field is non-empty; amount limits and whether the two account
        // entries match are checked later, in validateAndConfirm.
        return accountInput.getText().toString().length() > 0
                && amountInput.getText().toString().length() > 0
                && confirmAccountInput.getText().toString().length() > 0
                && realNameInput.getText().toString().length() > 0;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        submitButton.setEnabled(hasAllInputs());
    }

    // 校验并确认提交
    public final void validateAndConfirm() {
        // Checks run in order: balance present, balance at least threshold, amount within bounds,
        // accounts equal. Example: commission 250, threshold 100, input 230 passes every check,
        // and since 230 % 100 = 30 the dialog warns that the remainder is kept.
        if (commission == 0) {
            ToastUtil.showToast(context, "可提现金额为0");
            return;
        }

        if (commission < threshold) {
            ToastUtil.showToast(context, "可提现金额" + threshold + "起提");
            return;
        }

        // The amount is parsed as an integer; text that does not parse gives 0, which the
        // threshold check below rejects whenever threshold is positive.
        double amount = NumberFormats.parseIntOrZero(amountInput.getText().toString());
        if (amount > commission) {
            ToastUtil.showToast(context, "不能大于最大金额");
            return;
        }

        if (amount < threshold) {
            ToastUtil.showToast(context, "金额" + threshold + "元起提");
            return;
        }

        String account = accountInput.getText().toString();
        String confirmAccount = confirmAccountInput.getText().toString();
        if (!account.equals(confirmAccount)) {
            ToastUtil.showToast(context, "两次输入支付宝账户不一致");
            return;
        }

        // The Alert is created once and reused, and the confirm listener is replaced on each
        // press, so a confirmation always acts on the account that was just validated.
        if (alert == null) alert = new Alert();
        String text = amount % threshold > 0 ? "您输入的金额非" + threshold
                + "整数倍，继续提现将保留零头余额，您确定提交吗？" : "您确定提交吗？";
        alert.setMessage(text);
        alert.setConfirmListener(new Alert.ConfirmListener() {
            @Override
            public void onConfirm() {
                // The cache is written before the request is sent, so the entered details are
                // remembered even if the withdrawal then fails.
                accountStore.save(context, account, realNameInput.getText().toString());
                submitWithdrawal();
            }
        });
        alert.showDialog(getSupportFragmentManager());
    }

    /**
     * 加载可提现额度
     */
    public final void loadCommission() {
        HttpClientHelper client = HttpClientHelper.newInstance(context, true);
        String url = "https://api.example/shop/app/commission/queryUserCommision";
        client.get(url, new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                // On failure the screen shows an error view instead of its content, and commission
                // keeps its previous value.
                if (!response.isSuccess()) {
                    showError(R.drawable.mall_ic_err_empty, response.msg, null);
                    return;
                }

                JSONObject object = JSONObject.parse(response.data);
                commission = object.getDouble("commision");
                threshold = object.getInt("redrawThreshold");
                // A zero threshold falls back to 1, so the minimum check and the remainder
                // calculations never work with a step of 0.
                if (threshold == 0) threshold = 1;
                rulesView.setText("提示：");
                rulesView.append(String.valueOf(threshold));
                rulesView.append("元起提/");
                rulesView.append(String.valueOf(threshold));
                rulesView.append("元整数倍起提");
                // The balance is shown, then the content view replaces the loading state.
                balanceView.setText(PriceSpannables.buildHighlightPrice(context, commission));
                showContent();
            }
        });
    }

    /**
     * 提交提现
     */
    public final void submitWithdrawal() {
        // The Loading dialog is created on first use and reused afterwards; the response callback
        // dismisses it whether the request succeeds or fails.
        if (loading == null) loading = new Loading(context);
        loading.setMessage("请稍后...");
        loading.show();

        // The amount is re-read from the field instead of being passed in, so it is the value in
        // the field when the user confirms.
        double amount = NumberFormats.parseIntOrZero(amountInput.getText().toString());
        Map<String, Object> params = new HashMap<>();
        // Sends the amount rounded down to a multiple of threshold: with 230 and a threshold of
        // 100, 230 % 100 = 30, so 200 is sent and the 30 stays in the balance.
        params.put("amount", (amount % threshold) > 0 ? amount - (amount % threshold) : amount);
        params.put("accountInfo", accountInput.getText().toString());
        params.put("realName", realNameInput.getText().toString());
        params.put("way", 0);

        HttpClientHelper client = HttpClientHelper.newInstance(context, true);
        String url = "https://api.example/shop/app/commission/redrawCommision";
        client.post(url, params, new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                loading.dismiss();

                if (!response.isSuccess()) {
                    Alert.showError(getSupportFragmentManager(), response.msg, false);
                    return;
                }

                // The activity finishes only when the success dialog is dismissed; after a failure
                // the user stays on the form to retry.
                Alert.showSuccess(getSupportFragmentManager(), "提交成功", true, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
            }
        });
    }

    /**
     * 缓存的支付宝账户和姓名
     */
    public static final class AliPayAccount {

        public String account;
        public String name;

        /**
         * Reads both values from a properties file in the cache directory. A missing file, a
         * missing key or any read error leaves the field as an empty string, so neither field is
         * ever null after construction.
         */
        public AliPayAccount(Context context) {
            File file = new File(context.getCacheDir(), "ali_pay_account.properties");
            if (!file.exists()) {
                account = "";
                name = "";
                return;
            }

            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                Properties properties = new Properties();
                properties.load(inputStream);
                account = properties.getProperty("account", "");
                name = properties.getProperty("name", "");
            } catch (Exception e) {
                e.printStackTrace();
                account = "";
                name = "";
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }

        /**
         * Rewrites the whole file with both keys. Any failure is printed and swallowed, so the
         * caller cannot tell whether the details were saved.
         */
        public final void save(Context context, String account, String realName) {
            File file = new File(context.getCacheDir(), "ali_pay_account.properties");
            OutputStream outputStream = null;
            try {
                // createNewFile is reached only when the file is absent; if it returns false,
                // nothing is written.
                if (file.exists() || file.createNewFile()) {
                    outputStream = new FileOutputStream(file);
                    Properties properties = new Properties();
                    properties.setProperty("account", account);
                    properties.setProperty("name", realName);
                    properties.store(outputStream, "NEW UPDATE");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.flush();
                        outputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

}
