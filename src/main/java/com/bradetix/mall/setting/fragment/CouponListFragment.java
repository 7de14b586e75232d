/*
 * Shows one category of the user's coupons, chosen by a CouponFlag, as a pull-to-refresh list
 * filled from a coupon listing endpoint in pages of 15. Every fetch goes through loadCoupons. Its
 * action string picks the first load on resume, a pull-down refresh or a load-more. All three
 * share the page counter, which is advanced or reset before the request and rolled back when a
 * refresh or load-more fails. The view must exist first, because the response callback writes into
 * the adapter and refresh layout set up in onViewCreated.
 */
package com.bradetix.mall.setting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseFragment;
import com.bradetix.mall.common.widget.MListView;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.enums.CouponFlag;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import app.coupon.adapter.CouponAdapter;
import app.common.HttpClientHelper;
import app.view.binding.ViewId;

public class CouponListFragment extends BaseFragment implements OnRefreshLoadMoreListener {

    /**
     * Action keys for loadCoupons; the switch cases match these exact strings, and LOADING_TIPS,
     * though it reads as a loading message, serves as the key for the first load.
     */
    private static final String REFRESH = "REFRESH";
    private static final String MORE = "MORE";
    private static final String LOADING_TIPS = "努力加载中...";

    /**
     * One-based number of the last requested page; any action other than MORE sets it to 1, and
     * only failed MORE and REFRESH requests roll it back.
     */
    public int page;
    public CouponAdapter adapter = null;
    /**
     * Fixed at construction; it is sent as the flag query parameter and also given to the adapter.
     */
    public final CouponFlag couponFlag;

    @ViewId(R.id.refreshLayout)
    public SmartRefreshLayout refreshLayout;

    @ViewId(R.id.listView)
    public MListView listView;

    public CouponListFragment(CouponFlag flag) {
        super();
        this.couponFlag = flag;
    }

    /**
     * Invoked by the refresh layout once this fragment is registered as its listener in
     * onViewCreated; pull-down restarts at page 1, while load-more asks for the next page.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadCoupons(REFRESH);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadCoupons(MORE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_coupon_list, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // loaded guards the first fetch so returning to the fragment does not fetch again; later
        // reloads come only from the refresh layout.
        if (!loaded) {
            loaded = true;
            // Not MORE, so page becomes 1 and the answer either fills the list or shows the empty
            // or failed state.
            loadCoupons(LOADING_TIPS);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view, R.id.refreshLayout);
        setupRefreshLayout(refreshLayout);

        // Built here, before the first loadCoupons in onResume, because every successful response
        // writes into it.
        adapter = new CouponAdapter(context, couponFlag);
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        // Stays on until the first response swaps it for content or an error in the LOADING_TIPS
        // branch.
        showLoading();
    }

    public final void loadCoupons(String action) {
        // Kept so a failed REFRESH can put back the page it replaced; at page 3 a refresh sets
        // page to 1, and a failure returns it to 3.
        final int previousPage = page;
        if (action.equals(MORE)) {
            page++;
        } else {
            page = 1;
        }
        // The size of 15 here must match the full-page test below that decides whether more pages
        // may follow.
        String endPoint = "https://api.example/shop/app/userInfo/listCoupons?current=" + page + "&size=15&flag=" + couponFlag.flag();
        HttpClientHelper.newInstance(context, true).get(endPoint, new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                // Only a successful response changes the list; afterwards the page size sets
                // load-more, e.g. 15 items keep it on and 7 turn it off until the next refresh.
                if (response.isSuccess()) {
                    JSONArray array = JSONArray.parse(response.data);
                    int size = array.size();
                    switch (action) {
                        case LOADING_TIPS:
                            // An empty first page shows the no-coupons message instead of an empty
                            // list.
                            if (size == 0) {
                                showError(0, "您没有可用优惠券", null);
                            } else {
                                adapter.setItems(array, true);
                                adapter.refresh();
                                showContent();
                            }
                            break;
                        // Unlike the other actions this passes false to setItems and never shows
                        // the empty state; an empty page just disables further load-more below.
                        case MORE:
                            adapter.setItems(array, false);
                            refreshLayout.finishLoadMore();
                            adapter.refresh();
                            break;
                        case REFRESH:
                            adapter.setItems(array, true);
                            refreshLayout.finishRefresh();
                            adapter.refresh();
                            break;
                    }
                    // A full page (15 items) means more may follow
                    refreshLayout.setEnableLoadMore(size < 15 ? false : true);
                } else {
                    // On failure the adapter is left untouched; only the first load shows an error
                    // view, carrying the server's message.
                    switch (action) {
                        case LOADING_TIPS:
                            showError(R.drawable.img_load_failed, response.msg, null);
                            break;
                        case MORE:
                            // Undoes the increment in loadCoupons. For example, if page 3 fails,
                            // page returns to 2 and the next MORE requests 3 again. REFRESH
                            // restores the page it had.
                            page--;
                            refreshLayout.finishLoadMore();
                            break;
                        case REFRESH:
                            page = previousPage;
                            refreshLayout.finishRefresh();
                            break;
                    }
                }
            }
        });
    }
}
