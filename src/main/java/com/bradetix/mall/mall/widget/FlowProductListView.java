/*
 * Recycling counterpart of FlowProductLayout: a RecyclerView with a two-column vertical staggered
 * grid whose adapter binds product JSON into the same card layout. initView creates the layout
 * manager and the adapter once. setProducts passes the array to the adapter and forces a full
 * rebind. Every bound card is tagged with its product and uses the list view itself as its click
 * listener, which opens the detail screen.
 */
package com.bradetix.mall.mall.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bradetix.mall.R;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.util.GlideUtils;

import app.adapter.base.BaseRecyclerAdapter;
import app.adapter.base.BaseViewHolder;
import app.view.binding.ViewId;
import app.common.DensityUtils;
import app.common.IntentHelper;
import app.common.PriceSpannables;
import app.common.UrlUtil;

public class FlowProductListView extends RecyclerView implements View.OnClickListener {

    public Context context;
    public ProductAdapter adapter = null;

    public FlowProductListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public void onClick(View v) {
        // The view is disabled before the tag check, so even an untagged view is blocked and then
        // re-enabled 200 ms later. This keeps a quick double tap from opening the detail screen
        // twice.
        v.setEnabled(false);
        if (v.getTag() instanceof JSONObject) {
            JSONObject product = (JSONObject) v.getTag();
            IntentHelper.openProductDetail(context, product);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setEnabled(true);
            }
        }, 200);
    }

    public final void initView(Context context) {
        this.context = context;
        setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // Assigned inline so the field holds the same adapter object that is attached, which is
        // the one setProducts later uses.
        setAdapter(adapter = new ProductAdapter(context, this));
    }

    public void setProducts(JSONArray products, boolean replace) {
        adapter.setItems(products, replace);
        // notifyDataSetChanged makes every visible card rebind, whatever setItems did with
        // replace.
        adapter.notifyDataSetChanged();
    }

    @SuppressLint("NonConstantResourceId")
    public static final class ProductViewHolder extends BaseViewHolder {
        @ViewId(R.id.icon)
        public ImageView icon;
        @ViewId(R.id.title)
        public TextView title;
        @ViewId(R.id.price)
        public TextView price;
        @ViewId(R.id.sales1)
        public TextView sales1;
        @ViewId(R.id.discountBadge)
        public View discountBadge;

        public ProductViewHolder(View itemView) {
            super(itemView);
        }

    }

    public static final class ProductAdapter extends BaseRecyclerAdapter {

        /**
         * Corner radius for the icon: 6dp converted to pixels once, at construction.
         */
        public final int radius;
        public final FlowProductListView listView;

        public ProductAdapter(Context context, FlowProductListView listView) {
            super(context);
            this.listView = listView;
            radius = DensityUtils.dpToPx(context, 6);
        }

        @Override
        public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_product2, parent, false);
            return new ProductViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder0, int position) {
            ProductViewHolder holder = (ProductViewHolder) holder0;
            JSONObject product = items.getJSONObject(position);
            holder.itemView.setTag(product);
            holder.itemView.setOnClickListener(listView);
            String url = product.getString("icon");
            GlideUtils.loadRoundImage(context, holder.icon, UrlUtil.toFullUrl(url), radius);
            holder.title.setText(product.getString("title"));
            holder.price.setText(PriceSpannables.buildProductPrice(context, product));
            holder.sales1.setText("销量 ");
            holder.sales1.append(String.valueOf(product.getInt("sales")));
            double minNewPrice = product.getDouble("minNewPrice");
            holder.discountBadge.setVisibility(minNewPrice > 0 ? VISIBLE : GONE);
        }
    }

}
