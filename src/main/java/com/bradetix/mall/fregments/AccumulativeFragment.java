/*
 * Shows a paged list of accumulated commission entries, with the total profit above it.
 * onViewCreated builds the list and keeps pull-to-refresh and load-more off, and onResume starts
 * the first load once. Every load goes through loadPage, which sets page and hands the reply to
 * onResultLoaded together with a type string. That type is the loading message for the first load,
 * REFRESH or MORE, and it picks how the adapter is updated and how a failure is undone. The three
 * call sites and both switches must use identical strings.
 */
package com.bradetix.mall.fregments;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.mall.core.utils.JsonUtils;
import app.mall.core.utils.MoneyFormatter;
import app.mall.core.utils.ViewId;
import app.mall.core.utils.ApiClient;

import com.bradetix.mall.adapters.AccumulativeListAdapter;
import com.bradetix.mall.entities.Result;
import com.huawei.updatesdk.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ Describe：累计佣金明细展示界面
 */
@SuppressLint("NonConstantResourceId")
public class AccumulativeFragment extends BaseFragment implements OnRefreshLoadMoreListener {

    @ViewId(2131231307)
    public TextView totalProfitView;

    /**
     * The 1-based page last requested. It moves forward before a MORE request and moves back if
     * that request fails.
     */
    public int page;
    public AccumulativeListAdapter adapter = null;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.content_layout);
        initRefreshLayout();
        // Both gestures stay off until data exists: refresh is turned on after the first
        // successful load, and load-more only when a page comes back full.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(2131231036);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter = new AccumulativeListAdapter(context));
        // bodyLayout is set only when the root view is a BodyLayout, so the inflated layout needs
        // one as its root.
        bodyLayout.showLoading();
        // Must come after super.onViewCreated, which resets the flag; onResume reads it to start a
        // single initial load.
        firstLoad = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstLoad) {
            firstLoad = false;
            loadPage("努力加载中...");
        }
    }

    /**
     * On success, the first load and REFRESH replace the list and MORE appends to it. On failure,
     * only the first load shows the message in the body, and MORE steps page back by one.
     */
    private void onResultLoaded(String type, Result result) {
        if (result.isSuccessful()) {
            // The total comes from the extra part of the reply, not from the page items, so it is
            // refreshed with every page.
            JSONObject jsonObject = JsonUtils.toJSONObject(result.extra);//获取总利润
            double totalProfitAmount = JsonUtils.getDouble(jsonObject, "totalProfitAmount");
            totalProfitView.setText(formatAmount(totalProfitAmount));

            JSONArray jsonArray = JsonUtils.toJSONArray(result.data);
            int newItemCount = jsonArray.length();//该页返回的项数
            //注意：如果项数等于每页项数，仍有可能后面加载为空
            switch (type) {
                case "努力加载中...": {
                    refreshLayout.setEnableRefresh(true);
                    adapter.addItems(jsonArray, true);
                    adapter.notifyDataSetChanged();
                    bodyLayout.showContent();
                    break;
                }
                case "REFRESH": {
                    adapter.addItems(jsonArray, true);
                    refreshLayout.finishRefresh();
                    adapter.notifyDataSetChanged();
                    break;
                }
                case "MORE": {
                    adapter.addItems(jsonArray, false);
                    refreshLayout.finishLoadMore();
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
            // A full page of 15 keeps load-more on: 15 items turn it on and 12 turn it off. An
            // exactly full last page allows one more request, which returns empty and then turns
            // it off.
            refreshLayout.setEnableLoadMore(newItemCount >= 15);
        } else {
            switch (type) {
                case "努力加载中...": {
                    bodyLayout.setLoadError(result.msg);
                    break;
                }
                case "REFRESH": {
                    refreshLayout.finishRefresh();
                    break;
                }
                case "MORE": {//加载更多失败时回滚
                    // Undoes the increment made in loadPage. For example, a failing page 3 goes
                    // back to 2, so the next MORE asks for 3 again.
                    page--;
                    refreshLayout.finishLoadMore();
                    break;
                }
            }
        }
    }

    /**
     * Draws the currency sign at the smaller size and the digits at the larger bold size. If
     * MoneyFormatter returns "12.50", the text is "¥12.50", with span 0..1 small and span 1..6
     * large and bold.
     */
    public Spanned formatAmount(double amount) {
        String text = "¥" + MoneyFormatter.format(amount);
        SpannableString spanText = new SpannableString(text);
        int smallSize = context.getResources().getDimensionPixelSize(2131099794);
        int largeSize = context.getResources().getDimensionPixelSize(2131099796);
        spanText.setSpan(new AbsoluteSizeSpan(smallSize), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new AbsoluteSizeSpan(largeSize), 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new StyleSpan(Typeface.BOLD), 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanText;
    }

    public final void loadPage(String type) {
        // Kept so that a failed REFRESH can restore the page seen before. A failed MORE is rolled
        // back in onResultLoaded instead.
        final int previousPage = page;
        if (type.equals("MORE")) {
            ++page;
        } else {
            page = 1;
        }

        // The page size of 15 here must match the full-page test in onResultLoaded, or load-more
        // turns on and off at the wrong time.
        String uri = "/shop/app/commission/leiji?current=" + page + "&size=15";

        ApiClient.with(context).get(uri).subscribe(result -> {
            // A failed first load leaves page at 1, which is where the next REFRESH starts anyway.
            if (!result.isSuccessful() && type.equals("REFRESH")) page = previousPage;
            onResultLoaded(type, result);
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadPage("REFRESH");
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadPage("MORE");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(2131427358, container, false);
    }
}
