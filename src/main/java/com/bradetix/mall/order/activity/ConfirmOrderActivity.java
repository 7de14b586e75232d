/*
 * Runs the order confirmation screen. It reads the ids string, order type, brand id and an
 * optional UTF-8 uuid list from the launching intent. It posts them to the confirm endpoint and
 * fills the address, coupon, goods list and totals from the returned orderData. The payable amount
 * (payAmount) is recomputed by buildPriceText whenever the coupon or delivery choice changes.
 * showPayMenu gates on address, delivery type and amount. submitOrder then posts the order and
 * passes the response to a PaymentHandler, ending on the pay-success screen or the order list.
 * onCreate expects idAndNos and clickListener to be set by initViews and initData before its own
 * checks run.
 */
package com.bradetix.mall.order.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.App;
import com.bradetix.mall.common.base.BaseActivity;
import com.bradetix.mall.common.dialog.Loading;
import com.bradetix.mall.common.widget.TitleBar;
import com.bradetix.mall.entity.Address;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.enums.IntentResult;
import com.bradetix.mall.enums.PayWay;
import com.bradetix.mall.enums.Post;
import com.bradetix.mall.mall.activity.AddressChooseActivity;
import com.bradetix.mall.mall.activity.PaySuccessActivity;
import com.bradetix.mall.mall.dialog.PayMenu;
import com.bradetix.mall.order.widget.ConfirmOrderAddressLayout;
import com.bradetix.mall.order.widget.ConfirmOrderCouponLayout;
import com.bradetix.mall.util.GlideUtils;

import app.db.CheckedIdStore;
import app.view.binding.ViewId;
import app.view.filter.InputFilterImpl;
import app.listener.DebouncedClickListener;
import app.listener.OnItemClickListener;
import app.common.CartUtil;
import app.common.DensityUtils;
import app.common.EmptyChecks;
import app.common.HttpClientHelper;
import app.common.JsonHelper;
import app.common.NumberFormats;
import app.common.PaymentHandler;
import app.common.ToastUtil;
import app.common.UrlUtil;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The click listener switches on R.id values, which lint flags as non-constant in library modules;
 * this suppresses that warning.
 */
@SuppressLint("NonConstantResourceId")
public class ConfirmOrderActivity extends BaseActivity {

    @ViewId(R.id.order_confirm_address)
    public ConfirmOrderAddressLayout addressLayout;

    @ViewId(R.id.order_confirm_normal)
    public CheckedTextView normalPostView;

    @ViewId(R.id.order_confirm_sf)
    public CheckedTextView sfPostView;

    @ViewId(R.id.order_confirm_coupon_layout)
    public ConfirmOrderCouponLayout couponLayout;

    @ViewId(R.id.order_confirm_goods_container)
    public LinearLayout goodsContainer;

    @ViewId(R.id.order_confirm_remark)
    public EditText remarkEdit;

    @ViewId(R.id.order_confirm_total)
    public TextView priceText;

    @ViewId(R.id.order_pay_total)
    public TextView payTotalText;

    /**
     * Sent to the server under "shopCartIds" or "colorNums", depending on type; an empty or null
     * value stops the screen in onCreate with an error.
     */
    public String idAndNos = null;
    public View.OnClickListener clickListener = null;
    public JSONObject orderData = null;
    /**
     * Read from the intent with a default of 1, which putOrderIds treats as ordering by product
     * model.
     */
    public int type;   //订单类型
    public int brandId;
    /**
     * Stays 0 until the user taps a delivery option; showPayMenu refuses to continue while it is
     * 0, and adjustPostFee only adds a fee for the normal type.
     */
    public int postType = 0; //0:未选择快递方式
    /**
     * Written as a side effect of buildPriceText and read by showPayMenu, so it always reflects
     * the last rendered payable amount.
     */
    public double payAmount = 0.0D;
    public PayMenu payMenu = null;
    /**
     * Cleared from CheckedIdStore once the pay request returns, whether or not it succeeded; stays
     * null when the intent carries no bytes.
     */
    public String uuids = null;


    @Override
    public void initData() {
        // One debounced listener is shared by every clickable view and dispatches on the view id,
        // so rapid repeat taps do not open dialogs or submit twice.
        clickListener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                switch (v.getId()) {
                    case R.id.order_confirm_address:
                        openAddressChoose();
                        break;
                    case R.id.order_confirm_coupon_layout:
                        couponLayout.openCouponList(orderData);
                        break;
                    case R.id.order_confirm_sf:
                        setPostType(Post.SF.getType());
                        break;
                    case R.id.order_confirm_normal:
                        setPostType(Post.NORMAL.getType());
                        break;
                    case R.id.pay_action:
                        showPayMenu();
                        break;
                }
            }
        };
    }


    @Override
    public void initViews() {
        TitleBar titleBar = findViewById(R.id.ui_titleBar);
        titleBar.setBackTitle("确认订单");
        Intent intent = getIntent();
        idAndNos = intent.getStringExtra("idAndNos");
        type = intent.getIntExtra("type", 1);
        brandId = intent.getIntExtra("brandId", 0);

        // The uuid list arrives as a byte array; a missing or zero-length array leaves uuids null.
        byte[] bytes = intent.getByteArrayExtra("uuidList");
        if (bytes != null && bytes.length > 0) {
            uuids = new String(bytes, StandardCharsets.UTF_8);
        }
    }

    /**
     * 打开地址选择界面
     */
    public final void openAddressChoose() {
        Intent intent = new Intent(context, AddressChooseActivity.class);
        intent.putExtra("checkedId", addressLayout.getAddressId());
        // With no address chosen yet (id 0), the chooser is told to start in add mode.
        intent.putExtra("isAdd", addressLayout.getAddressId() == 0);
        // The chosen address comes back through onActivityResult under the Address request code.
        startActivityForResult(intent, IntentResult.Address.code());
    }

    /**
     * 构造金额显示形式
     */
    public final Spanned buildPriceText() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString s1 = new SpannableString("应付：");
        s1.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 15.0F)), 0, s1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(s1);
        SpannableString s2 = new SpannableString("¥");
        s2.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 11.0F)), 0, s2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(s2);
        // The coupon is applied before the delivery fee, so the 300 threshold is tested on the
        // discounted amount. For example, if the coupon step returns 290 and normal delivery is
        // selected, the payable amount becomes 296. orderData must already be loaded.
        payAmount = couponLayout.applyCoupon(orderData.getDouble("total"));
        payAmount = adjustPostFee(payAmount);
        SpannableString s3 = new SpannableString(" " + NumberFormats.formatPriceTrim(payAmount));
        s3.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 15.0F)), 0, s3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(s3);
        return builder;
    }

    /**
     * 普通快递金额小于300时加6元，顺丰不调整
     * @param amount 实付总价
     */
    public final double adjustPostFee(double amount) {
        if (postType == Post.NORMAL.getType() && amount < 300) {
            // BigDecimal.valueOf uses the decimal string form, so 299.9 becomes exactly 305.9
            // rather than a binary rounding artefact. An amount of exactly 300 gets no fee because
            // the test is strict.
            amount = BigDecimal.valueOf(amount).add(BigDecimal.valueOf(6)).doubleValue();
        }
        return amount;
    }

    /**
     * 确认下单：立即支付
     */
    public final void submitOrder(PayWay payWay) {
        Map<String, Object> params = new HashMap<>();
        params.put("addressId", addressLayout.getAddressId());
        params.put("couponId", couponLayout.getCouponId());
        params.put("postType", postType);
        params.put("payType", payWay.value());
        params.put("mark", remarkEdit.getText().toString());
        params.put("toPayType", type);
        // Adds the ids under the key chosen by type.
        putOrderIds(params);
        // The loading dialog is created lazily and reused across submissions.
        if (loading == null)
            loading = new Loading(context);
        loading.show();
        HttpClientHelper.newInstance(context, true).post("https://api.example/shop/app/order/pay", params, new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                loading.dismiss();
                // The checked ids are removed before the response is examined, so they are cleared
                // on failure as well as success.
                CheckedIdStore.removeCheckedIds(context, uuids);
                if (response.isSuccess()) {
                    // This local orderData is the pay response and shadows the confirmation data
                    // field; goToPaySuccess reads products, orderId and shopCartList from it.
                    JSONObject orderData = JSONObject.parse(response.data);
                    PaymentHandler handler = PaymentHandler.create(context, payWay);
                    handler.pay(orderData, new PaymentHandler.PayCallback() {
                        @Override
                        public void onSuccess() {
                            //跳转支付成功
                            goToPaySuccess(orderData);
                        }

                        @Override
                        public void onFailure() {
                            //支付信息错误
                            ToastUtil.showToast(context, "支付信息错误");
                            // When payment fails the screen still leaves for the order list
                            // instead of letting the user retry here.
                            goToOrderList();
                        }
                    });
                } else {
                    //支付失败：提示框
                    ToastUtil.showToast(context, response.msg);
                    goToOrderList();
                }
            }
        });
    }

    /**
     * 加载并显示订单中的所有商品
     */
    public final void showGoodsList() {
        JSONArray cartList = orderData.getJSONArray("shopCartList");
        int size = cartList.size();
        LayoutInflater inflater = LayoutInflater.from(context);
        // The 5dp value, converted to pixels, is passed as the rounding amount for each product
        // image.
        int dpValue = DensityUtils.dpToPx(context, 5.0F);
        for (int i = 0; i < size; i++) {
            JSONObject data = cartList.getJSONObject(i);
            // Rows are inflated without attaching and then appended, and the container is never
            // cleared, so each call adds another full set.
            View item = inflater.inflate(R.layout.order_confirm_item, goodsContainer, false);
            ImageView iconImg = item.findViewById(R.id.order_confirm_item_icon);
            GlideUtils.loadRoundImageFromView(iconImg, UrlUtil.toFullUrl(data.getString("icon")), dpValue);
            TextView nameText = item.findViewById(R.id.order_confirm_item_name);
            nameText.setText(data.getString("productTitle"));
            TextView nbText = item.findViewById(R.id.order_confirm_item_nb);
            nbText.setText("数量：x");
            nbText.append(String.valueOf(data.getInt("num")));
            nbText.append("　　");
            nbText.append(data.getString("colorName"));
            nbText.append(data.getString("colorSize"));
            // This local priceText is the row's own view and hides the total-price field of the
            // same name.
            TextView priceText = item.findViewById(R.id.order_confirm_item_price);
            priceText.setText("¥");
            priceText.append(NumberFormats.formatPriceTrim(data.getDouble("price")));
            goodsContainer.addView(item);
        }
    }

    /**
     * 设置/修改快递方式
     *
     * @param postType 快递方式
     */
    public final void setPostType(int postType) {
        // A selected coupon of type 2 blocks the switch to SF delivery; the method returns with
        // the previous delivery type and check marks untouched.
        if (EmptyChecks.isJsonObjectNotEmpty(couponLayout.getCheckedCoupon())) {
            //选中的是包邮券
            int couponType = couponLayout.getCheckedCoupon().getInt("type");
            if (couponType == 2 && postType == Post.SF.getType()) {
                ToastUtil.showToast(context, "使用包邮券状态下不能使用顺丰到付");
                return;
            }
        }
        this.postType = postType;
        // Both views are set from the same value, so at most one is checked, and the payable text
        // is rebuilt so any delivery fee change shows at once.
        normalPostView.setChecked(postType == Post.NORMAL.getType());
        sfPostView.setChecked(this.postType == Post.SF.getType());
        payTotalText.setText(buildPriceText());
    }

    /**
     * 读取商品信息并显示
     */
    public final void loadConfirmData() {
        Map<String, Object> param = new HashMap<>();
        param.put("type", type);
        param.put("brandId", brandId);
        // Type 0 sends the ids as "shopCartIds"; any other type sends them as "colorNums".
        param.put(type == 0 ? "shopCartIds" : "colorNums", idAndNos);
        HttpClientHelper.newInstance(context, true).post("https://api.example/shop/app/order/confirmToPay", param, new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                if (response.isSuccess()) {
                    orderData = JSONObject.parse(response.data);
                    double totalAmount = orderData.getDouble("total");
                    priceText.setText("¥");
                    // The goods total is shown with two fixed decimals, whereas the payable amount
                    // uses the trimmed format.
                    priceText.append(NumberFormats.formatPriceTwoDecimals(totalAmount));
                    addressLayout.setAddress(orderData);    //地址显示
                    // The coupon layout needs the total and the coupon data before buildPriceText
                    // asks it to apply the coupon.
                    couponLayout.setTotalAmount(totalAmount);
                    couponLayout.setCoupon(orderData);  //优惠券显示
                    payTotalText.setText(buildPriceText());    //显示应付
                    showGoodsList();    //商品列表
                    // Replaces the loading state shown in onCreate; on failure showError replaces
                    // it instead.
                    showContent();
                } else {
                    //加载错误，提示用户
                    showError(R.drawable.error_order_no, response.msg, null);
                }
            }
        });
    }

    public final void putOrderIds(Map<String, Object> params) {
        // Type 1 orders by product model; every other value is sent as cart ids.
        if (type == 1) {
            //按商品型号下单
            params.put("colorNums", idAndNos);
        } else {
            //按购物车下单
            params.put("shopCartIds", idAndNos);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, or results without data, leave the current selection unchanged.
        if (resultCode == RESULT_OK && data != null) {
            IntentResult intentResult = IntentResult.result(requestCode);
            switch (intentResult) {
                case Coupon:
                    //更改选中的优惠券
                    int checkedIndex = data.getIntExtra("checkedIndex", -1);
                    // A missing index arrives as -1 and is passed on to the coupon layout
                    // unchanged.
                    couponLayout.selectCoupon(orderData, checkedIndex);
                    //调整支付金额
                    payTotalText.setText(buildPriceText());
                    break;
                case Address:
                    //地址选择
                    Address address = (Address) data.getSerializableExtra("address");
                    // The Address object is turned into JSON and stored under "address", so
                    // setAddress can read it the same way as the server data. The payable amount
                    // is not recomputed here.
                    if (address != null && orderData != null) {
                        String json = JsonHelper.toJson(address);
                        JSONObject addrData = JSONObject.parse(json);
                        orderData.put("address", addrData);
                        //地址显示
                        addressLayout.setAddress(orderData);
                    }
                    break;
            }
        }
    }


    /**
     * 前往支付成功
     */
    public final void goToPaySuccess(JSONObject data) {
        JSONArray products = data.getJSONArray("products");
        int orderId = data.getInt("orderId");
        //结束其它界面
        ((App) getApplication()).finishOtherActivities(this);
        //前往支付成功
        Intent intent = new Intent(context, PaySuccessActivity.class);
        intent.putExtra("orderId", orderId);
        // Products travel as the UTF-8 bytes of their JSON text.
        intent.putExtra("products", products.toString().getBytes(StandardCharsets.UTF_8));
        startActivity(intent);
        JSONArray cartList = data.getJSONArray("shopCartList");
        JSONArray uuidList = new JSONArray();
        int size = cartList.size();
        for (int i = 0; i < size; i++) {
            JSONObject dataAt = cartList.getJSONObject(i);
            // Each cart entry's uuid is collected so the matching local cart items can be removed.
            uuidList.add(dataAt.getString("uuid"));
        }
        //删除选中的购物车项
        CartUtil.removeCheckedCartItems(context, uuidList);
        finish();
    }

    /**
     * 前往订单列表，并结束其它界面
     */
    public final void goToOrderList() {
        //结束其它界面
        ((App) getApplication()).finishOtherActivities(this);
        //前往订单列表
        Intent intent = new Intent(context, OrderListActivity.class);
        // Opens the order list with state 1.
        intent.putExtra("state", 1);
        startActivity(intent);
        finish();
    }

    /**
     * 显示支付选择框
     */
    public final void showPayMenu() {
        // The checks run in order: address, delivery type, then amount, and each shows its own
        // message.
        if (addressLayout.getAddressId() == 0) {
            ToastUtil.showToast(context, "请先选择收货地址");
            return;
        }
        if (postType == 0) {
            ToastUtil.showToast(context, "请选择快递方式");
            return;
        }
        if (payAmount == 0) {
            ToastUtil.showToast(context, "支付金额错误");
            return;
        }
        // The menu is created once and reused; amount, pay types and callback are refreshed on
        // every call so they match the current state.
        if (payMenu == null) {
            payMenu = new PayMenu();
        }
        payMenu.setAmount(payAmount);
        // The available pay types come from the confirmation data's "payDiscount" array.
        JSONArray payDiscount = orderData.getJSONArray("payDiscount");
        payMenu.setPayTypes(payDiscount);
        payMenu.setPayCallback(new OnItemClickListener<PayWay>() {
            @Override
            public void onItemClick(PayWay data, int position) {
                //下单购买
                submitOrder(data);
            }
        });
        payMenu.showDialog(getSupportFragmentManager());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        // Binds the @ViewId fields from views found under the root layout; the later calls use
        // those fields.
        findViews(R.id.ui_confirm_order_root);
        // With no ids to order, no listeners are attached and no request is sent.
        if (idAndNos == null || idAndNos.equals("")) {
            showError(R.drawable.error_order_no, "数据错误", null);
            return;
        }
        addressLayout.setOnClickListener(clickListener);
        sfPostView.setOnClickListener(clickListener);
        normalPostView.setOnClickListener(clickListener);
        couponLayout.setOnClickListener(clickListener);
        // Remark input passes through InputFilterImpl and a length limit of 80 characters.
        InputFilter[] inputFilters = new InputFilter[2];
        inputFilters[0] = new InputFilterImpl();
        inputFilters[1] = new InputFilter.LengthFilter(80);
        remarkEdit.setFilters(inputFilters);
        findViewById(R.id.pay_action).setOnClickListener(clickListener);
        // The loading state stays until loadConfirmData's callback shows either the content or an
        // error.
        showLoading();
        loadConfirmData();
    }
}
