/*
 * Lists the user's red packets for one flag value, with a summary line and paged refresh and
 * load-more. The first load runs once on resume. Later loads come from the refresh layout's
 * callbacks. Every load goes through loadPackets, which sets the page, requests 15 items and hands
 * the response to handleResult. handleResult updates the adapter, the load-more switch and the
 * page counter. The summary count and total amount come from the response's extra field and are
 * written only after a first load that returns data.
 */
package com.bradetix.mall.fregments;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.common.HttpClientHelper;
import app.model.json.JsonUtils;
import app.common.NumberFormats;

import com.bradetix.mall.R;
import com.bradetix.mall.adapters.RedPacketListAdapter;
import com.bradetix.mall.entity.RestResponse;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class RedPacketListFragment extends DeprecatedBaseFragment implements OnRefreshLoadMoreListener {

    public RedPacketListAdapter adapter = null;
    public TextView summaryView;
    public int flag;
    public int page;

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * On success, an empty first load shows the no-packets message instead of the list. Refresh
     * and load-more replace or extend the items. Whatever the action, load-more is enabled only
     * when a full page of 15 came back.
     */
    private void handleResult(String action, RestResponse result) {
        if (result.isSuccess()) {
            JSONArray array = JsonUtils.parseArray(result.data);
            int size = array.length();

            switch (action) {
                case "努力加载中...":
                    if (size == 0) {
                        showLoadError("您没有获得红包");
                    } else {
                        adapter.appendItems(array, true);
                        adapter.notifyDataSetChanged();
                        // The summary is written only on the initial load. A later refresh
                        // replaces the list but leaves the earlier count and amount on screen.
                        showSummary(result);
                        showContent();
                    }
                    break;
                case "REFRESH":
                    adapter.appendItems(array, true);
                    refreshLayout.finishRefresh();
                    adapter.notifyDataSetChanged();
                    break;
                case "MORE":
                    adapter.appendItems(array, false);
                    refreshLayout.finishLoadMore();
                    adapter.notifyDataSetChanged();
                    break;
            }
            refreshLayout.setEnableLoadMore(size >= 15);
        } else {
            switch (action) {
                case "努力加载中...":
                    showLoadError(result.msg);
                    break;
                case "REFRESH":
                    refreshLayout.finishRefresh();
                    break;
                case "MORE":
                    refreshLayout.finishLoadMore();
                    // Rolls back the page increment made for this failed load-more, so the next
                    // attempt asks for the same page again.
                    page--;
                    break;
            }
        }
    }

    /**
     * Builds one styled line: each label uses the small font size and each value the large one,
     * all in pixels from dimension resources. Count and amount are read from the JSON in
     * result.extra under "count" and "amount".
     */
    public final void showSummary(RestResponse result) {
        int small = context.getResources().getDimensionPixelSize(R.dimen.font_small);
        int large = context.getResources().getDimensionPixelSize(R.dimen.font_large);

        JSONObject object = JsonUtils.parseObject(result.extra);
        int count = JsonUtils.getInt(object, "count");
        double amount = JsonUtils.getDouble(object, "amount");

        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString ss = new SpannableString("红包数量");
        ss.setSpan(new AbsoluteSizeSpan(small), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(ss);
        ss = new SpannableString(count + "个");
        ss.setSpan(new AbsoluteSizeSpan(large), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(ss);

        // Three ideographic spaces in the large size separate the count part from the amount part.
        ss = new SpannableString("\u3000\u3000\u3000");
        ss.setSpan(new AbsoluteSizeSpan(large), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(ss);

        ss = new SpannableString("红包总金额：");
        ss.setSpan(new AbsoluteSizeSpan(small), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(ss);
        // The amount is formatted to two decimal places before the currency unit is appended.
        ss = new SpannableString(NumberFormats.formatPriceTwoDecimals(amount) + "元");
        ss.setSpan(new AbsoluteSizeSpan(large), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(ss);

        summaryView.setText(builder);
    }

    /**
     * "MORE" advances the page, and every other action resets it to 1. The request carries the
     * page, the fixed size of 15 and the current flag. If a refresh fails, the callback restores
     * the page held before the call; for example, page 4 becomes 1 for the request and goes back
     * to 4.
     */
    public final void loadPackets(String action) {
        final int previousPage = page;
        if (action.equals("MORE")) {
            page++;
        } else {
            page = 1;
        }

        String path = "/shop/open/userRedPacket/list?" +
            "current=" + page +
            "&size=15" +
            "&flag=" + flag;
        HttpClientHelper.newInstance(context, true).get("https://api.example" + path, result -> {
            if (!result.isSuccess() && action.equals("REFRESH")) page = previousPage;
            handleResult(action, result);
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_red_packet_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // refreshLayout is assigned before the superclass call, so it is already set while that
        // call runs.
        refreshLayout = view.findViewById(2131230819);
        super.onViewCreated(view, savedInstanceState);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        adapter = new RedPacketListAdapter(context);
        RecyclerView recyclerView = view.findViewById(2131231036);
        recyclerView.setAdapter(adapter);

        summaryView = view.findViewById(2131231330);

        hideLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // initialized makes the first request happen on only one resume; later resumes rely on
        // refresh and load-more.
        if (!initialized) {
            initialized = true;
            loadPackets("努力加载中...");
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadPackets("REFRESH");
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadPackets("MORE");
    }
}
