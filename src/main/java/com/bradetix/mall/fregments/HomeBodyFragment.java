/*
 * Shows the home product feed in a two-column staggered grid and pages it 16 items at a time.
 * onViewCreated builds the adapter and turns both pull gestures off, onResume runs the first load
 * once per created view, and the pull callbacks call loadPage with MORE or REFRESH. loadPage moves
 * the shared page counter before the request, and handleResponse either feeds the adapter or rolls
 * the state back. cachedItems outlives the view, so a recreated view rebinds the earlier items
 * without a request.
 */
package com.bradetix.mall.fregments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.common.base.util.HttpClient;
import app.common.base.util.JsonUtils;

import com.bradetix.mall.R;
import com.bradetix.mall.adapters.HomeListAdapter;
import com.bradetix.mall.dialogs.IToast;
import com.bradetix.mall.entities.Result;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeBodyFragment extends BaseFragment implements OnRefreshLoadMoreListener {
    public HomeListAdapter adapter = null;
    /**
     * Points at the adapter's item list after each successful response and is what onResume
     * restores from.
     */
    public List<Object> cachedItems = null;
    public int page;

    // The loading text doubles as the tag of the first load
    private void handleResponse(String type, Result result) {
        // On failure, the tag's indicator is stopped and MORE/REFRESH restore the page. The
        // first-load tag also shows a toast and sets firstLoad, so the next onResume tries again.
        if (!result.isSuccessful()) {
            switch (type) {
                case "努力加载中...":
                    IToast.create(getChildFragmentManager()).showText(result.msg);
                    firstLoad = true;
                    break;
                case "MORE":
                    page--;
                    refreshLayout.finishLoadMore();
                    break;
                case "REFRESH":
                    refreshLayout.finishRefresh();
                    break;
                default:
                    break;
            }
            return;
        }

        // On success, loadHomeData gets true for the first load and for REFRESH and false only for
        // MORE.
        JSONObject product = JsonUtils.parseObject(result.data);
        switch (type) {
            case "努力加载中...":
                refreshLayout.setEnableRefresh(true);
                refreshLayout.setEnableLoadMore(true);
                adapter.loadHomeData(
                        product,
                        true);
                break;
            case "MORE":
                refreshLayout.finishLoadMore();
                adapter.loadHomeData(
                        product,
                        false);
                break;
            case "REFRESH":
                refreshLayout.finishRefresh();
                adapter.loadHomeData(
                        product,
                        true);
                break;
            default:
                break;
        }

        // Load-more stays on only if this page returned a full 16 likeProducts, the size in the
        // request: 16 items keeps it on, while 9 means the last page and turns it off.
        JSONArray products = JsonUtils.getArray(product, "likeProducts");
        refreshLayout.setEnableLoadMore(products.length() >= 16);
        cachedItems = adapter.getItems();
    }

    public final void loadPage(String type) {
        // Held so a failed REFRESH can put the counter back; for example, page 3 is reset to 1 for
        // the request and restored to 3 if it fails.
        final int previousPage = page;
        if (type.equals("MORE")) {
            // MORE asks for the next page, e.g. 3 to 4; on failure handleResponse decrements it
            // back to 3.
            page++;
        } else {
            // REFRESH and the first-load tag always start again from page 1.
            page =1;
        }
        String url = "/shop/open/main/info?current=" + page + "&size=16";
        HttpClient.with(context).request(url).execute(result -> {
            if (!result.isSuccessful() && type.equals("REFRESH")) page = previousPage;
            handleResponse(type, result);
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_body, container, false);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadPage("MORE");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadPage("REFRESH");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstLoad) {
            firstLoad = false;
            // A cache exists when the view was destroyed and rebuilt while this instance kept its
            // items; the new adapter gets them and both gestures are enabled without a request.
            if (cachedItems == null || cachedItems.isEmpty()) {
                loadPage("努力加载中...");
            } else {
                adapter.setItems(cachedItems, true);
                adapter.notifyDataSetChanged();
                refreshLayout.setEnableRefresh(true);
                refreshLayout.setEnableLoadMore(true);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout's root view must be a SmartRefreshLayout, or this cast throws.
        refreshLayout = (SmartRefreshLayout) view;
        initRefreshLayout();
        RecyclerView recyclerView = view.findViewById(R.id.content_list_view);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter = new HomeListAdapter(context));
        // Refresh and load-more stay off until the first page arrives and handleResponse enables
        // them, or onResume restores the cached items.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // Arms a single load for the next onResume of this view.
        firstLoad = true;
        adapter.setFragment(this);
    }
}
