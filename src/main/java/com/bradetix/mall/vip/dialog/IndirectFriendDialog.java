/*
 * Shows a paged list from the commission "indirectFriends" endpoint for the user given by
 * setFromUid, in a dialog titled for indirect friends with pull-to-refresh and load-more.
 * onViewCreated sets up the close button, the refresh header and footer, a RankAdapter and the
 * title, then sends the first request. onRefresh and onLoadMore call loadData with their own type
 * strings. loadData shifts the shared page counter before each request and restores it on failure,
 * and the callback replaces or extends the adapter's items and ends the matching refresh state.
 */
package com.bradetix.mall.vip.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseDialog;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.RestResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import app.view.binding.ViewId;
import app.common.ToastUtil;
import app.common.HttpClientHelper;
import app.vip.adapter.RankAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.Locale;

@SuppressLint("NonConstantResourceId")
public class IndirectFriendDialog extends BaseDialog implements View.OnClickListener, OnRefreshLoadMoreListener {

    @ViewId(R.id.empty_view)
    public View emptyView;

    @ViewId(R.id.refresh_layout)
    public SmartRefreshLayout refreshLayout;

    @ViewId(R.id.list_view)
    public ListView listView;

    /**
     * Page number sent as current; set to 1 on refresh and the first load, increased for load
     * more, and restored if the request fails.
     */
    public int page;

    /**
     * Sent as fromUid with every request; remains 0 unless setFromUid is called before the view is
     * created.
     */
    public int fromUid;
    public RankAdapter adapter = null;

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadData("REFRESH");
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadData("MORE");
    }

    @Override
    public void onClick(View view) {
        // The close button is disabled before dismissing, so a repeated tap has no effect.
        view.setEnabled(false);
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Transparent);
        width = WindowManager.LayoutParams.WRAP_CONTENT;
        height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.includes_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 关闭按钮
        view.findViewById(R.id.close_btn).setOnClickListener(this);

        // 下拉刷新
        ClassicsHeader header = new ClassicsHeader(context);
        // The same accent color and 20.0 arrow size are applied to header and footer so they look
        // alike.
        header.setAccentColor(-11065585);
        header.setDrawableArrowSize(20.0F);
        header.setTimeFormat(new SimpleDateFormat("上次刷新 HH:mm:ss", Locale.getDefault()));
        refreshLayout.setRefreshHeader(header);

        // 上拉加载更多
        ClassicsFooter footer = new ClassicsFooter(context);
        footer.setAccentColor(-11065585);
        footer.setDrawableArrowSize(20.0F);
        refreshLayout.setRefreshFooter(footer);
        // The dialog handles both gestures itself and forwards them to loadData.
        refreshLayout.setOnRefreshLoadMoreListener(this);

        // 列表
        adapter = new RankAdapter(context);
        // Created before the first loadData call, since the response callback fills this adapter.
        listView.setAdapter(adapter);

        // 标题
        TextView titleView = view.findViewById(R.id.title_text);
        // The shared includes_list layout is retitled here for this list.
        titleView.setText("间接好友");

        // 加载数据
        loadData("努力加载中...");
    }

    // type 为 "REFRESH"、"MORE" 或首次加载的提示文字
    public final void loadData(final String type) {
        // Lets a failed refresh return to the earlier page, e.g. from page 3 to 1 for the request
        // and back to 3 on failure.
        final int previousPage = page;
        // Every type other than MORE, the first-load text included, restarts at page 1.
        if (type.equals("MORE")) {
            page++;
        } else {
            page = 1;
        }
        // size=15 here must stay in step with the count >= 15 check in the callback.
        String url = "https://api.example/shop/app/commission/indirectFriends?current=" + page + "&size=15&fromUid=" + fromUid;
        HttpClientHelper.newInstance(context, true).get(url, new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse result) {
                // A failed request leaves the list unchanged and only restores the page and the
                // refresh widget state.
                if (!result.isSuccess()) {
                    switch (type) {
                        case "REFRESH":
                            page = previousPage;
                            refreshLayout.finishRefresh();
                            break;
                        case "MORE":
                            // Reverses the increment made before the request, e.g. page 5 went to
                            // 6 and returns to 5.
                            page--;
                            refreshLayout.finishLoadMore();
                            break;
                        // The case strings must equal those passed by onRefresh, onLoadMore and
                        // onViewCreated, or neither switch acts on the result.
                        case "努力加载中...":
                            emptyView.setVisibility(View.GONE);
                            // Only a failed first load shows the server message; failed refresh
                            // and load more only stop their animation.
                            ToastUtil.showToast(context, result.msg);
                            break;
                    }
                    return;
                }
                JSONArray array = JSONArray.parse(result.data);
                // With 15 items load more stays on; with 7 or none it is turned off until a
                // refresh or first load brings a full page again.
                int count = array.size();
                switch (type) {
                    case "REFRESH":
                        adapter.setItems(array, true);
                        refreshLayout.finishRefresh();
                        adapter.notifyDataSetChanged();
                        break;
                    case "MORE":
                        // Load more is the only case that passes false to setItems.
                        adapter.setItems(array, false);
                        refreshLayout.finishLoadMore();
                        adapter.notifyDataSetChanged();
                        break;
                    case "努力加载中...":
                        adapter.setItems(array, true);
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(View.GONE);
                        // The list only appears after the first load succeeds.
                        refreshLayout.setVisibility(View.VISIBLE);
                        break;
                }
                // 不足一页时不再允许加载更多
                refreshLayout.setEnableLoadMore(count >= 15);
            }
        });
    }

    /**
     * Must be called before the view is created, because the first request is sent from
     * onViewCreated.
     */
    public void setFromUid(int fromUid) {
        this.fromUid = fromUid;
    }
}
