/*
 * Shows one after-sale request and lets the user cancel or delete it, copy its number or return
 * address, and fill in return shipping. onCreate inflates the layout, binds the ViewId fields,
 * wires every tappable view to the shared clickListener built in initData, then fetches the record
 * by serveId, which initViews resolves from the launching Intent. On success the response is
 * merged into serveData and the bind methods fill each section from it. serveData is the single
 * source all actions read from, and a shipping result from the input screen is written back into
 * it before the return section is rebound.
 */
package com.bradetix.mall.order.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseActivity;
import com.bradetix.mall.common.dialog.Alert;
import com.bradetix.mall.common.dialog.Loading;
import com.bradetix.mall.common.widget.TitleBar;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.enums.AfterSalesTypes;
import com.bradetix.mall.order.widget.AfterSalesProgress;
import com.bradetix.mall.util.GlideUtils;

import app.view.binding.ViewId;
import app.listener.DebouncedClickListener;
import app.config.GlobalState;
import app.common.ChatHelper;
import app.common.DensityUtils;
import app.common.HttpClientHelper;
import app.common.NumberFormats;
import app.common.ToastUtil;
import app.common.UrlUtil;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * 售后申请单详情。
 */
@SuppressLint("NonConstantResourceId")
public class AfterSaleDetailActivity extends BaseActivity {

    /**
     * Each ViewId field names the view it belongs to; onCreate calls findViews after
     * setContentView and before touching any of these fields.
     */
    @ViewId(R.id.salesProgress)
    public AfterSalesProgress progress;
    @ViewId(R.id.receiverText)
    public TextView receiverText;
    @ViewId(R.id.addressText)
    public TextView addressText;
    /**
     * bindReturnInfo treats child 0 as always shown, children 2 and 4 as the tracking-number and
     * company TextViews, and the last child as the prompt shown while no number is filled.
     */
    @ViewId(R.id.logisticsSteps)
    public GridLayout logisticsSteps;//物流填写区域
    @ViewId(R.id.listContainer)
    public LinearLayout detailContainer;
    @ViewId(R.id.salesIdText)
    public TextView salesIdText;
    @ViewId(R.id.createTimeText)
    public TextView createTimeText;
    @ViewId(R.id.serveTypeText)
    public TextView serveTypeText;
    @ViewId(R.id.reasonText)
    public TextView reasonText;
    @ViewId(R.id.amountText)
    public TextView amountText;
    @ViewId(R.id.deliveryNameText)
    public TextView deliveryNameText;
    @ViewId(R.id.deliveryPhoneText)
    public TextView deliveryPhoneText;
    @ViewId(R.id.deliveryAddressText)
    public TextView deliveryAddressText;
    @ViewId(R.id.deleteView)
    public View deleteView;
    @ViewId(R.id.cancelButton)
    public Button cancelButton;

    /**
     * Stays 0 when neither the Intent extra nor the deep-link query gives a usable id; it is then
     * sent as-is in the detail request.
     */
    public int serveId;
    /**
     * Filled by loadServeDetail and updated by onActivityResult; every bind, copy and dialog
     * method reads from this one object, so they only hold meaningful data after a successful
     * load.
     */
    public final JSONObject serveData = new JSONObject();
    /**
     * Must already be built by initData when onCreate attaches it, otherwise the views get no
     * click handling.
     */
    public View.OnClickListener clickListener = null;

    @Override
    public void initData() {
        // One debounced listener serves all five tappable views and dispatches on the view id, so
        // rapid repeat taps do not open two dialogs or two input screens.
        clickListener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                int id = v.getId();
                if (id == R.id.logisticsSteps) {
                    openLogisticsInput();
                } else if (id == R.id.deleteView) {
                    showDeleteDialog();
                } else if (id == R.id.copyBtn) {
                    copySalesId();
                } else if (id == R.id.cancelButton) {
                    showCancelDialog();
                } else if (id == R.id.copyAddress) {
                    copyReturnAddress();
                }
            }
        };
    }

    @Override
    public void initViews() {
        TitleBar titleBar = findViewById(R.id.actionBar);
        // The right action of the title bar opens customer chat instead of any order action.
        titleBar.setBackTitleAndRightAction("订单详情", new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ChatHelper.openChat(context);
            }
        });
        //售后单申请编号
        Intent intent = getIntent();
        // The explicit "id" extra wins; only when it is missing or 0 is the deep-link query read,
        // e.g. "?serveId=42" gives 42, while "abc" or "-5" fail the digits-only check and leave 0.
        this.serveId = intent.getIntExtra("id", 0);
        if (this.serveId == 0) {
            Uri uri = intent.getData();
            if (uri != null) {
                String idKey = uri.getQueryParameter("serveId");
                if (idKey != null && idKey.matches("[0-9]+")) {
                    this.serveId = NumberFormats.parseIntOrZero(idKey);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_sale_detail);
        // Must run after setContentView so the ViewId fields resolve inside the inflated layout
        // before the listener wiring below uses them.
        findViews(R.id.wholeScroller);
        //设置监听
        logisticsSteps.setOnClickListener(clickListener);
        findViewById(R.id.copyAddress).setOnClickListener(clickListener);
        findViewById(R.id.copyBtn).setOnClickListener(clickListener);
        deleteView.setOnClickListener(clickListener);
        // Both actions start hidden; bindDeliveryInfo shows exactly one of them once the record's
        // state is known, so no action can fire before serveData holds an id.
        deleteView.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        cancelButton.setOnClickListener(clickListener);
        cancelButton.setText("取消申请");
        // The loading state stays up until loadServeDetail calls showContent on success or
        // showError on failure.
        showLoading();
        loadServeDetail();
    }

    /**
     * 删除提示
     */
    public final void showDeleteDialog() {
        // One Alert is reused for both delete and cancel, so its message and confirm listener are
        // overwritten on every call before it is shown.
        if (this.alert == null) {
            this.alert = new Alert();
        }
        this.alert.setMessage("您确定删除此售后记录吗？");
        this.alert.setConfirmListener(new Alert.ConfirmListener() {
            @Override
            public void onConfirm() {
                if (loading == null) {
                    loading = new Loading(context);
                }
                loading.setMessage("请稍后...");
                loading.show();
                Map<String, Object> params = new HashMap<>();
                // Sends the id from the loaded record, not serveId; this is reachable only after a
                // load because the delete view becomes visible in bindDeliveryInfo.
                params.put("serveId", serveData.getInt("id"));
                String url = "https://api.example/shop/open/serve/del";
                HttpClientHelper.newInstance(context, true).post(url, params, new HttpClientHelper.ResponseCallback() {
                    @Override
                    public void onResult(RestResponse response) {
                        loading.dismiss();
                        if (!response.isSuccess()) {
                            Alert.showError(getSupportFragmentManager(), response.msg, false);
                        } else {
                            Alert.showSuccess(getSupportFragmentManager(), "操作成功", true, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // The shared flag is set before closing, and only on the
                                    // success path, after the success alert is dismissed.
                                    GlobalState.enabled = true;
                                    finish();
                                }
                            });
                        }
                    }
                });
            }
        });
        this.alert.showDialog(getSupportFragmentManager());
    }

    /**
     * 取消申请提示
     */
    public final void showCancelDialog() {
        if (this.alert == null) {
            this.alert = new Alert();
        }
        this.alert.setMessage("您确定取消此售后吗？");
        // Same flow as showDeleteDialog against the cancel endpoint; the cancel button is visible
        // only when state is neither 2 nor 3.
        this.alert.setConfirmListener(new Alert.ConfirmListener() {
            @Override
            public void onConfirm() {
                if (loading == null) {
                    loading = new Loading(context);
                }
                loading.setMessage("请稍后...");
                loading.show();
                Map<String, Object> params = new HashMap<>();
                params.put("serveId", serveData.getInt("id"));
                String url = "https://api.example/shop/open/serve/cancel";
                HttpClientHelper.newInstance(context, true).post(url, params, new HttpClientHelper.ResponseCallback() {
                    @Override
                    public void onResult(RestResponse response) {
                        loading.dismiss();
                        if (!response.isSuccess()) {
                            Alert.showError(getSupportFragmentManager(), response.msg, false);
                        } else {
                            Alert.showSuccess(getSupportFragmentManager(), "操作成功", true, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    GlobalState.enabled = true;
                                    finish();
                                }
                            });
                        }
                    }
                });
            }
        });
        this.alert.showDialog(getSupportFragmentManager());
    }

    /**
     * 复制单号
     */
    public final void copySalesId() {
        ClipboardManager clp = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clp == null) {
            ToastUtil.showToast(context, "无权复制");
        } else {
            // Copies the text currently displayed, which is the salesId bindDeliveryInfo put
            // there, not a value read again from serveData.
            ClipData clipData = ClipData.newPlainText("", this.salesIdText.getText().toString());
            clp.setPrimaryClip(clipData);
            ToastUtil.showToast(context, "复制成功");
        }
    }

    /**
     * 复制退货地址
     */
    public final void copyReturnAddress() {
        ClipboardManager clp = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clp == null) {
            ToastUtil.showToast(context, "无权复制");
        } else {
            // Builds "name phone" on the first line and the address on the second, the same three
            // fields bindReturnInfo displays.
            JSONObject consignee = this.serveData.getJSONObject("sendBackAddress");
            StringBuilder content = new StringBuilder();
            content.append(consignee.getString("name")).append(" ");
            content.append(consignee.getString("phone")).append("\n");
            content.append(consignee.getString("address"));
            ClipData clipData = ClipData.newPlainText("", content.toString());
            clp.setPrimaryClip(clipData);
            ToastUtil.showToast(context, "复制成功");
        }
    }

    /**
     * 跳转到物流信息填写界面
     */
    public final void openLogisticsInput() {
        Intent intent = new Intent(context, AfterSaleInputLogisticsActivity.class);
        // The record id and the serveDetails array are passed on; the array travels as UTF-8 bytes
        // of its JSON text under the "colors" key.
        int id = serveData.getInt("id");
        JSONArray serveDetails = serveData.getJSONArray("serveDetails");
        intent.putExtra("id", id);

        intent.putExtra("colors", serveDetails.toString().getBytes(StandardCharsets.UTF_8));
        // Request code 100 is the only one onActivityResult handles.
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 100 with data counts; "code" becomes trackNumber and
        // "name" becomes expressCompany, and rebinding then switches the logistics grid to its
        // filled state without reloading.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            if (data != null) {
                serveData.put("trackNumber", data.getStringExtra("code"));
                serveData.put("expressCompany", data.getStringExtra("name"));
                bindReturnInfo();
            }
        }
    }

    /**
     * 加载售后单详情
     */
    public final void loadServeDetail() {
        String url = "https://api.example/shop/open/serve/serveDetail?serveId=" + serveId;
        HttpClientHelper.newInstance(context, true).get(url, new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                if (!response.isSuccess()) {
                    // On failure nothing is bound, so serveData stays empty and the cancel and
                    // delete actions stay hidden.
                    showError(0, response.msg, null);
                } else {
                    // putAll merges into the existing object, so keys absent from the response
                    // keep any earlier value.
                    serveData.putAll(JSONObject.parse(response.data));
                    // The progress widget and three sections all render from the same merged
                    // serveData; the order among them does not matter because each reads only
                    // serveData.
                    progress.bindData(serveData);
                    bindReturnInfo();
                    bindServeDetails();
                    bindDeliveryInfo();
                    showContent();
                }
            }
        });
    }

    /**
     * 绑定退货信息
     */
    public final void bindReturnInfo() {
        // Also read by copyReturnAddress, so both show the same name, phone and address.
        JSONObject consignee = this.serveData.getJSONObject("sendBackAddress");
        this.receiverText.setText(consignee.getString("name"));
        this.receiverText.append("　　");
        this.receiverText.append(consignee.getString("phone"));
        this.addressText.setText(consignee.getString("address"));
        //查看售后类型
        int serveType = serveData.getInt("serveType");
        // A money-only return needs no shipment, so the whole logistics grid is hidden and the
        // tracking fields are not read.
        if (serveType == AfterSalesTypes.ReturnMoney.type()) {
            this.logisticsSteps.setVisibility(View.GONE);
            return;
        }
        this.logisticsSteps.setVisibility(View.VISIBLE);
        String trackNumber = this.serveData.getString("trackNumber");
        // An empty trackNumber means shipping has not been entered yet; onActivityResult puts in
        // whatever string the input screen returned.
        int length = trackNumber.length();
        if (length == 0) {
            //未填运单号
            this.logisticsSteps.setEnabled(true);
            int itemCount = this.logisticsSteps.getChildCount();
            View child;
            // Starts at 1 so child 0 is never touched; with 6 children, unfilled hides 1 to 4 and
            // shows 5, while filled shows 1 to 4 and hides 5.
            for (int index = 1; index < itemCount; index++) {
                child = this.logisticsSteps.getChildAt(index);
                if (index < itemCount - 1) {
                    child.setVisibility(View.GONE);
                } else {
                    child.setVisibility(View.VISIBLE);
                }
            }
        } else {
            //已填写运单号
            this.logisticsSteps.setEnabled(false);
            int itemCount = this.logisticsSteps.getChildCount();
            View child;
            for (int index = 1; index < itemCount; index++) {
                child = this.logisticsSteps.getChildAt(index);
                if (index < itemCount - 1) {
                    child.setVisibility(View.VISIBLE);
                } else {
                    child.setVisibility(View.GONE);
                }
            }
            //显示运单信息
            TextView logisticsCodeView = (TextView) logisticsSteps.getChildAt(2);
            logisticsCodeView.setText(trackNumber);
            TextView logisticsNameView = (TextView) logisticsSteps.getChildAt(4);
            logisticsNameView.setText(this.serveData.getString("expressCompany"));
        }

    }

    /**
     * 绑定售后明细
     */
    public final void bindServeDetails() {
        // Cleared first so that calling this again does not append a second copy of every row.
        detailContainer.removeAllViews();
        View view;
        TextView tv;
        LayoutInflater inflater = LayoutInflater.from(context);
        JSONArray serveDetails = this.serveData.getJSONArray("serveDetails");
        int itemCount = serveDetails.size();
        for (int i = 0; i < itemCount; i++) {
            view = inflater.inflate(R.layout.layout_simple_sale_info, detailContainer, false);
            JSONObject object = serveDetails.getJSONObject(i);
            //图片
            ImageView iconView = view.findViewById(R.id.saleDetailIcon);
            String icon = object.getString("icon");
            // The icon path is made absolute by UrlUtil and drawn with 5dp rounded corners
            // converted to pixels.
            GlideUtils.loadRoundImageFromView(iconView, UrlUtil.toFullUrl(icon), DensityUtils.dpToPx(context, 5.0F));
            //商品名称
            tv = view.findViewById(R.id.nameText);
            tv.setText(object.getString("title"));
            //商品规格
            tv = view.findViewById(R.id.itemInfoView);
            // Builds e.g. "数量：x2", two full-width spaces, then colorName and colorSize joined with
            // no separator.
            tv.setText("数量：x");
            tv.append(String.valueOf(object.getInt("num")));
            tv.append("　　");
            tv.append(object.getString("colorName"));
            tv.append(object.getString("colorSize"));

            //单价
            tv = view.findViewById(R.id.priceText);
            tv.setText("¥");
            tv.append(NumberFormats.formatPriceTrim(object.getDouble("price")));
            //设置分割线
            view.findViewById(R.id.divider).setVisibility(i < itemCount - 1 ? View.VISIBLE : View.GONE);
            //申请数量
            int onServeNum = object.getInt("onServeNum");
            tv = view.findViewById(R.id.saleNumText);
            tv.setText("申请数量:x");
            tv.append(String.valueOf(onServeNum));
            detailContainer.addView(view);
        }
    }

    /**
     * 绑定售后单信息
     */
    public final void bindDeliveryInfo() {
        JSONObject consignee = this.serveData.getJSONObject("deliveryAddress");
        this.deliveryNameText.setText(consignee.getString("name"));
        this.deliveryPhoneText.setText(consignee.getString("phone"));
        this.deliveryAddressText.setText(consignee.getString("address"));
        this.deliveryAddressText.append(" ");
        // The two address parts are joined with a single space.
        this.deliveryAddressText.append(consignee.getString("address1"));

        long createTimeMillis = this.serveData.getLong("createDate");
        // createDate is epoch milliseconds, shown in the device time zone with the pattern on the
        // next line.
        DateTime createDate = new DateTime(createTimeMillis);
        this.createTimeText.setText(createDate.toString("yyyy.MM.dd HH:mm:ss"));
        int serveType = this.serveData.getInt("serveType");
        // The text comes from AfterSalesTypes for the numeric serveType, the same value
        // bindReturnInfo compares against ReturnMoney.
        this.serveTypeText.setText(AfterSalesTypes.getInstance(serveType).text());
        this.reasonText.setText(this.serveData.getString("serveReason"));
        this.salesIdText.setText(this.serveData.getString("salesId"));
        this.amountText.setText("¥");
        double serveAmount = this.serveData.getDouble("serveAmount");
        this.amountText.append(NumberFormats.formatPriceTrim(serveAmount));

        int state = this.serveData.getInt("state");
        // States 2 and 3 offer delete only; every other state offers cancel only, so exactly one
        // action is visible after a load.
        if (state == 2 || state == 3) {
            this.cancelButton.setVisibility(View.GONE);
            this.deleteView.setVisibility(View.VISIBLE);
        } else {
            this.cancelButton.setVisibility(View.VISIBLE);
            this.deleteView.setVisibility(View.GONE);
        }
    }

}
