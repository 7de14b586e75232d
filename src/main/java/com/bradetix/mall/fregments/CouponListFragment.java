/*
 * Shows one paged list of the user's coupons, filtered by flag, with pull-to-refresh and
 * load-more. The owner sets flag with setFlag before the first load, since it is read only when
 * the request URL is built. onResume then calls loadCoupons once. loadCoupons passes each reply to
 * onCouponsLoaded with a type string (the loading message, REFRESH or MORE), which decides whether
 * the list is replaced or extended and how a failure is undone.
 */
package com.bradetix.mall.fregments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.mall.core.utils.JsonUtils;
import app.mall.core.utils.ApiClient;

import com.bradetix.mall.adapters.CouponListAdapter;
import com.bradetix.mall.entities.Result;
import com.bradetix.mall.widgets.ListView;
import com.huawei.updatesdk.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.json.JSONArray;

public class CouponListFragment extends BaseFragment implements OnRefreshLoadMoreListener {

    public int page;
    public CouponListAdapter couponAdapter;
    /**
     * Sent unchanged as the flag query parameter; it defaults to 0.
     */
    public int flag;

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131427381, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.content_layout);
        initRefreshLayout();
        // Refresh and load-more stay off until the first load returns coupons.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        ListView couponListView = (ListView) view.findViewById(2131231036);
        couponListView.setAdapter(couponAdapter = new CouponListAdapter(context));
        bodyLayout.showLoading();
        // Set after super.onViewCreated, which resets it, so that onResume starts one initial
        // load.
        firstLoad = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstLoad) {
            firstLoad = false;
            loadCoupons("努力加载中...");
        }
    }

    private void onCouponsLoaded(String type, Result result) {
        if (result.isSuccessful()) {
            JSONArray jsonArray = JsonUtils.toJSONArray(result.data);
            int itemCount = jsonArray.length();
            switch (type) {
                case "努力加载中...": {
                    // An empty first page shows a no-coupons message in the body instead of an
                    // empty list, and refresh stays off.
                    if (itemCount == 0) bodyLayout.setLoadError("您没有可用优惠券");
                    else {
                        couponAdapter.addItems(jsonArray, true);
                        couponAdapter.notifyDataSetChanged();
                        refreshLayout.setEnableRefresh(true);
                        bodyLayout.showContent();
                    }
                    break;
                }
                case "REFRESH": {
                    couponAdapter.addItems(jsonArray, true);
                    refreshLayout.finishRefresh();
                    couponAdapter.notifyDataSetChanged();
                    break;
                }
                case "MORE": {
                    couponAdapter.addItems(jsonArray, false);
                    refreshLayout.finishLoadMore();
                    couponAdapter.notifyDataSetChanged();
                    break;
                }
            }
            // Load-more stays on only after a full page of 15, e.g. 15 items turn it on and 9 turn
            // it off; an empty first page turns it off as well.
            refreshLayout.setEnableLoadMore(itemCount >= 15);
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
                    // Undoes loadPage's increment so that the next MORE requests the same page
                    // again.
                    page--;
                    refreshLayout.finishLoadMore();
                    break;
                }
            }
        }
    }

    public final void loadCoupons(String type) {
        // Kept so that a failed REFRESH can put page back; a failed MORE is stepped back in
        // onCouponsLoaded, and a failed first load keeps page at 1.
        final int previousPage = page;
        if (type.equals("MORE")) page++;
        else page = 1;

        // The size of 15 must match the full-page test in onCouponsLoaded.
        String uri = "/shop/app/userInfo/listCoupons?current=" + page + "&size=15&flag=" + flag;
        ApiClient.with(context).get(uri).subscribe(result -> {
            if (!result.isSuccessful() && type.equals("REFRESH")) page = previousPage;
            onCouponsLoaded(type, result);
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadCoupons("REFRESH");
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadCoupons("MORE");
    }
}
