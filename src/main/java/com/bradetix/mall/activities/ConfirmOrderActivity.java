/*
 * Shows an order confirmation for the items described by the sizeAndNum, buyStyle and spellId
 * extras and turns it into a paid order. setupTitle reads the extras during setContentView; then
 * onCreate hides the pay controls and requests the confirmation data. A successful reply fills the
 * address, first product, total and coupon count, and reveals the pay button. Paying checks the
 * address and total and shows PayMenu. When that menu closes after a confirmation, onDismiss posts
 * the order with PayWay.WXPay. PayHelper then leads to the success screen or, after a failure
 * toast, to the order list.
 */
package com.bradetix.mall.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import base.common.app.listeners.DismissListener;
import base.common.app.listeners.PayCallback;
import base.common.app.utils.ApiClient;
import base.common.app.utils.ImageLoader;
import base.common.app.utils.InjectView;
import base.common.app.utils.JsonUtils;
import base.common.app.utils.MoneyFormatter;
import base.common.app.utils.PayHelper;
import base.common.app.utils.StringUtils;
import base.common.app.utils.TipUtils;

import com.bradetix.mall.R;
import com.bradetix.mall.consts.enums.BuyStyle;
import com.bradetix.mall.consts.enums.PayWay;
import com.bradetix.mall.dialogs.IToast;
import com.bradetix.mall.dialogs.PayMenu;
import com.bradetix.mall.entities.Params;
import com.bradetix.mall.entities.Result;
import com.bradetix.mall.widgets.ConfirmOrderAddressLayout;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 确认订单 activity
 *
 */
@SuppressLint("NonConstantResourceId")
public class ConfirmOrderActivity extends DeprecatedBaseActivity implements DismissListener {

    @InjectView(R.id.addressLayout)
    public ConfirmOrderAddressLayout addressLayout;

    @InjectView(R.id.image)
    public ImageView productImage;

    @InjectView(R.id.title)
    public TextView productTitle;

    @InjectView(R.id.colorName)
    public TextView colorName;

    @InjectView(R.id.unitPrice)
    public TextView unitPriceText;

    @InjectView(R.id.price)
    public TextView totalPriceText;

    /**
     * 优惠券
     */
    @InjectView(R.id.coupon)
    public TextView couponCountText;

    /**
     * 订单留言
     */
    @InjectView(R.id.mark)
    public EditText markInput;

    /**
     * 应付
     */
    @InjectView(R.id.pay2)
    public TextView payableText;

    @InjectView(R.id.ok)
    public TextView payButton;

    /**
     * Request code for the address picker; onActivityResult accepts only results carrying it.
     */
    public final int requestCode = 1000;

    /**
     * 购买方式
     */
    public BuyStyle buyStyle = BuyStyle.SPELL;

    /**
     * 统计价格
     */
    public BigDecimal totalAmount = BigDecimal.ZERO;

    /**
     * 拼团 id
     */
    public String spellId;

    /**
     * 尺码信息字符串
     */
    public String sizeAndNum;


    /**
     * Created on the first pay tap and reused; its confirmed flag tells onDismiss whether to place
     * the order.
     */
    public PayMenu payMenu = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the address picker that carries data updates the layout; the
        // "address" extra is parsed as a JSON string.
        if (requestCode == this.requestCode && resultCode == RESULT_OK && data != null) {
            //选择地址后
            JSONObject object = JsonUtils.parseObject(data.getStringExtra("address"));
            addressLayout.fillAddress(object);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.addressLayout:
                openAddressList();
                break;
            case R.id.ok:
                showPayMenu();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131427378);

        //默认隐藏应付文本和支付按钮
        payableText.setVisibility(View.GONE);
        // The pay controls stay hidden until onConfirmToPayResult gets a successful reply.
        payButton.setVisibility(View.GONE);

        payButton.setOnClickListener(this);
        payButton.setText("立即支付");

        addressLayout.setOnClickListener(this);

        // Any style other than "REFRESH" counts as the first load. No dialog is shown, and a
        // failure goes to the full-screen error view instead of a toast.
        loadConfirmData("努力加载中...");
        showLoadWaitView();
    }

    @Override
    public void setupTitle() {
        titleBar.setTitle("立即支付");

        Intent intent = getIntent();

        //获取尺码SizeNum字符串
        sizeAndNum = intent.getStringExtra("sizeAndNum");

        //获取购买方式
        buyStyle = (BuyStyle) intent.getSerializableExtra("buyStyle");

        // Read during the base setContentView, so these are set before onCreate calls
        // loadConfirmData.
        spellId = intent.getStringExtra("spellId");
    }

    @Override
    public void onDismiss() {
        // Closing the menu without confirming places no order.
        if (payMenu == null || !payMenu.confirmed) {
            return;
        }

        // Cleared before the request so a later dismiss cannot submit the same order twice.
        payMenu.confirmed = false;

        Params params = new Params();

        params.add("spellId", spellId);
        params.add("buyStyle", buyStyle.getStyle());
        params.add("colorNums", sizeAndNum);

        //地址id
        params.add("addressId", addressLayout.getAddressId());

        //优惠券
        int couponId = 0;
        params.add("couponId", couponId);

        //设置为微信支付
        int payType = PayWay.WXPay.value();

        params.add("payType", payType);

        //用户留言
        params.add("mark", markInput.getText().toString());

        // Only creates the dialog if needed; it is shown below and dismissed in onPayOrderResult.
        showLoadingDialog();

        loadingDialog.setMessage("请稍后...");
        loadingDialog.showDialog(getSupportFragmentManager());

        //执行支付，生成订单
        ApiClient
                .with(context)
                .params(params)
                .url("/shop/app/order/pay")
                .execute(result -> onPayOrderResult(result));
    }

    /**
     * 加载确认订单数据
     *
     * @param style 请求类型
     */
    public final void loadConfirmData(final String style) {

        if (style.equals("REFRESH")) {
            showLoadingDialog();
            loadingDialog.showDialog(getSupportFragmentManager());
        }

        Params params = new Params();

        params.add("buyStyle", buyStyle.getStyle());

        // spellId is optional for this request and sent only when non-empty.
        if (!StringUtils.isEmpty(spellId)) {
            params.add("spellId", spellId);
        }
        params.add("colorNums", sizeAndNum);

        ApiClient
                .with(context)
                .url("/shop/app/order/confirmToPay")
                .params(params)
                .execute(result -> onConfirmToPayResult(style, result));
    }

    /**
     * 确认订单响应
     *
     * @param style  请求类型
     * @param result 结果
     */
    private void onConfirmToPayResult(String style, Result result) {
        // Only a refresh opened the dialog, so only a refresh dismisses it.
        if (style.equals("REFRESH")) {
            loadingDialog.dismiss();
        }

        if (result.isSuccessful()) {

            //绑定商品和地址信息
            bindOrderInfo(result);

            payButton.setVisibility(View.VISIBLE);
            payableText.setVisibility(View.VISIBLE);

            showContent();
        } else {
            // A refresh keeps the loaded content and shows a toast; a first load has nothing to
            // show, so it swaps to the error view.
            if (style.equals("REFRESH")) {
                IToast.create(getSupportFragmentManager())
                        .showText(result.msg);
            } else {
                showLoadError(result.msg);
            }
        }
    }

    /**
     * 绑定订单信息
     *
     * @param result 结果
     */
    public final void bindOrderInfo(Result result) {
        JSONObject object = JsonUtils.parseObject(result.data);

        //绑定地址
        addressLayout.showAddress(object);

        //获取购物车列表
        JSONArray shopCartList = JsonUtils.getArray(object, "shopCartList");

        //绑定第一个商品信息
        if (StringUtils.isNotEmpty(shopCartList)) {
            //获取商品对象
            JSONObject product = JsonUtils.getObject(shopCartList, 0);

            // Only the first cart item is displayed, however many the list holds.
            String icon = JsonUtils.getString(product, "icon");
            int thumbSize = context.getResources().getDimensionPixelSize(2131099801);

            ImageLoader.load(productImage, icon, thumbSize);

            productTitle.setText(JsonUtils.getString(product, "productTitle"));
            colorName.setText(JsonUtils.getString(product, "colorName"));

            double unitPrice = JsonUtils.getDouble(product, "price");
            unitPriceText.setText(MoneyFormatter.format(unitPrice));
        }

        //总价
        double total = JsonUtils.getDouble(object, "total");
        // Kept as BigDecimal for the zero check in showPayMenu and for the PayMenu amount.
        totalAmount = BigDecimal.valueOf(total);

        totalPriceText.setText(MoneyFormatter.format(total));

        //优惠券列表
        JSONArray fitCoupons = JsonUtils.getArray(object, "fitCoupons");
        // For example, 3 fitting coupons give "3 张可用"; no coupons clears the text.
        if (StringUtils.isNotEmpty(fitCoupons)) {
            couponCountText.setText(String.valueOf(fitCoupons.length()));
            couponCountText.append(" 张可用");
        } else {
            couponCountText.setText("");
        }

        // Builds "应付：¥" followed by the formatted total. Each part gets its own absolute size, and
        // the amount is bold.
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        SpannableString span1 = new SpannableString("应付：");
        AbsoluteSizeSpan sizeSpan1 = new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(2131099791));
        span1.setSpan(sizeSpan1, 0, span1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.append(span1);

        SpannableString span2 = new SpannableString("¥");
        AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(2131099787));
        span2.setSpan(sizeSpan2, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.append(span2);

        SpannableString span3 = new SpannableString(MoneyFormatter.format(total));
        AbsoluteSizeSpan sizeSpan3 = new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(2131099791));
        span3.setSpan(sizeSpan3, 0, span3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span3.setSpan(new StyleSpan(Typeface.BOLD), 0, span3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.append(span3);

        payableText.setText(spanBuilder);
    }

    /**
     * 执行支付处理
     *
     * @param result 结果
     */
    private void onPayOrderResult(Result result) {
        loadingDialog.dismiss();

        // On failure the user stays here and can tap pay again.
        if (!result.isSuccessful()) {
            IToast.create(getSupportFragmentManager()).showText(result.msg);
            return;
        }

        //获取订单对象
        final JSONObject orderJsonObject = JsonUtils.parseObject(result.data);

        //订单创建成功，跳转支付
        PayHelper.create(context)
                .setPayWay(PayWay.WXPay)
                .setOrder(orderJsonObject)
                .pay(new PayCallback() {
                    @Override
                    public void onSuccess() {
                        openPaySuccess(orderJsonObject);
                    }

                    @Override
                    public void onFailure() {
                        // After the failure toast is dismissed, the order list opens.
                        IToast.create(getSupportFragmentManager())
                                .withDismissListener(() -> goToOrderList())
                                .showText("支付失败");
                    }

                    private void goToOrderList() {
                        openOrderList();
                    }
                });
    }

    /**
     * 打开地址列表页面
     */
    public final void openAddressList() {
        Intent intent = new Intent(context, AddressListActivity.class);
        intent.putExtra("addressId", addressLayout.getAddressId());
        intent.putExtra("isFromChooseActivity", true);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 订单支付完毕后，显示结果
     *
     * @param object 订单对象
     */
    public final void openPaySuccess(JSONObject object) {
        JSONArray products = JsonUtils.getArray(object, "products");

        int orderId = JsonUtils.getInt(object, "orderId");

        ((App) getApplication()).removeActivity(this);

        // Products travel as the UTF-8 bytes of the JSON array and buyStyle as a Serializable;
        // this screen finishes after starting the next one.
        Intent intent = new Intent(context, PaySuccessActivity.class);
        intent.putExtra("orderId", orderId);

        //商品数组
        intent.putExtra("products", products.toString().getBytes(StandardCharsets.UTF_8));

        //购买方式
        intent.putExtra("buyStyle", buyStyle);
        startActivity(intent);
        finish();
    }

    /**
     * 支付失败后，跳转到订单列表
     */
    public final void openOrderList() {
        ((App) getApplication()).removeActivity(this);

        Intent intent = new Intent(context, OrderListActivity.class);

        int state = 1;

        //设置订单状态
        intent.putExtra("state", state);

        startActivity(intent);
        finish();
    }

    /**
     * 显示支付方式对话框
     */
    public final void showPayMenu() {
        int addressId = addressLayout.getAddressId();
        // An address id of 0 means none is chosen yet.
        if (addressId == 0) {
            TipUtils.showTipInView(contentFrame, "请先选择收货地址");
            return;
        }

        // compareTo ignores scale, so a total parsed as 0.0 (scale 1) still counts as zero, which
        // equals would not.
        if (totalAmount.compareTo(BigDecimal.ZERO) == 0) {
            TipUtils.showTipInView(contentFrame, "支付金额错误");
            return;
        }

        if (payMenu == null) {
            payMenu = new PayMenu();
        }

        // Amount and listener are set on every tap so the menu shows the latest loaded total.
        payMenu.setAmount(totalAmount);
        payMenu.setDismissListener(this);
        payMenu.showDialog(getSupportFragmentManager());
    }

}
