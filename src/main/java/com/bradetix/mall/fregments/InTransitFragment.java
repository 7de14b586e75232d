/*
 * Shows the in-transit commission list with a formatted total above it, fetching 15 rows per page.
 * onViewCreated starts bodyLayout's loading state with both pull gestures off, the first onResume
 * loads page 1, and the pull callbacks load more or refresh through loadPage. handleResponse
 * writes the total from the response's extra field and then the rows from its data, ending
 * whichever indicator the tag started. Nothing is cached, so each newly created view fetches
 * again.
 */
package com.bradetix.mall.fregments;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.base.util.HttpClient;
import app.common.base.util.InjectView;
import app.common.base.util.JsonUtils;
import app.common.base.util.NumberUtils;

import com.bradetix.mall.R;
import com.bradetix.mall.adapters.InTransitListAdapter;
import com.bradetix.mall.entities.Result;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.json.JSONArray;

@SuppressLint("NonConstantResourceId")
public class InTransitFragment extends BaseFragment implements OnRefreshLoadMoreListener {
    @InjectView(R.id.total_view)
    public TextView totalView;
    public InTransitListAdapter adapter = null;
    public int page;

    // The loading text doubles as the tag of the first load
    private void handleResponse(String tag, Result result) {
        if (!result.isSuccessful()) {
            switch (tag) {
                case "努力加载中...":
                    // A failed first load swaps the loading state for the error message and leaves
                    // both pull gestures off.
                    bodyLayout.setLoadError(result.msg);
                    break;
                case "MORE":
                    --page;
                    refreshLayout.finishLoadMore();
                    break;
                case "REFRESH":
                    refreshLayout.finishRefresh();
                    break;
                default:
                    break;
            }
            return;
        }

        // Every successful page, including MORE, rewrites the total, so it follows the latest
        // response.
        totalView.setText(formatAmount(parseAmount(result)));
        JSONArray orderList = JsonUtils.parseArray(result.data);
        int length = orderList.length();
        switch (tag) {
            case "努力加载中...":
                refreshLayout.setEnableRefresh(true);
                adapter.addItems(
                        orderList,
                        true);
                // addItems gets true for the first load and REFRESH and false for MORE, and each
                // branch then notifies the adapter.
                adapter.notifyDataSetChanged();
                bodyLayout.finishLoading();
                break;
            case "MORE":
                adapter.addItems(
                        orderList,
                        false);
                refreshLayout.finishLoadMore();
                adapter.notifyDataSetChanged();
                break;
            case "REFRESH":
                adapter.addItems(
                        orderList,
                        true);
                refreshLayout.finishRefresh();
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }

        // A page shorter than the requested 15 rows ends paging; e.g. 15 rows keeps load-more on,
        // while 7 turns it off.
        refreshLayout.setEnableLoadMore(length >= 15);
    }

    /**
     * Strips the ¥ sign from the extra text and parses the rest, e.g. ¥12.50 gives 12.5. Null,
     * empty or unparsable text yields 0.0, and a parse error is only printed.
     */
    public final double parseAmount(Result result) {
        double amount = 0.0d;
        String value = result.extra;
        if (value != null && !value.isEmpty()) {
            try {
                amount = Double.parseDouble(result.extra.replace("¥", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return amount;
    }
    public Spanned formatAmount(double amount) {
        String prefix = "¥";
        String price = prefix + NumberUtils.format(amount);
        SpannableString spannableString = new SpannableString(price);
        int size = context.getResources().getDimensionPixelSize(R.dimen.font_xlarge);
        int md = context.getResources().getDimensionPixelSize(R.dimen.font_medium);
        // For a text of length n, the ¥ sign at [0,1) gets the font_xlarge size and the number at
        // [1,n) gets font_medium in bold; exclusive bounds keep text inserted at either edge out
        // of the spans.
        spannableString.setSpan(new AbsoluteSizeSpan(size), 0, prefix.length(), spannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(md), prefix.length(), price.length(), spannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), prefix.length(), price.length(), spannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public final void loadPage(String tag) {
        // Captured so a failed REFRESH can restore the page; MORE is rolled back in handleResponse
        // instead, e.g. 2 becomes 3 for the request and goes back to 2.
        final int previousPage = page;
        if (tag.equals("MORE")) {
            page++;
        } else {
            page = 1;
        }
        // The size here must match the 15-row threshold in handleResponse that decides whether
        // more pages exist.
        String url = "/shop/app/commission/zaiTu?current=" + page + "&size=15";
        HttpClient.with(context).request(url).execute(result -> {
            if (!result.isSuccessful() && tag.equals("REFRESH")) page = previousPage;
            handleResponse(tag, result);
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_in_transit, container, false);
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
            // Runs once per created view, since onViewCreated sets firstLoad again.
            loadPage("努力加载中...");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.content_layout);
        initRefreshLayout();
        // Both gestures start off; only a successful first load enables refresh, and load-more
        // waits for a full page.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.content_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter = new InTransitListAdapter(context));
        // Stays in the loading state until the first response calls finishLoading or setLoadError.
        bodyLayout.startLoading();
        firstLoad = true;
    }
}
