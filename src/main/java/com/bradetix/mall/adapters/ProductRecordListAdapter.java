/*
 * Binds product record entries from OldBaseListAdapter.getItemObject into rows with icon, title,
 * price, a status label and a low-price badge. Each bind sorts the item into one of three cases:
 * state other than 2, state 2 with zero stocks, or available. The result is written back into the
 * item as toDetail, and productId is copied to id. onClick reads the same object from the row's
 * tag and opens product detail only when toDetail is true.
 */
package com.bradetix.mall.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.mall.core.util.ImageLoader;
import app.mall.core.util.JsonUtils;
import app.mall.core.util.MoneyFormatter;
import app.mall.core.util.Navigator;
import app.mall.core.util.ViewId;
import app.mall.core.util.ViewInjector;

import com.bradetix.mall.R;

import org.json.JSONObject;

public class ProductRecordListAdapter extends OldBaseListAdapter {

    public ProductRecordListAdapter(Context context) {
        super(context);
    }

    @SuppressLint("NonConstantResourceId")
    private static final class ViewHolder extends RecyclerView.ViewHolder {
        @ViewId(R.id.item_icon) private ImageView icon;
        @ViewId(R.id.item_title) private TextView title;
        @ViewId(R.id.pri_price) private TextView price;
        //应该有两种状态，一种是下架，还有一种是缺货，用一个来代表
        @ViewId(R.id.pri_status) private TextView status;
        @ViewId(R.id.pri_low_price)private ImageView lowPriceBadge;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ViewInjector.inject(this);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.product_record_item,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        JSONObject item = getItemObject(position);
        String icon = JsonUtils.getString(item,"icon");
        ImageLoader.loadImage(vh.icon,icon);
        vh.title.setText(JsonUtils.getString(item,"title"));
        String text = "¥";
        double minPrice = JsonUtils.getDouble(item,"minPrice");
        vh.price.setText(text);
        vh.price.append(MoneyFormatter.format(minPrice));
        int state = JsonUtils.getInt(item,"state");
//        上架
        int s = 2;
        // Every branch sets status visibility, both text colours and the badge explicitly, because
        // a recycled holder would otherwise keep the grey or hidden look of a previous item.
        if(state != s){
            vh.status.setVisibility(View.VISIBLE);
            vh.status.setText("已下架");
            vh.title.setTextColor(0xFF9A9A9A);
            vh.price.setTextColor(0xFF9A9A9A);
            vh.lowPriceBadge.setVisibility(View.GONE);
            // The flag is stored on the item object itself, and onClick later reads it back
            // through the view tag.
            safePutBoolean(item,"toDetail",false);
        }else{
            //售罄
            int key1 = JsonUtils.getInt(item,"stocks");
            // Only exactly zero counts as sold out; any other stocks value, negative included,
            // falls through to the available branch.
            if(key1 == 0){
                vh.status.setVisibility(View.VISIBLE);
                vh.status.setText("售罄");
                vh.title.setTextColor(0xFF9A9A9A);
                vh.price.setTextColor(0xFF9A9A9A);
                vh.lowPriceBadge.setVisibility(View.GONE);
                safePutBoolean(item,"toDetail",false);
            }else{
                //可以进入详情
                safePutBoolean(item,"toDetail",true);
                vh.status.setVisibility(View.GONE);
                vh.title.setTextColor(0xFF202020);
                vh.price.setTextColor(0xFF202020);
                int isLowPrice = JsonUtils.getInt(item,"isLowPrice");
                // The badge shows only for positive isLowPrice, and only in the available case.
                vh.lowPriceBadge.setVisibility(isLowPrice > 0 ? View.VISIBLE : View.GONE);
            }
        }
        vh.itemView.setTag(item);
        // The tag refers to this same object, so copying productId into id after setTag still
        // reaches the item that onClick passes to Navigator.
        safePutInt(item,"id",JsonUtils.getInt(item,"productId"));
        vh.itemView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getTag() instanceof JSONObject){
            JSONObject item = (JSONObject) v.getTag();
            // Unavailable rows, whose toDetail was set false during binding, do nothing beyond the
            // base handler.
            if(JsonUtils.getBoolean(item,"toDetail"))
                Navigator.openProductDetail(this.context,item);
        }
    }
}
