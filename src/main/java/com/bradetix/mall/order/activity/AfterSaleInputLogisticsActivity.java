/*
 * Lets the user choose an express company and enter a tracking number for an after-sale return,
 * then posts both with the after-sale id taken from the launching Intent. onCreate decodes a JSON
 * array of goods passed as bytes and renders one row per item into the goods container. Taps on
 * the company field and the next button share one listener that opens the company dialog or
 * submits. The dialog callback stores the pick in selectedLogistics. Submission checks it and the
 * tracking number, shows a loading dialog, and on success returns the company name and tracking
 * number as the activity result.
 */
package com.bradetix.mall.order.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.DensityUtils;
import app.common.EmptyChecks;
import app.common.HttpClientHelper;
import app.common.NumberFormats;
import app.common.ToastUtil;
import app.common.UrlUtil;
import app.listener.DebouncedClickListener;
import app.listener.OnItemClickListener;
import app.view.binding.ViewId;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseActivity;
import com.bradetix.mall.common.dialog.Alert;
import com.bradetix.mall.common.dialog.Loading;
import com.bradetix.mall.common.widget.TitleBar;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.entity.Logistics;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.order.dialog.LogisticsDialog;
import com.bradetix.mall.util.GlideUtils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 售后填写物流
 */
public class AfterSaleInputLogisticsActivity extends BaseActivity {

    @ViewId(R.id.expressCompanyInput)
    public TextView expressCompanyView;
    @ViewId(R.id.trackNumberInput)
    public EditText trackNumberInput;

    @ViewId(R.id.a_aftersale_goods_container)
    public LinearLayout goodsContainer;

    /**
     * 快递公司弹窗
     */
    public LogisticsDialog logisticsDialog = null;
    public View.OnClickListener clickListener = null;
    /**
     * Set only by the dialog callback; while null, submitLogistics refuses to send anything.
     */
    public Logistics selectedLogistics = null;
    /**
     * Read from the "id" Intent extra, which falls back to 0 when the extra is missing.
     */
    public int afterSaleId;

    @Override
    public void initData() {
        // One listener is shared by both clickable views and dispatches on view id; taps from any
        // other id do nothing.
        clickListener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                int id = v.getId();
                if (id == R.id.expressCompanyInput) {
                    showLogisticsDialog();
                } else if (id == R.id.nextBtn) {
                    submitLogistics();
                }
            }
        };
    }

    @Override
    public void initViews() {
        ((TitleBar) findViewById(R.id.titleBar)).setBackTitle("填写退货物流");
    }

    /**
     * Expects each array element to carry icon, title, num, colorName, colorSize, price and
     * onServeNum, and appends rows without clearing the container, so a second call would
     * duplicate them.
     */
    public final void addColorItems(String colors) {
        LayoutInflater inflater = LayoutInflater.from(context);

        JSONArray colorsArray = JSONArray.parse(colors);
        int count = colorsArray.size();
        for(int index = 0;index < count;index++) {
            View view = inflater.inflate(R.layout.item_aftersale_goods, goodsContainer, false);
            JSONObject color = colorsArray.getJSONObject(index);
            // The relative icon path is turned into a full URL and drawn with corners rounded by
            // 5dp converted to pixels.
            GlideUtils.loadRoundImageFromView((ImageView) view.findViewById(R.id.a_logistics_goods_image),
                    UrlUtil.toFullUrl(color.getString("icon")), DensityUtils.dpToPx(context, 5.0F));
            ((TextView) view.findViewById(R.id.a_logistics_goods_title)).setText(color.getString("title"));
            TextView colorView = view.findViewById(R.id.a_logistics_goods_size_color);
            colorView.setText("数量：x");
            colorView.append(String.valueOf(color.getInt("num")));
            // Full-width spaces separate the quantity from the colour text; colorName and
            // colorSize are joined with no separator.
            colorView.append("　　");
            colorView.append(color.getString("colorName"));
            colorView.append(color.getString("colorSize"));
            TextView priceView = view.findViewById(R.id.a_logistics_goods_price);
            priceView.setText("¥");
            priceView.append(NumberFormats.formatPriceTrim(color.getDouble("price")));
            // Every row but the last shows a divider: with count 3, rows 0 and 1 show it and row 2
            // hides it.
            view.findViewById(R.id.a_logistics_goods_line)
                    .setVisibility(index < count - 1 ? View.VISIBLE : View.GONE);
            TextView aftersaleCountView = view.findViewById(R.id.a_logistics_goods_aftersaleCount);
            aftersaleCountView.setText("申请数量:x");
            aftersaleCountView.append(String.valueOf(color.getInt("onServeNum")));
            goodsContainer.addView(view);
        }
    }

    public final void showLogisticsDialog() {
        // The dialog is created lazily on the first tap and reused afterwards.
        if(logisticsDialog == null) {
            logisticsDialog = new LogisticsDialog();
        }
        //监听用户选择的快递公司
        logisticsDialog.setCallback(new OnItemClickListener<Logistics>() {
            @Override
            public void onItemClick(Logistics item, int pos) {
                selectedLogistics = item;
                expressCompanyView.setText(item.getExpressCompany());
            }
        });
        logisticsDialog.showDialog(getSupportFragmentManager());
    }

    public final void submitLogistics() {
        // The company is checked before the tracking number, and each failure shows a toast and
        // returns before any loading dialog or request.
        if(selectedLogistics == null) {
            ToastUtil.showToast(context, context.getResources().getString(R.string.hint_select_express_company));
            return;
        }
        final String trackNumber = trackNumberInput.getText().toString();
        if(!EmptyChecks.isStringNotEmpty(trackNumber)) {
            ToastUtil.showToast(context, context.getResources().getString(R.string.hint_input_track_number));
            return;
        }
        // The inherited loading dialog is created lazily and reused across submissions.
        if (loading == null) {
            loading = new Loading(context);
        }
        loading.setMessage("提交中...");
        loading.show();

        Map<String, Object> params = new HashMap<>();
        params.put("trackNumber", trackNumber);
        params.put("expressCode", selectedLogistics.getExpressCode());
        params.put("expressCompany", selectedLogistics.getExpressCompany());
        // Sends the id from the Intent, so a missing extra submits 0.
        params.put("id", afterSaleId);
        HttpClientHelper.newInstance(context, true)
                .post("https://api.example/shop/open/serve/addServeExpress", params, new HttpClientHelper.ResponseCallback() {
                    @Override
                    public void onResult(RestResponse response) {
                        // Dismissed before the outcome is checked, so it closes on both the error
                        // and the success path.
                        loading.dismiss();
                        if(!response.isSuccess()) {
                            // Shows the server's own message and keeps the activity open so the
                            // user can retry.
                            Alert.showError(getSupportFragmentManager(),
                                            response.msg, false);
                            return;
                        }
                        // The result is set only once the success alert is dismissed, and finish
                        // follows immediately.
                        Alert.showSuccess(getSupportFragmentManager(),
                                          "提交成功", true,
                                new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Intent data = new Intent();
                                // "name" carries the company name and "code" the tracking number,
                                // not the express code sent to the server.
                                data.putExtra("name", selectedLogistics.getExpressCompany());
                                data.putExtra("code", trackNumber);
                                setResult(RESULT_OK, data);
                                finish();
                            }
                        });
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_aftersale_input_logistics);
        expressCompanyView.setOnClickListener(clickListener);
        findViewById(R.id.nextBtn).setOnClickListener(clickListener);

        Intent intent = getIntent();
        // The goods list arrives as a byte array that is decoded as UTF-8; a null or empty array
        // skips rendering entirely.
        byte[] colors = intent.getByteArrayExtra("colors");
        afterSaleId = intent.getIntExtra("id", 0);
        if(colors != null && colors.length > 0) {
            addColorItems(new String(colors, StandardCharsets.UTF_8));
        }
    }
}
