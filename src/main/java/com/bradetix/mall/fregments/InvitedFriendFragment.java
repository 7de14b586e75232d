/*
 * Shows a paged list of directly invited friends with a total count above it. onViewCreated sets
 * up a vertical RecyclerView backed by InvitedFriendListAdapter, shows the loading view and sets
 * firstLoad, with both refresh and load-more switched off. The first onResume then calls loadPage
 * with the initial key. The refresh and load-more callbacks call loadPage with "REFRESH" or
 * "MORE", and that key decides both the page number requested and how the response is merged into
 * the adapter. Refresh is switched on only after a successful first load, and load-more only while
 * the last page came back full.
 */
package com.bradetix.mall.fregments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.core.util.JsonUtils;
import app.base.core.util.ViewId;
import app.base.core.util.ApiClient;

import com.bradetix.mall.adapters.InvitedFriendListAdapter;
import com.huawei.updatesdk.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NonConstantResourceId")
public class InvitedFriendFragment extends BaseFragment implements OnRefreshLoadMoreListener {
    @ViewId(2131231307)
    public TextView friendCountView;
    /**
     * 1-based page of the last request; it is moved before the request is sent and moved back if
     * the request fails.
     */
    public int pageIndex;
    public InvitedFriendListAdapter adapter = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(2131427413, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout = view.findViewById(R.id.content_layout);
        initRefreshLayout();
        // Both gestures start disabled; loadPage turns refresh on after the first success and sets
        // load-more from each page's size.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        RecyclerView rv = view.findViewById(2131231036);
        final LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.VERTICAL);
        rv.setLayoutManager(manager);
        adapter = new InvitedFriendListAdapter(context);
        rv.setAdapter(adapter);

        loadingView.showLoading();
        // onResume clears this flag, so the initial request runs once per created view and not on
        // every resume.
        firstLoad = true;
    }

    public final void loadPage(String key) {
        // Kept so a failed refresh can put back the page it replaced: on page 3 a refresh sets 1,
        // and if it fails pageIndex returns to 3.
        final int previousPage = pageIndex;
        if (key.equals("MORE")) {
            ++pageIndex;
        } else {
            pageIndex = 1;
        }
        // The page size of 15 here must stay equal to the 15 used in the load-more check below, or
        // paging stops early or asks for pages that may not exist.
        String api = "/shop/app/commission/directFriends?current=" + pageIndex + "&size=15";
        ApiClient.with(context).get(api)
                .enqueue((result -> {
                    if (result.isSuccessful()) {
                        // The count shown comes from the response's extra object, not from the
                        // length of this page's data, and it is updated on every successful load
                        // whatever the key.
                        JSONObject extra = JsonUtils.parseObject(result.extra);
                        int sumNum = JsonUtils.getInt(extra,"sumNum");
                        friendCountView.setText(String.valueOf(sumNum));
                        friendCountView.append("人");
                        JSONArray array = JsonUtils.parseArray(result.data);
                        int count = array.length();
                        switch (key) {
                            // Initial key: only this case enables pull-to-refresh and swaps the
                            // loading view for the content. addItems gets true here and for
                            // refresh, and false when a further page is appended.
                            case "努力加载中...":
                                refreshLayout.setEnableRefresh(true);
                                adapter.addItems(array, true);
                                adapter.notifyDataSetChanged();
                                loadingView.showContent();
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
                        // A full page means more may follow: 15 items leave load-more on, while 7
                        // turn it off and end paging.
                        refreshLayout.setEnableLoadMore(count >= 15);
                    } else {
                        switch (key) {
                            case "努力加载中...":
                                loadingView.setLoadError(result.msg);
                                break;
                            case "MORE":
                                // Undoes the increment so the next load-more asks for the same
                                // page again. For example, page 3 failing returns pageIndex to 2.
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

    @Override
    public void onResume() {
        super.onResume();
        if (firstLoad) {
            firstLoad = false;
            loadPage("努力加载中...");
        }
    }

}
