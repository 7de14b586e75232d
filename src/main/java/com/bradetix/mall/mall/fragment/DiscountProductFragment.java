/*
 * Shows the products of one slot in a ListView with a status line above it; the slot is the
 * position held in the fragment arguments. The first resume requests that slot's list by index,
 * stamps the adapter with the reply's time, then hands it the products. The status line shows
 * progress, the server's error message or an empty notice, and is hidden once products exist.
 */
package com.bradetix.mall.mall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.HttpClientHelper;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseFragment;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.mall.adapter.DiscountProductListAdapter;

/**
 * The products of one flash-sale time slot: 0 the slot before the running one, 1 the running
 * slot, 2 the next one. Each row shows its state against the server's time.
 */
public class DiscountProductFragment extends BaseFragment {
    public int position;
    public DiscountProductListAdapter adapter = null;
    public TextView statusText;

    /**
     * The framework needs this constructor when it recreates the fragment. position is then read
     * back from the saved arguments, which is why the other constructor stores it there.
     */
    public DiscountProductFragment() {
    }

    public DiscountProductFragment(int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, position stays 0, the slot before the running one.
            position = getArguments().getInt("position");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discount_product, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusText = view.findViewById(R.id.statusText);
        ListView listView = view.findViewById(R.id.listView);
        adapter = new DiscountProductListAdapter(context);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loaded) return;
        // Blocks a second request on later resumes. The failure path clears it so the next resume
        // retries.
        loaded = true;
        statusText.setText("努力加载中...");
        statusText.setVisibility(View.VISIBLE);
        String url = "https://api.example/shop/open/main/killProductList?index=" + position;
        HttpClientHelper.newInstance(context, true).get(url, new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                if (!response.isSuccess()) {
                    loaded = false;
                    // The server's message replaces the loading text, and the status line stays
                    // visible.
                    statusText.setText(response.msg);
                    return;
                }
                JSONArray products = JSONArray.parse(response.data);
                // The device clock is used only when the reply has no positive timestamp. The time
                // is set before the rows so they are first drawn against it.
                adapter.setCurrentTime(response.timestamp > 0 ? response.timestamp : System.currentTimeMillis());
                adapter.setItems(products, true);
                adapter.notifyDataSetChanged();
                if (products.isEmpty()) {
                    statusText.setText("暂无秒杀商品");
                } else {
                    statusText.setVisibility(View.GONE);
                }
            }
        });
    }
}
