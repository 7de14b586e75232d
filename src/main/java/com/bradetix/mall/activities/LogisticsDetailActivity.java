/*
 * Shows shipment tracking for one order. onCreate sets up a vertical list, shows the wait view and
 * requests logistics for orderId. On success, onLogisticsResult fills the tracking number and
 * carrier code, hands the traces array to the adapter and switches to the content view. On failure
 * it shows the server message and the wait view stays.
 */
package com.bradetix.mall.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.common.app.util.ApiClient;
import base.common.app.util.DialogUtils;
import base.common.app.util.JsonUtils;
import base.common.app.util.ViewId;

import com.bradetix.mall.R;
import com.bradetix.mall.adapters.LogisticsDetailAdapter;
import com.bradetix.mall.entities.Result;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NonConstantResourceId")
public class LogisticsDetailActivity extends DeprecatedBaseActivity {

    /**
     * Created in onCreate before loadLogistics runs, so the result callback always has an adapter
     * to fill.
     */
    public LogisticsDetailAdapter traceAdapter = null;
    public int orderId;

    @ViewId(R.id.txtLogisticsNum)
    public TextView trackNumberView;

    @ViewId(R.id.txtFollowNumProName)
    public TextView expressCodeView;

    private void onLogisticsResult(Result result) {
        if (!result.isSuccessful()) {
            DialogUtils.showMessage(getSupportFragmentManager(), result.msg);
            return;
        }
        JSONObject data = JsonUtils.parseObject(result.data);
        trackNumberView.setText(JsonUtils.getString(data, "trackNumber"));
        expressCodeView.setText(JsonUtils.getString(data, "expressCode"));
        JSONArray traces = JsonUtils.getArray(data, "traces");
        // The adapter is refreshed right after the new traces are added, so the list redraws with
        // this response.
        traceAdapter.addItems(traces, true);
        traceAdapter.notifyDataSetChanged();
        // The content view replaces the wait view only after a successful response.
        showContent();
    }

    @Override
    public void setupTitle() {
        titleBar.setTitle("物流信息");
        // orderId is read here, and loadLogistics puts it into the query string; if the extra is
        // missing it defaults to 0.
        orderId = getIntent().getIntExtra("orderId", 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_details);
        RecyclerView recyclerView = findViewById(R.id.lstLogisticsDetailInfo);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        traceAdapter = new LogisticsDetailAdapter(context);
        recyclerView.setAdapter(traceAdapter);
        showLoadWaitView();
        loadLogistics();
    }

    /**
     * 加载物流数据
     */
    public final void loadLogistics() {
        String url = "/shop/app/order/queryOrderLogistics?orderId=" + orderId;
        ApiClient.with(context)
                .url(url)
                .onResult(this::onLogisticsResult);
    }

}
