/*
 * Shows orders that match the search keyword of the hosting SearchActivity, with paging, refresh
 * and load-more. A new search is loaded as a "SORT" action, which shows a blocking loading dialog
 * and enables pull-to-refresh. Refresh and load-more requests come from the refresh layout. Every
 * request goes through loadOrders, which reads the keyword from the activity, sets the page and
 * hands the response to handleResult. The activity's hasSearched flag is the signal that makes
 * onResume start a new "SORT" load.
 */
package com.bradetix.mall.fregments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.HttpClientHelper;
import app.model.json.JsonUtils;
import app.common.UrlUtil;

import com.bradetix.mall.R;
import com.bradetix.mall.activities.SearchActivity;
import com.bradetix.mall.adapters.OrderListAdapter;
import com.bradetix.mall.entity.RestResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.json.JSONArray;

public class SearchOrderFragment extends BaseFragment implements OnRefreshLoadMoreListener {

    public OrderListAdapter adapter = null;
    public int page;

    /**
     * "SORT" replaces the list and enables pull-to-refresh, so refresh is possible only after one
     * search has succeeded. The loading dialog is dismissed on both success and failure, so it
     * cannot stay open. Load-more is enabled only when a full page of 15 orders came back.
     */
    private void handleResult(String action, RestResponse result) {
        if (result.isSuccess()) {
            JSONArray array = JsonUtils.parseArray(result.data);
            switch (action) {
                case "REFRESH":
                    adapter.addItems(array, true);
                    refreshLayout.finishRefresh();
                    break;
                case "MORE":
                    adapter.addItems(array, false);
                    refreshLayout.finishLoadMore();
                    break;
                case "SORT":
                    adapter.addItems(array, true);
                    refreshLayout.setEnableRefresh(true);
                    loading.dismiss();
                    break;
            }
            adapter.notifyDataSetChanged();
            refreshLayout.setEnableLoadMore(array.length() >= 15);
        } else {
            switch (action) {
                case "REFRESH":
                    refreshLayout.finishRefresh();
                    break;
                case "MORE":
                    refreshLayout.finishLoadMore();
                    // A failed load-more undoes the page increment so the same page is requested
                    // next time.
                    page--;
                    break;
                case "SORT":
                    loading.dismiss();
                    break;
            }
        }
    }

    /**
     * Does nothing outside a SearchActivity, and returns before the page changes. "MORE" advances
     * the page, and "REFRESH" and "SORT" reset it to 1. If a refresh fails, the callback restores
     * the earlier page.
     */
    public final void loadOrders(String action) {
        final int previousPage = page;
        FragmentActivity activity = getActivity();
        if (!(activity instanceof SearchActivity)) {
            return;
        }

        SearchActivity sa = (SearchActivity) activity;

        if (action.equals("MORE")) {
            page++;
        } else {
            page = 1;
        }

        if (action.equals("SORT")) {
            initLoading();
            loading.setMessage("请稍后...");
            loading.showDialog(getChildFragmentManager());
        }

        // The order state is fixed at 0, and the keyword is URL-encoded so spaces and non-ASCII
        // text stay valid in the query string.
        String path = "/shop/app/userOrder/list?" +
            "state=0" +
            "&current=" + page +
            "&size=15" +
            "&search=" + UrlUtil.encodeUrl(sa.keyword);
        HttpClientHelper.newInstance(context, true).get("https://api.example" + path, result -> {
            if (!result.isSuccess() && action.equals("REFRESH")) page = previousPage;
            handleResult(action, result);
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_order, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (SmartRefreshLayout) view;
        // Both gestures start disabled, so nothing can be refreshed before the first search result
        // arrives.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        RecyclerView recyclerView = view.findViewById(2131231036);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new OrderListAdapter(context);
        adapter.setFragment(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        FragmentActivity activity = getActivity();
        if (activity instanceof SearchActivity) {
            SearchActivity sa = (SearchActivity) activity;
            // The flag is cleared before loading, so each search triggers one load and later
            // resumes without a new search do not reload.
            if (sa.hasSearched) {
                sa.hasSearched = false;
                loadOrders("SORT");
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadOrders("REFRESH");
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadOrders("MORE");
    }
}
