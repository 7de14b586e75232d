/*
 * Binds product JSON objects into grid cards with image, title, red-packet hint, price, sales
 * count and group size. The padding of each card is worked out from its position, assuming two
 * items per row. Outer edges get a full margin, and gaps between cards are made of two half
 * margins. Every card root is tagged with its item, and clicking it opens product detail through
 * Navigator with that item.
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

public class ProductListAdapter extends BaseAdapter {
    public ProductListAdapter(Context context) {
        super(context);
    }

    @SuppressLint("NonConstantResourceId")
    private static final class ViewHolder extends RecyclerView.ViewHolder {
        @ViewId(R.id.item_icon) private ImageView icon;
        @ViewId(R.id.item_title)private TextView title;
        @ViewId(R.id.item_red_packet)private TextView redPacketHint;
        @ViewId(R.id.pli_price)private TextView price;
        @ViewId(R.id.pli_sales)private TextView salesCount;
        @ViewId(R.id.pli_group)private TextView groupCount;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ViewInjector.inject(this);
        }
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.product_list_item,parent,false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        // Worked padding: position 0 gets top and left full, right half; position 3 gets top half,
        // left half, right full; bottom is always half. So neighbours meet with half plus half,
        // which equals one full margin.
        int padding = context.getResources().getDimensionPixelSize(R.dimen.common_margin);
        int pp = context.getResources().getDimensionPixelSize(R.dimen.half_common_margin);
        int top;
        if(position < 2){
            top = padding;
        }else{
            top = pp;
        }
        // Even positions are treated as the left column and odd positions as the right.
        int m = position % 2;
        int left;
        int right;
        if(m == 0){
            left = padding;
            right = pp;
        }else{
            left = pp;
            right = padding;
        }
        vh.itemView.setPadding(left,top,right,pp);
        JSONObject item = getItem(position);
        String icon = JsonUtils.getString(item,"icon");
        ImageLoader.loadImage(vh.icon,icon);
        String title = JsonUtils.getString(item,"title");
        vh.title.setText(title);
        // setText first resets whatever a recycled row held, then the formatted amount and the
        // suffix are appended to build one string.
        vh.redPacketHint.setText("最高可瓜分");
        double redPacket = JsonUtils.getDouble(item,"spellRedPacket");
        vh.redPacketHint.append(MoneyFormatter.format(redPacket));
        vh.redPacketHint.append("元红包");
        double cheapPrice =JsonUtils.getDouble(item,"cheapPrice");
        vh.price.setText("¥");
        vh.price.append(MoneyFormatter.format(cheapPrice));
        vh.salesCount.setText("已拼");
        int sales =  JsonUtils.getInt(item,"sales");
        vh.salesCount.append(String.valueOf(sales));
        vh.salesCount.append("件");
        vh.itemView.setTag(item);
        vh.itemView.setOnClickListener(this);
        int spellCount = JsonUtils.getInt(item,"spellCount");
        // Zero or negative spellCount hides the label, but its text is still rebuilt, so it is
        // current if a later bind shows it.
        vh.groupCount.setVisibility(spellCount > 0 ? View.VISIBLE : View.GONE);
        vh.groupCount.setText(String.valueOf(spellCount));
        vh.groupCount.append("人团");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only views tagged with a JSONObject, which are the card roots set in onBindViewHolder,
        // lead to navigation.
        if(v.getTag() instanceof JSONObject){
            super.onClick(v);
            JSONObject item = (JSONObject) v.getTag();
            Navigator.openProductDetail(this.context,item);
        }
    }
}
