/*
 * Shows a paged list of pending earnings with a header total and a fixed note, loading pages from
 * a commission endpoint. The first page loads once, on the first resume, and pull-to-refresh and
 * load-more go through the same loadPage. That method keeps the page in pageNumber and uses its
 * action string to choose the adapter and refresh-layout updates. Unlike the summary screens, the
 * total arrives as plain text in the response's extra and is read by parseAmount.
 */
package com.bradetix.mall.vip.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseFragment;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.RestResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.common.HttpClientHelper;
import app.common.PriceSpannables;
import app.view.binding.ViewId;
import app.vip.adapter.StatusAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

// 在途收益
@SuppressLint("NonConstantResourceId")
public class InTransitFragment extends BaseFragment
        implements OnRefreshLoadMoreListener {

    @ViewId(R.id.refreshLayout)
    public SmartRefreshLayout refreshLayout;

    @ViewId(R.id.tv_total_income)
    public TextView totalAmountView;

    @ViewId(R.id.tv_desc)
    public TextView descriptionView;

    public StatusAdapter adapter = null;

    public int pageNumber;

    /**
     * The header colour is set at construction, before any lifecycle callback runs.
     */
    public InTransitFragment() {
        headerColor = 0xFFFFFFFF;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vip_in_transit_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // loaded is inherited state that limits the automatic fetch to the first resume; after
        // that, only refresh and load-more reload.
        if (!loaded) {
            loaded = true;
            loadPage("努力加载中...");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // refreshLayout and descriptionView are read right after this call, so it must come first.
        findViews(view, R.id.refreshLayout);
        setupRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        descriptionView.setText("说明：邀请的好友申请退款，您相关的收益将会失效");

        adapter = new StatusAdapter(context);

        ListView listView = view.findViewById(R.id.listView);
        listView.setAdapter(adapter);

        // Stays visible until the first response, which calls showContent on success or showError
        // on failure.
        showLoading();
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        loadPage("REFRESH");
    }

    @Override
    public void onLoadMore(RefreshLayout layout) {
        loadPage("MORE");
    }

    // action is the initial loading text, "REFRESH" or "MORE"
    public final void loadPage(String action) {
        final int previousPage = pageNumber;
        // Example: from page 2, MORE requests page 3; initial load and refresh both request page
        // 1.
        if (action.equals("MORE")) {
            pageNumber = pageNumber + 1;
        } else {
            pageNumber = 1;
        }

        // Page size 15 is shared with the moreEnabled threshold below.
        String urlString="https://api.example/shop/app/commission/zaiTu?current="+ pageNumber +"&size="+15;
        HttpClientHelper.newInstance(context,true).get(urlString, new HttpClientHelper.ResponseCallback(){

            @Override()
            public void onResult(final RestResponse restResponse) {

                if (restResponse.isSuccess())
                {
                    // A missing or unreadable total shows as 0 rather than failing the whole
                    // response.
                    double totalAmount = parseAmount(restResponse);
                    totalAmountView.setText(PriceSpannables.buildHighlightPrice(context, totalAmount));

                    JSONArray items = JSONArray.parse(restResponse.data);
                    int length = items.size();
                    // Fewer than 15 items means the last page was reached, so load-more is turned
                    // off.
                    boolean moreEnabled = length >= 15;
                    // The first case must match the literal used in onResume exactly; MORE passes
                    // false to setItems where the other two cases pass true.
                    switch (action) {
                        case "努力加载中...": {
                            adapter.setItems(items, true);
                            adapter.notifyDataSetChanged();
                            showContent();
                            break;
                        }
                        case "MORE": {
                            adapter.setItems(items, false);
                            refreshLayout.finishLoadMore();
                            adapter.notifyDataSetChanged();
                            break;
                        }
                        case "REFRESH": {
                            adapter.setItems(items, true);
                            refreshLayout.finishRefresh();
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }

                    refreshLayout.setEnableLoadMore(moreEnabled);
                }
                else {
                    switch (action) {
                        case "努力加载中...": {
                            showError(0, restResponse.msg, null);
                            break;
                        }
                        case "MORE": {
                            // Steps back past the failed page, so a retry asks for the same page
                            // again.
                            pageNumber--;
                            refreshLayout.finishLoadMore();
                            break;
                        }
                        case "REFRESH": {
                            // Restores the page from before the refresh, since the list on screen
                            // was not replaced.
                            pageNumber = previousPage;
                            refreshLayout.finishRefresh();
                            break;
                        }
                    }
                }
            }
        });
    }

    // the total comes as text in extra, possibly prefixed with a yen sign
    public final double parseAmount(RestResponse restResponse) {
        // Example: "¥12.50" loses its ¥ and parses to 12.5. Null or empty text skips parsing, and
        // text that still will not parse prints a stack trace; both return 0.
        if (restResponse.extra != null && !restResponse.extra.isEmpty()) {
            try {
                return Double.parseDouble(restResponse.extra.replace("¥", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
}
