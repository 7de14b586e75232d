/*
 * Shows a paged list of earnings records under a highlighted total and a direct/indirect
 * breakdown, all fetched from one commission endpoint. The first page loads once, on the first
 * resume; pull-to-refresh and load-more call the same loadPage. loadPage keeps the current page in
 * pageNumber and uses its action string to choose how the adapter, the refresh layout and the
 * loading/content/error states are updated. Tapping a list item opens a single reused dialog for
 * that item's id.
 */
package com.bradetix.mall.vip.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseFragment;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.vip.dialog.IndirectDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.common.DensityUtils;
import app.common.HttpClientHelper;
import app.common.NumberFormats;
import app.common.PriceSpannables;
import app.view.binding.ViewId;
import app.listener.OnItemClickListener;
import app.vip.adapter.RewardAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

//累计收益
@SuppressLint("NonConstantResourceId")
public class AccumulativeFragment extends BaseFragment
        implements OnRefreshLoadMoreListener,OnItemClickListener<String> {

    @ViewId(R.id.refreshLayout)
    public SmartRefreshLayout refreshLayout;

    @ViewId(R.id.tv_total_income)
    public TextView totalAmountView;

    @ViewId(R.id.tv_desc)
    public TextView summaryView;

    /**
     * Created in onViewCreated, so it exists before any response from loadPage (started in
     * onResume) can arrive.
     */
    public RewardAdapter adapter = null;

    /**
     * The page last requested; it is 1-based, reset to 1 on initial load and refresh, and raised
     * by one for each load-more.
     */
    public int pageNumber;

    /**
     * Created lazily on the first item tap and reused for every later tap.
     */
    public IndirectDialog indirectDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        headerColor = 0xFFFFFFFF;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vip_accumulative_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // loaded is inherited state; it makes the first resume fetch page one, while later resumes
        // keep the current list until the user refreshes.
        if (!loaded) {
            loaded = true;
            loadPage("努力加载中...");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The @ViewId fields are first read right after this call, so it must stay ahead of
        // setupRefreshLayout and of any use of the text views.
        findViews(view, R.id.refreshLayout);
        setupRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        ListView listView = view.findViewById(R.id.listView);
        listView.setAdapter(adapter = new RewardAdapter(context));

        adapter.setListener(this);

        // The loading state stays until the first response: showContent replaces it on success and
        // showError on failure.
        showLoading();
    }

    @Override
    public void onItemClick(String data, int id) {
        if (indirectDialog == null) {
            indirectDialog = new IndirectDialog();
        }

        // Only the id reaches the dialog; the string item data is not used.
        indirectDialog.setFromUid(id);
        indirectDialog.showDialog(getChildFragmentManager());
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
        // Example: pageNumber 3 with MORE requests page 4; any other action requests page 1.
        if (action.equals("MORE")) {
            pageNumber = pageNumber + 1;
        } else {
            pageNumber = 1;
        }

        // The page size is fixed at 15 here, and the same 15 is the threshold for moreEnabled
        // below, so the two must change together.
        String urlString="https://api.example/shop/app/commission/leiji?current="+ pageNumber +"&size="+15;
        HttpClientHelper.newInstance(context,true).get(urlString, new HttpClientHelper.ResponseCallback()
        {
            @Override()
            public void onResult(final RestResponse restResponse) {
                if (restResponse.isSuccess()) {
                    JSONObject extraInfo = JSONObject.parse(restResponse.extra);
                    // The header total and the summary are rewritten on every successful response,
                    // including load-more pages.
                    totalAmountView.setText(PriceSpannables.buildHighlightPrice(context, extraInfo.getDouble("sumAmount")));
                    renderSummary(extraInfo);
                    JSONArray items = JSONArray.parse(restResponse.data);
                    int length = items.size();
                    // A full page suggests more may follow: 15 items keep load-more on, while 9
                    // items turn it off.
                    boolean moreEnabled = length >= 15;
                    // Matching is by exact string, so the first case must equal the literal passed
                    // from onResume. An action matching no case still updates the header and the
                    // load-more flag. MORE passes false to setItems where the other two cases pass
                    // true.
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
                    // On failure the header, the list and the load-more flag are left as they
                    // were.
                    switch (action) {
                        case "努力加载中...": {
                            showError(0, restResponse.msg, null);
                            break;
                        }
                        case "MORE": {
                            // Undoes the increment from the start of loadPage: if the request for
                            // page 4 fails, pageNumber returns to 3.
                            pageNumber--;
                            refreshLayout.finishLoadMore();
                            break;
                        }
                        case "REFRESH": {
                            // A failed refresh restores the page that was loaded before, e.g. 4
                            // rather than the 1 it had just set, so the next load-more continues
                            // from the list still on screen.
                            pageNumber = previousPage;
                            refreshLayout.finishRefresh();
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds a single line with two label-plus-amount pairs. Each label is sized at 11 dp and each
     * amount at 13 dp, with sizes converted to pixels through DensityUtils, and the result
     * replaces the text of summaryView.
     */
    public final void renderSummary(JSONObject extraInfo) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        SpannableString directAmountTip = new SpannableString("直接收益总和：¥");
        // The span covers the whole label, from 0 to its length; exclusive bounds keep later
        // appended text from inheriting this size.
        directAmountTip.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 11)), 0, directAmountTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(directAmountTip);
        SpannableString directAmountTxt = new SpannableString(NumberFormats.formatPriceTrim(extraInfo.getDouble("directAmount")));
        directAmountTxt.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 13)), 0, directAmountTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(directAmountTxt);
        // Two ideographic spaces separate the direct pair from the indirect pair.
        ssb.append("　　");
        SpannableString indirectAmountTip = new SpannableString("间接收益综合：¥");
        indirectAmountTip.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 11)), 0, indirectAmountTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(indirectAmountTip);
        SpannableString indirectAmountTxt = new SpannableString(NumberFormats.formatPriceTrim(extraInfo.getDouble("indirectAmount")));
        indirectAmountTxt.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 13)), 0, indirectAmountTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(indirectAmountTxt);
        summaryView.setText(ssb);
    }
}
