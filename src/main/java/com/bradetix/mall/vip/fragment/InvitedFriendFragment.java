/*
 * Shows a paged list of invited friends under a total head count and a direct/indirect count
 * summary, loading pages from a commission endpoint. The first page loads once, on the first
 * resume, and pull-to-refresh and load-more reuse loadPage. loadPage keeps the page in pageNumber
 * and uses its action string to choose how the adapter, refresh layout and screen state change.
 * Tapping a friend opens a single reused dialog for that friend's id.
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
import com.bradetix.mall.vip.dialog.IndirectFriendDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.common.DensityUtils;
import app.common.HttpClientHelper;
import app.view.binding.ViewId;
import app.listener.OnItemClickListener;
import app.vip.adapter.InviteAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

//我邀请的好友
@SuppressLint("NonConstantResourceId")
public class InvitedFriendFragment extends BaseFragment
        implements OnRefreshLoadMoreListener,OnItemClickListener<String> {

    @ViewId(R.id.refreshLayout)
    public SmartRefreshLayout refreshLayout;

    /**
     * Despite its name, this view shows the total friend count followed by 人.
     */
    @ViewId(R.id.tv_total_income)
    public TextView totalFriendsView;

    @ViewId(R.id.tv_desc)
    public TextView descriptionView;

    /**
     * Created in onViewCreated, before the load started in onResume can call back.
     */
    public InviteAdapter adapter = null;

    /**
     * Built on the first tap and reused, with its uid replaced on each tap.
     */
    public IndirectFriendDialog friendDialog = null;

    /**
     * The 1-based page last requested, shared by all three load paths.
     */
    public int pageNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        headerColor = 0xFFFFFFFF;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vip_invited_friend_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // loaded is inherited state; it stops later resumes from refetching over the current list.
        if (!loaded) {
            loaded = true;
            loadPage("努力加载中...");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before refreshLayout and the text views are used, as they are read right after.
        findViews(view, R.id.refreshLayout);
        setupRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        ListView listView = view.findViewById(R.id.listView);
        listView.setAdapter(adapter = new InviteAdapter(context));

        adapter.setListener(this);

        // Replaced by showContent or showError when the first response arrives.
        showLoading();
    }

    @Override
    public void onItemClick(String data, int id) {
        if (friendDialog == null) {
            friendDialog = new IndirectFriendDialog();
        }

        // The item's string data is ignored; only its id is passed to the dialog.
        friendDialog.setFromUid(id);
        friendDialog.showDialog(getChildFragmentManager());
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
        // Example: page 2 with MORE requests page 3; anything else requests page 1.
        if (action.equals("MORE")) {
            pageNumber = pageNumber + 1;
        } else {
            pageNumber = 1;
        }

        // The page size of 15 in this URL also sets the moreEnabled threshold below.
        String urlString="https://api.example/shop/app/commission/directFriends?current="+ pageNumber +"&size="+15;
        HttpClientHelper.newInstance(context,true).get(urlString, new HttpClientHelper.ResponseCallback()
        {
            @Override()
            public void onResult(final RestResponse restResponse) {
                if (restResponse.isSuccess()) {
                    JSONObject extraInfo = JSONObject.parse(restResponse.extra);
                    // Example: a sumNum of 42 becomes "42", and the next line makes it "42人". It
                    // is refreshed with every successful page.
                    totalFriendsView.setText(String.valueOf(extraInfo.getInt("sumNum")));
                    totalFriendsView.append("人");
                    renderFriendSummary(extraInfo);
                    JSONArray items = JSONArray.parse(restResponse.data);
                    int length = items.size();
                    // A short page, such as 6 items, turns load-more off; a full 15 keeps it on.
                    boolean moreEnabled = length >= 15;
                    // Cases match by exact string, so the first must equal the literal in
                    // onResume; MORE passes false to setItems where the other two cases pass true.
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
                    // Failures leave the header, the list and the load-more flag unchanged.
                    switch (action) {
                        case "努力加载中...": {
                            showError(0, restResponse.msg, null);
                            break;
                        }
                        case "MORE": {
                            // Reverses the increment made at the start of loadPage, so a retry
                            // asks for the same page.
                            pageNumber--;
                            refreshLayout.finishLoadMore();
                            break;
                        }
                        case "REFRESH": {
                            // Returns to the page from before the refresh, which still matches the
                            // list on screen.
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
     * Builds one line with two label-plus-count pairs, labels at 11 dp and counts at 13 dp. Each
     * count is read with getInt and followed by 人; e.g. directNum 5 gives "5人". The result
     * replaces the text of descriptionView.
     */
    public final void renderFriendSummary(JSONObject extraInfo) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        SpannableString directFriendsTip = new SpannableString("直接好友数：");
        directFriendsTip.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 11)), 0, directFriendsTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(directFriendsTip);
        SpannableString directFriendsTxt = new SpannableString(extraInfo.getInt("directNum") + "人");
        directFriendsTxt.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 13)), 0, directFriendsTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(directFriendsTxt);
        // Two ideographic spaces separate the direct pair from the indirect pair.
        ssb.append("　　");
        SpannableString indirectFriendsTip = new SpannableString("间接好友数：");
        indirectFriendsTip.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 11)), 0, indirectFriendsTip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(indirectFriendsTip);
        SpannableString indirectFriendsTxt = new SpannableString(extraInfo.getInt("indirectNum") + "人");
        indirectFriendsTxt.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(context, 13)), 0, indirectFriendsTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(indirectFriendsTxt);
        descriptionView.setText(ssb);
    }
}
