/*
 * Shows a paged red-packet ranking list, 15 per page, with the logged-in user's avatar, rank and
 * amount above it. loadRankingList picks the page from its tip string and sends the request.
 * handleRankingResult uses the same tip to stop the matching indicator and pass the rows to the
 * adapter. After every successful page it also reads userRank and userRedPacket from the
 * response's extra object and writes them to the header. The avatar is loaded once in onCreate,
 * and only when a stored user exists.
 */
package com.bradetix.mall.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.db.UserDataStore;
import app.model.json.JsonUtils;
import app.view.binding.ViewId;
import app.view.binding.ViewInjector;
import com.bradetix.mall.util.GlideUtils;
import app.common.UrlUtil;
import app.common.HttpClientHelper;

import com.bradetix.mall.R;
import com.bradetix.mall.adapters.RedPacketRankingListAdapter;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.entity.User;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 红包排行榜
 */

@SuppressLint("NonConstantResourceId")
public class RedPacketRankingListActivity extends
        BaseActivity implements OnRefreshLoadMoreListener {

    public int page;
    public RedPacketRankingListAdapter adapter = null;

    @ViewId(R.id.iv_head_image)
    public ImageView headImage;

    @ViewId(R.id.tv_rank)
    public TextView rankText;

    @ViewId(R.id.tv_money)
    public TextView moneyText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet_ranking_list);
        // Called after setContentView, once the layout's views exist; headImage, rankText and
        // moneyText are used later without any findViewById.
        ViewInjector.inject(this);

        //刷新
        refreshLayout = findViewById(R.id.content_layout);

        //标题
        initTitleBar("红包榜单", true);

        initRefreshLayout();

        //表体
        RecyclerView recyclerView = findViewById(R.id.rv_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        //设置刷新
        refreshLayout = findViewById(R.id.content_layout);
        initRefreshLayout();
        refreshLayout.setOnRefreshLoadMoreListener(this);
        //设置列表
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RedPacketRankingListAdapter(context);
        recyclerView.setAdapter(adapter);

        //加载
        User user = UserDataStore.load(context);
        // With no stored user, the avatar keeps whatever the layout shows.
        if (user != null) {
            GlideUtils.loadCircleImageFromView(headImage, UrlUtil.toFullUrl(user.getHead()));
        }

        loadRankingList("努力加载中...");
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadRankingList("MORE");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadRankingList("REFRESH");
    }

    /**
     * The pattern always gives two decimals and at least one integer digit, with no grouping: 3.5
     * becomes "3.50", 0 becomes "0.00" and 1234.567 becomes "1234.57".
     */
    public final String formatMoney(double redPacket) {
        return new DecimalFormat("#####0.00").format(redPacket);
    }

    public final void loadRankingList(String tip) {
        // Kept so a failed refresh can restore the page number in the callback.
        final int previousPage = page;
        if (tip.equals("MORE")) {
            page += 1;
        } else {
            page = 1;
        }
        // Page 2 on the first load-more gives current=2&size=15.
        String url = "/shop/app/order/redPacketList?current=" + page + "&size=15";
        HttpClientHelper.newInstance(context, true).get("https://api.example" + url, result -> {
            if (!result.isSuccess() && tip.equals("REFRESH")) page = previousPage;
            handleRankingResult(tip, result);
        });
    }

    private void handleRankingResult(String tip, RestResponse result) {
        if (!result.isSuccess()) {
            switch (tip) {
                case "努力加载中...":
                    bodyLayout.setLoadError(result.msg);
                    break;

                case "REFRESH":
                    refreshLayout.finishRefresh();
                    break;

                case "MORE":
                    // Undoes the page increment so the next load-more retries the same page.
                    page--;
                    refreshLayout.finishLoadMore();
                    break;
            }
            return;
        }

        JSONArray array = JsonUtils.parseArray(result.data);
        int length = array.length();
        switch (tip) {
            case "努力加载中...":
                // Here an empty first page still shows the content view; the flag is true for
                // first-page loads and false only for MORE.
                adapter.addItems(array, true);
                adapter.notifyDataSetChanged();
                bodyLayout.showContent();
                break;

            case "REFRESH":
                adapter.addItems(array, true);
                refreshLayout.finishRefresh();
                adapter.notifyDataSetChanged();
                break;

            case "MORE":
                adapter.addItems(array, false);
                refreshLayout.finishLoadMore();
                adapter.notifyDataSetChanged();
                break;
        }
        // Fewer than 15 rows marks the last page and switches load-more off.
        refreshLayout.setEnableLoadMore(length >= 15);
        // The user's own rank and amount come from extra, not from the list rows, and are
        // rewritten after every successful page, including load-more.
        JSONObject object = JsonUtils.parseObject(result.extra);
        String rankText = JsonUtils.getString(object, "userRank");
        double redPacket = JsonUtils.getDouble(object, "userRedPacket");
        // this. is needed because the local String rankText hides the TextView field of the same
        // name.
        this.rankText.setText(rankText);
        moneyText.setText(formatMoney(redPacket));
    }
}
