/*
 * Shows product JSON objects from the base adapter's items as rows built entirely by
 * ProductListItemLayout. Each holder wraps a new full-width layout, and binding hands the product
 * to that layout's bind method.
 */
package app.mall.core.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.base.BaseRecyclerAdapter;

import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.mall.widget.ProductListItemLayout;

public class ProductListAdapter extends BaseRecyclerAdapter {

    public ProductListAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        JSONObject product = items.getJSONObject(position);
        ((ProductListItemLayout) viewHolder.itemView).bind(product);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ProductListItemLayout itemView = new ProductListItemLayout(context);
        // The layout params are set explicitly because a view created in code has none. Rows span
        // the width and size to their content.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ProductListViewHolder(itemView);
    }

    /**
     * A bare holder; all view handling lives in ProductListItemLayout.
     */
    public static final class ProductListViewHolder extends RecyclerView.ViewHolder {
        public ProductListViewHolder(View itemView) {
            super(itemView);
        }
    }
}
