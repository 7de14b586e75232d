/*
 * Paged list of system messages with pull-to-refresh and load-more. loadPage works out the page
 * number from a source tag: "MORE", "REFRESH" or the initial loading text. It requests 15 items
 * per page and passes the result to handlePageResult. handlePageResult hands the rows to the
 * adapter, ends the matching refresh animation, or shows an error in the body. Load-more stays
 * enabled only after a page that returned at least 15 items. pageIndex is the shared state, and
 * failed requests roll it back.
 */
package com.bradetix.mall.activities;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.shop.core.utils.ApiClient;
import app.shop.core.utils.JsonUtils;

import com.bradetix.mall.adapters.SystemMessageListAdapter;
import com.bradetix.mall.entities.Result;
import com.huawei.updatesdk.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.json.JSONArray;

public class SystemMessageListActivity extends BaseActivity implements OnRefreshLoadMoreListener {

    public SystemMessageListAdapter adapter = null;
    /**
     * Starts at 0, is set to 1 on the first load or a refresh, and goes up by one per "MORE". For
     * example, after page 1 a failed load-more goes to 2 and is brought back to 1.
     */
    public int pageIndex;

    // 处理分页结果
    private void handlePageResult(String from, Result result) {
        if (result.isSuccessful()) {
            JSONArray array = JsonUtils.parseArray(result.data);
            int length = array.length();
            switch (from) {
                // The boolean passed to addData is false only for "MORE"; the other two sources
                // pass true.
                case "MORE": adapter.addData(array, false); refreshLayout.finishLoadMore(); adapter.notifyDataSetChanged(); break;
                case "REFRESH": adapter.addData(array, true); refreshLayout.finishRefresh(); adapter.notifyDataSetChanged(); break;
                // This tag must equal the string passed by onCreate, because it is the only way
                // the first load is told apart from the other two.
                case "努力加载中...": {
                    // 首次加载
                    if (length == 0) {
                        // An empty first page shows the message in the error view instead of an
                        // empty list.
                        bodyLayout.setLoadError("暂无最新消息");
                        break;
                    }
                    adapter.addData(array, true);
                    adapter.notifyDataSetChanged();
                    bodyLayout.showContent();
                    break;
                }
            }
            // A page shorter than the page size is taken as the last one. For example, 15 items
            // keep load-more on, while 7 items turn it off. This holds for every source, including
            // an empty first load.
            boolean enableLoadMore = length >= 15;
            refreshLayout.setEnableLoadMore(enableLoadMore);
        } else {
            switch (from) {
                // A failed "MORE" undoes the increment made in loadPage, so the next attempt asks
                // for the same page.
                case "MORE": pageIndex--; refreshLayout.finishLoadMore(); break;
                // A failed refresh has its page number restored in loadPage's callback instead of
                // here.
                case "REFRESH": refreshLayout.finishRefresh(); break;
                case "努力加载中...": {
                    // 刚进入页面
                    bodyLayout.setLoadError(result.msg);
                    break;
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427510);
        initTitleBar("系统消息", true);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.content_layout);
        initRefreshLayout();
        refreshLayout.setOnRefreshLoadMoreListener(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(2131231036);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SystemMessageListAdapter(context);
        recyclerView.setAdapter(adapter);

        bodyLayout.showLoading();
        loadPage("努力加载中...");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadPage("REFRESH");
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadPage("MORE");
    }

    // 加载分页
    public final void loadPage(String from) {
        // Captured so that a failed refresh can restore the page number that was in place before
        // it started.
        final int previousPage = pageIndex;
        // 页码
        if (from.equals("MORE")) {
            // 下一页
            pageIndex++;
        } else {
            // 首次加载或下拉刷新
            pageIndex = 1;
        }

        // 加载一页
        String url = "/shop/open/push/list?current=" + pageIndex + "&size=15";

        ApiClient.with(context)
                .url(url)
                .get((result) -> {
                    // The page number is restored before handlePageResult runs; the rollback for
                    // "MORE" happens inside handlePageResult, so the two never both apply.
                    if (!result.isSuccessful() && from.equals("REFRESH")) pageIndex = previousPage;
                    handlePageResult(from, result);
                });
    }

}
