/*
 * Lists the user's group orders of one type, 15 per page, with a timer kept by the adapter. The
 * type is set through setOrderType and sent with every request. onViewCreated builds the list,
 * shows the loading state and sets firstLoad, and the first onResume runs the initial load.
 * Refresh and load-more call loadPage with their keys, and each successful load restarts the
 * adapter's timer. onPause stops that timer and marks it for restart, and the next onStart
 * restarts it without reloading data.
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
import app.common.HttpClientHelper;

import com.bradetix.mall.adapters.MySpellListAdapter;
import com.bradetix.mall.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.json.JSONArray;

public class MySpellFragment extends BaseFragment implements OnRefreshLoadMoreListener {
    public int pageIndex;
    public MySpellListAdapter adapter = null;
    /**
     * Sent as the type parameter of every request, and 0 if never set. It must be set before the
     * first onResume because the initial load uses it; later changes affect only later requests.
     */
    public int orderType;
    /**
     * Set by onPause so that onStart knows the timer was stopped.
     */
    public boolean reloadOnStart = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_spell, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView rv = view.findViewById(2131231036);
        final LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.VERTICAL);
        rv.setLayoutManager(manager);
        adapter = new MySpellListAdapter(context);
        adapter.setFragment(this);
        rv.setAdapter(adapter);

        refreshLayout = view.findViewById(R.id.content_layout);
        initRefreshLayout();
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        bodyLayout.showLoading();
        firstLoad = true;
    }

    public final void loadPage(String key) {
        // Kept so a failed refresh restores the page it replaced. MORE advances first and steps
        // back on failure, so page 2 becomes 3 and then returns to 2.
        final int previousPage = pageIndex;
        if (key.equals("MORE")) {
            ++pageIndex;
        } else {
            pageIndex = 1;
        }
        String api = "/shop/app/userOrder/mySpellOrder?current=" + pageIndex + "&size=15&type=" + orderType;
        HttpClientHelper.newInstance(context, true).get("https://api.example" + api, (result -> {
                    if (result.isSuccess()) {
                        JSONArray array = JsonUtils.parseArray(result.data);
                        int count = array.length();
                        switch (key) {
                            case "努力加载中...":
                                // An empty first page is shown through the error state with a
                                // prompt message. Refresh stays disabled and load-more is turned
                                // off because 0 is under 15, so this state cannot be pulled to
                                // retry.
                                if (count == 0) {
                                    bodyLayout.setLoadError("您还没有拼单信息哦，快来加入吧！ ");
                                } else {
                                    refreshLayout.setEnableRefresh(true);
                                    adapter.addItems(array, true);
                                    adapter.notifyDataSetChanged();
                                    bodyLayout.showContent();
                                }
                                break;
                            case "MORE":
                                adapter.addItems(array, false);
                                refreshLayout.finishLoadMore();
                                adapter.notifyDataSetChanged();
                                break;
                            case "REFRESH":
                                adapter.addItems(array, true);
                                refreshLayout.finishRefresh();
                                adapter.notifyDataSetChanged();
                                break;
                        }
                        // Restarted after every successful load whatever the key, including an
                        // empty first page.
                        adapter.restartTimer();
                        // A full page of 15 keeps load-more on; any smaller page ends paging.
                        refreshLayout.setEnableLoadMore(count >= 15);
                    } else {
                        switch (key) {
                            case "努力加载中...":
                                bodyLayout.setLoadError(result.msg);
                                break;
                            case "MORE":
                                --pageIndex;
                                refreshLayout.finishLoadMore();
                                break;
                            case "REFRESH":
                                pageIndex = previousPage;
                                refreshLayout.finishRefresh();
                                break;
                        }
                    }
                }));
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        loadPage("REFRESH");
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout layout) {
        loadPage("MORE");
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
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
    public void onPause() {
        super.onPause();
        reloadOnStart = true;
        // Stops the timer on pause; reloadOnStart makes the next onStart restart it.
        adapter.stopTimer();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is set only after a pause. On the first start it is false, and loadPage starts
        // the timer once data arrives.
        if (reloadOnStart) {
            reloadOnStart = false;
            adapter.restartTimer();
        }
    }
}
