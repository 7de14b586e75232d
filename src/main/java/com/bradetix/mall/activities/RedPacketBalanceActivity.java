/*
 * Shows the user's total red-packet amount and a paged list of red-packet records from a fixed
 * endpoint, 15 per page, with pull-to-refresh, load-more and a cash-out button. loadRedPacketList
 * picks the page from its tip string and sends the request. handleRedPacketResult uses the same
 * tip to stop the matching indicator, passes the rows to the adapter, and on every successful
 * response redraws the total through showTotalRedPacket. page is the only paging state and is
 * rolled back when a load-more fails.
 */
package com.bradetix.mall.activities;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.common.IntentHelper;
import app.model.json.JsonUtils;
import app.common.NumberFormats;
import app.view.binding.ViewId;
import app.common.EmptyChecks;
import app.common.HttpClientHelper;

import com.bradetix.mall.R;
import com.bradetix.mall.adapters.RedPacketListAdapter;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.common.widget.MListView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.json.JSONArray;

/**
 * 余额
 */

@SuppressLint("NonConstantResourceId")
public class RedPacketBalanceActivity extends
        DeprecatedBaseActivity implements OnRefreshLoadMoreListener {

    public int page;
    public RedPacketListAdapter adapter;

    @ViewId(R.id.refresh_layout)
    public SmartRefreshLayout refreshLayout;

    @ViewId(R.id.tv_total)
    public TextView totalText;


    @Override
    public void setupTitle() {
        titleBar.setTitle("红包余额");
    }

    /**
     * Only the cash button is handled here, and it opens RedPacketTXActivity; other ids reach only
     * the base class handler.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_cash:
                IntentHelper.startActivityNewTask(context, RedPacketTXActivity.class);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the window background to white before the layout is attached.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setContentView(R.layout.activity_red_packet_balance);

        //设置刷新布局
        setupRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        //设置列表布局
        MListView listView = findViewById(R.id.rv_view);
        adapter = new RedPacketListAdapter(context);
        listView.setAdapter(adapter);

        //提现事件
        showLoadWaitView();
        // The activity itself is the click listener, and its onClick tells the views apart by id.
        findViewById(R.id.tv_cash).setOnClickListener(this);

        //加载列表
        loadRedPacketList("努力加载中...");
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadRedPacketList("MORE");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadRedPacketList("REFRESH");
    }

    ///刷新页面显示最新的余额
    public final void showTotalRedPacket(RestResponse result) {
        // Builds one styled line: a label in the font13 size followed by the amount in the font20
        // size, with "元" added after the formatted amount.
        Resources res = context.getResources();
        int size13 = res.getDimensionPixelSize(R.dimen.font13);
        int size20 = res.getDimensionPixelSize(R.dimen.font20);
        double redPacket = 0.0;
        // Only plain unsigned decimals are parsed, so "12.5" gives 12.5, while null, empty, "-3"
        // or "1e3" leave the total at 0.0 instead of throwing.
        if (EmptyChecks.isStringNotEmpty(result.extra) && result.extra.matches("[0-9]+(\\.[0-9]+)?")) {
            redPacket = Double.parseDouble(result.extra);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        //标签
        SpannableString tagSpan = new SpannableString("累计获得红包：");
        // Each span covers its whole piece before the piece is appended, so the two sizes never
        // overlap in the builder.
        tagSpan.setSpan(new AbsoluteSizeSpan(size13), 0, tagSpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(tagSpan);
        //内容
        String money = NumberFormats.formatPriceTwoDecimals(redPacket) + "元";
        SpannableString moneySpan = new SpannableString(money);
        moneySpan.setSpan(new AbsoluteSizeSpan(size20), 0, moneySpan.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append(moneySpan);
        totalText.setText(builder);
    }

    public final void loadRedPacketList(String tip) {
        // Kept so a failed refresh can restore the page number in the callback.
        final int previousPage = page;
        if (tip.equals("MORE")) {
            page += 1;
        } else {
            page = 1;
        }

        // The request asks for the chosen page with 15 items, for example current=2&size=15 on the
        // first load-more.
        String url = "/shop/app/userOrder/mySpellRedPacket?current=" + page + "&size=15";
        HttpClientHelper.newInstance(context, true).get("https://api.example" + url, result -> {
            if (!result.isSuccess() && tip.equals("REFRESH")) page = previousPage;
            handleRedPacketResult(tip, result);
        });
    }

    private void handleRedPacketResult(String tip, RestResponse result) {
        if (!result.isSuccess()) {
            switch (tip) {
                case "努力加载中...":
                    showLoadError(result.msg);
                    break;

                case "REFRESH":
                    refreshLayout.finishRefresh();
                    break;

                case "MORE":
                    // Undoes the page increment so the next load-more asks for the same page
                    // again.
                    page--;
                    refreshLayout.finishLoadMore();
                    break;
            }
            return;
        }

        // The total is redrawn on every successful load, including load-more pages, before the
        // list data is read.
        showTotalRedPacket(result);
        JSONArray array = JsonUtils.parseArray(result.data);
        int length = array.length();
        switch (tip) {
            case "努力加载中...":
                // An empty first page shows a message instead of the list and never passes data to
                // the adapter.
                if (length == 0) {
                    showLoadError("您没有可用优惠券");
                    break;
                }
                adapter.appendItems(array, true);
                adapter.notifyDataSetChanged();
                showContent();
                break;

            case "REFRESH":
                adapter.appendItems(array, true);
                refreshLayout.finishRefresh();
                adapter.notifyDataSetChanged();
                break;

            case "MORE":
                adapter.appendItems(array, false);
                refreshLayout.finishLoadMore();
                adapter.notifyDataSetChanged();
                break;
        }
        // Fewer than 15 rows marks the last page and switches load-more off; this runs for every
        // successful result.
        refreshLayout.setEnableLoadMore(length >= 15);
    }
}
