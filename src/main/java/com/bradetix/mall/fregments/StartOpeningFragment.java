/*
 * Lists items from a paged endpoint in a vertical list, 15 per page, below a spacer sized to the
 * status bar. loadPage handles three opt values: "REFRESH" and "MORE" come from the refresh
 * layout, while "努力加载中..." is the first load, issued once from onResume, and drives the body's
 * loading, error and content states. The adapter runs a countdown that is stopped before each
 * refresh or load-more and restarted when the response arrives. It is also stopped in onPause and
 * restarted in onStart.
 */
package com.bradetix.mall.fregments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.json.JsonUtils;
import app.common.base.util.StatusBarUtils;
import app.common.HttpClientHelper;

import com.bradetix.mall.R;
import com.bradetix.mall.adapters.StartOpeningListAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.json.JSONArray;

public class StartOpeningFragment extends BaseFragment implements OnRefreshLoadMoreListener {

    /**
     * One-based page last requested; a failed "REFRESH" or "MORE" restores it.
     */
    public int currentPage;
    public StartOpeningListAdapter openingAdapter = null;
    /**
     * Set in onPause so onStart only restarts a countdown that onPause stopped.
     */
    public boolean paused = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.start_opening_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.content_layout);
        initRefreshLayout();
        View statusBarTop = view.findViewById(R.id.status_bar_top);

        ViewGroup.LayoutParams params = statusBarTop.getLayoutParams();
        // Gives the spacer the status bar height so the content starts below the bar.
        params.height = StatusBarUtils.getStatusBarHeight(context);
        statusBarTop.setLayoutParams(params);
        bodyLayout.showLoading();
        // Both gestures stay off until the first load; refresh is enabled only when that load
        // returns items.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        RecyclerView listRecycler = view.findViewById(R.id.base_list_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        listRecycler.setLayoutManager(layoutManager);
        openingAdapter = new StartOpeningListAdapter(context);
        openingAdapter.setFragment(this);
        listRecycler.setAdapter(openingAdapter);
        // onResume consumes this flag to fire the single first load after the view is built.
        firstLoad = true;
        paused = false;
        bodyLayout.showLoading();

    }

    public final void loadPage(final String opt) {
        // Saved so a failed refresh can go back to the page it left.
        final int previousPage = currentPage;
        if (opt.equals("MORE")) {
            currentPage += 1;
        } else {
            currentPage = 1;
        }
        String url = "/shop/open/spell/end/right/now?current=" + currentPage + "&size=15";
        HttpClientHelper.newInstance(context, true).get("https://api.example" + url, result -> {
                    if (!result.isSuccess()) {
                        switch (opt) {
                            case "REFRESH":
                                currentPage = previousPage;
                                refreshLayout.finishRefresh();
                                // The countdown was stopped in onRefresh, so it is restarted even
                                // when the request fails.
                                openingAdapter.startCountdown();
                                break;
                            case "MORE":
                                refreshLayout.finishLoadMore();
                                currentPage--;
                                openingAdapter.startCountdown();
                                break;
                            // A failed first load shows the server message in the body, and the
                            // countdown stays off.
                            case "努力加载中...":
                                bodyLayout.setLoadError(result.msg);
                                break;
                        }
                        return;
                    }
                    JSONArray array = JsonUtils.parseArray(result.data);
                    switch (opt) {
                        case "REFRESH":
                            openingAdapter.addItems(array, true);
                            refreshLayout.finishRefresh();
                            break;
                        case "MORE":
                            openingAdapter.addItems(array, false);
                            refreshLayout.finishLoadMore();
                            break;
                        case "努力加载中...":
                            // An empty first page shows a no-items message instead of the list;
                            // the code after the switch still runs, and it turns load-more off
                            // because 0 is under 15.
                            if (array.length() == 0) {
                                bodyLayout.setLoadError("暂无相关拼团");
                                break;
                            } else {
                                refreshLayout.setEnableRefresh(true);
                                openingAdapter.addItems(array, true);
                                bodyLayout.showContent();
                            }
                            break;
                    }
                    openingAdapter.notifyDataSetChanged();
                    // Example: 15 items keep load-more on, while 7 items turn it off.
                    refreshLayout.setEnableLoadMore(array.length() >= 15);
                    // Every successful response restarts the countdown, including an empty first
                    // load.
                    openingAdapter.startCountdown();
                });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Stopped before the request; loadPage restarts it in its callback.
        openingAdapter.stopCountdown();
        loadPage("REFRESH");
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        openingAdapter.stopCountdown();
        loadPage("MORE");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstLoad) {
            firstLoad = false;
            loadPage("努力加载中...");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Skips the restart on the first start, when no pause has stopped the countdown yet.
        if(paused) {
            paused = false;
            openingAdapter.startCountdown();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        openingAdapter.stopCountdown();
    }

}
