/*
 * Lists the products of one product type in a two-column staggered grid, 16 per page, with a sort
 * option. The caller sets productTypeId before the view is created, onViewCreated builds the
 * adapter and starts bodyLayout's loading state, and the first onResume fetches page 1 unless
 * items survived from an earlier view. Pull gestures, and onSort through the adapter's listener,
 * all go through loadPage with a tag. handleResponse uses that tag to end the right indicator or
 * dialog before feeding the adapter, and page and orderBy are shared by every request.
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

import app.common.base.listener.OnSortListener;
import app.common.base.util.HttpClient;
import app.common.base.util.JsonUtils;
import app.common.base.util.ToastUtils;

import com.bradetix.mall.R;
import com.bradetix.mall.adapters.HomeThemeListAdapter;
import com.bradetix.mall.entities.Result;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeThemeFragment extends BaseFragment implements OnRefreshLoadMoreListener, OnSortListener {
    /**
     * productTypeId is read by each request and once by setStyle in onViewCreated; page is the
     * last page asked for.
     */
    public int productTypeId, page;

    public HomeThemeListAdapter adapter = null;

    public List<Object> cachedItems = null;

    /**
     * Sent as the orderby query value; it is 0 until onSort changes it and then stays for later
     * pulls.
     */
    public int orderBy = 0;

    // The loading text doubles as the tag of the first load
    private void handleResponse(String tag, Result result) {
        // On failure, each tag stops its own indicator and MORE/REFRESH restore the page. SORT
        // dismisses the dialog opened in loadPage. The first-load tag shows a toast, leaves
        // firstLoad false and ends the loading state, so a pull retries.
        if (!result.isSuccessful()) {
            switch (tag) {
                case "努力加载中...":
                    ToastUtils.show(getChildFragmentManager(), result.msg);
                    firstLoad = false;
                    bodyLayout.finishLoading();
                    refreshLayout.setEnableRefresh(true);
                    break;
                case "MORE":
                    page--;
                    refreshLayout.finishLoadMore();
                    break;
                case "SORT":
                    loading.dismiss();
                    break;
                case "REFRESH":
                    refreshLayout.finishRefresh();
                    break;
                default:
                    break;
            }
            return;
        }

        // On success, loadThemeData gets true for the first load, SORT and REFRESH and false only
        // for MORE.
        JSONObject themeList = JsonUtils.parseObject(result.data);
        switch (tag) {
            case "努力加载中...":
                refreshLayout.setEnableRefresh(true);
                refreshLayout.setEnableLoadMore(true);
                adapter.loadThemeData(
                        themeList,
                        true);
                bodyLayout.finishLoading();
                break;
            case "MORE":
                refreshLayout.finishLoadMore();
                adapter.loadThemeData(
                        themeList,
                        false);
                break;
            case "SORT":
                loading.dismiss();
                adapter.loadThemeData(
                        themeList,
                        true);
                break;
            case "REFRESH":
                refreshLayout.finishRefresh();
                adapter.loadThemeData(
                        themeList,
                        true);
                break;
            default:
                break;
        }

        JSONArray productList = JsonUtils.getArray(themeList, "products");
        // Fewer than 16 products in this page means there is nothing more to fetch, so load-more
        // is switched off; exactly 16 keeps it on.
        refreshLayout.setEnableLoadMore(productList.length() >= 16);
        // Kept past the view's lifetime so onResume can rebuild the list after the view is
        // recreated.
        cachedItems = adapter.getItems();
    }

    @Override
    public void onSort(int orderBy) {
        // The new order takes effect for this and every later request, since loadPage always reads
        // the field.
        this.orderBy = orderBy;
        loadPage("SORT");
    }

    public final void loadPage(String tag) {
        final int previousPage = page;
        // SORT shows a blocking dialog before the request; both branches of handleResponse dismiss
        // it.
        if (tag.equals("SORT")) {
            initLoading();
            loading.setMessage("加载中...");
            loading.showDialog(getChildFragmentManager());
        }
        if (tag.equals("MORE")) {
            page++;
        } else {
            page = 1;
        }
        // For example, page 1, productTypeId 5 and orderBy 2 give
        // current=1&size=16&productTypeId=5&orderby=2.
        String url = "/shop/open/main/productTypeInfo?state=2&current=" + page + "&size=16&productTypeId=" + productTypeId + "&orderby=" + orderBy;
        HttpClient.with(context).request(url).execute(result -> {
            // Only REFRESH is rolled back here; MORE is undone in handleResponse, while SORT and
            // the first load keep page 1.
            if (!result.isSuccessful() && tag.equals("REFRESH")) page = previousPage;
            handleResponse(tag, result);
        });
    }

    /**
     * Must be called before onViewCreated for the adapter style to match; later calls only change
     * the query.
     */
    public void setProductTypeId(int productTypeId) {
        this.productTypeId = productTypeId;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_theme, container, false);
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
            // With cached items the new adapter is filled directly, and the loading state is ended
            // and both gestures enabled as a successful first load would do.
            if (cachedItems == null || cachedItems.isEmpty()) {
                loadPage("努力加载中...");
            } else {
                adapter.setItems(cachedItems, true);
                adapter.notifyDataSetChanged();
                bodyLayout.finishLoading();
                refreshLayout.setEnableRefresh(true);
                refreshLayout.setEnableLoadMore(true);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.content_layout);
        initRefreshLayout();
        // Both gestures stay off until the first page loads successfully or onResume restores the
        // cache. A failed first load turns refresh on.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.content_list_view);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new HomeThemeListAdapter(context);
        adapter.setStyle(productTypeId);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        // The loading state lasts until the first response or the restored cache calls
        // finishLoading.
        bodyLayout.startLoading();
        firstLoad = true;
    }
}
