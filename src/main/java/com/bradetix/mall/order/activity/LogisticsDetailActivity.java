/*
 * Shows the shipment tracking for one order. onCreate sets up the list and its adapter, shows the
 * loading state and requests the logistics data for orderId. On success, the callback fills the
 * tracking number, the express code and the trace list, then switches to the content view. On
 * failure, it shows an error view with the server message.
 */
package com.bradetix.mall.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseActivity;
import com.bradetix.mall.common.widget.TitleBar;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.entity.RestResponse;

import app.common.HttpClientHelper;
import app.order.adapter.LogisticsAdapter;
import app.view.binding.ViewId;

public class LogisticsDetailActivity extends BaseActivity {

    /**
     * Read from the "orderId" extra in initViews, defaulting to 0, and appended to the request
     * query.
     */
    public int orderId;

    @ViewId(R.id.trackNumberView) public TextView trackNumberView;
    @ViewId(R.id.expressCodeView) public TextView expressCodeView;

    public LogisticsAdapter traceAdapter = null;

    @Override
    public void initViews() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setBackTitle("物流信息");

        Intent intent = getIntent();
        this.orderId = intent.getIntExtra("orderId", 0);
    }

    public final void loadLogistics() {
        String url = "https://api.example/shop/app/order/queryOrderLogistics?orderId=" + this.orderId;
        HttpClientHelper.newInstance(context, true).get(url, new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse data) {
                // An unsuccessful response keeps the list empty and replaces the loading state
                // with the error view.
                if (!data.isSuccess()) {
                    showError(R.drawable.load_error, data.msg, null);
                } else {
                    // The response data is parsed as a JSON object whose "traces" array feeds the
                    // adapter.
                    JSONObject object = JSONObject.parse(data.data);
                    trackNumberView.setText(object.getString("trackNumber"));
                    expressCodeView.setText(object.getString("expressCode"));
                    JSONArray items = object.getJSONArray("traces");
                    traceAdapter.setItems(items, false);
                    traceAdapter.refresh();
                    showContent();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.logistics_detail_layout);
        findViews(R.id.listView);

        RecyclerView recyclerView = findViewById(R.id.listView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter has to exist before loadLogistics runs, because the callback writes into it.
        traceAdapter = new LogisticsAdapter(this.context);
        recyclerView.setAdapter(traceAdapter);

        // This loading state lasts until the callback calls either showContent or showError.
        showLoading();

        loadLogistics();
    }
}
