/*
 * Feeds a themed product grid with one header row at position 0 followed by product cards. Each
 * call to loadThemeData stores the server's "typeName", builds a header from its "brands", and
 * appends the "products" entries. On a refresh it first clears the list and adds the header.
 * During binding, the header receives typeName as its brand filter, the theme listener and the
 * selected style, and then its data. Tapping a product card opens it through Navigator, and the
 * header spans every column in a staggered grid.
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
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.core.common.listeners.OnThemeItemListener;
import app.core.common.utils.ImageLoader;
import app.core.common.utils.JsonUtils;
import app.core.common.utils.MoneyFormatter;
import app.core.common.utils.Navigator;
import app.core.common.utils.ViewId;
import app.core.common.utils.ViewInjector;

import com.bradetix.mall.R;
import com.bradetix.mall.widgets.HomeThemeListHeader;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NonConstantResourceId")
public class HomeThemeListAdapter extends BaseAdapter {

    /**
     * The listener is not used by this adapter directly; it is handed to the header on every bind.
     */
    public OnThemeItemListener listener;
    public int style;
    /**
     * typeName is overwritten by every load, paging included, and the header picks it up on its
     * next bind.
     */
    public String typeName = null;

    public HomeThemeListAdapter(Context context) {
        super(context);
    }

    /**
     * The list changes with no notification, so the caller must notify afterwards.
     */
    public void setItems(List<Object> items, boolean refresh) {
        if (refresh) {
            this.items.clear();
        }
        this.items.addAll(items);
    }

    public void loadThemeData(JSONObject data, boolean refresh) {
        if (refresh) {
            items.clear();
        }
        // If building the header throws, a refresh leaves the list empty and the change is
        // still notified.
        try {
            typeName = JsonUtils.getString(data, "typeName");
            JSONObject header = new JSONObject();
            JSONArray brands = JsonUtils.getArray(data, "brands");
            header.put("brands", brands);
            JSONArray products = JsonUtils.getArray(data, "products");
            // The header is inserted only on a refresh. Since position 0 is always bound as a
            // header, the first load must be a refresh.
            if (refresh) {
                items.add(header);
            }
            int length = products.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = JsonUtils.getObjectAt(products, i);
                items.add(item);
            }
            super.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
            super.notifyDataSetChanged();
        }
    }

    public void setListener(OnThemeItemListener listener) {
        this.listener = listener;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HomeThemeListHeader) {
            HomeThemeListHeader h = (HomeThemeListHeader) holder;
            h.setBrandFilter(typeName);
            h.setListener(listener);
            h.selectBrandPage(style);
            // The filter, listener and brand page are applied before bindData on every bind, so
            // new values for typeName or style take effect the next time the header is rebound.
            h.bindData(getItem(position));
        } else {
            int large = context.getResources().getDimensionPixelSize(R.dimen.size_calc_8);
            int small = context.getResources().getDimensionPixelSize(R.dimen.size_calc_5);
            // Positions 1 and 2 get the large top gap, because together they form the first row of
            // cards under the header.
            int top = position < 3 ? large : small;
            // Odd positions get a large left gap and even positions a large right gap; for
            // example, position 3 has left large and right small.
            int left = position % 2 > 0 ? large : small;
            int right = position % 2 > 0 ? small : large;
            int bottom = small;
            ViewHolder h = (ViewHolder) holder;
            holder.itemView.setPadding(left, top, right, bottom);
            JSONObject item = getItem(position);
            String icon = JsonUtils.getString(item, "icon");
            ImageLoader.load(h.iconView, icon);
            String title = JsonUtils.getString(item, "title");
            h.titleView.setText(title);
            h.redPacketView.setText("最高可瓜分");
            double spellRedPacket = JsonUtils.getDouble(item, "spellRedPacket");
            h.redPacketView.append(MoneyFormatter.format(spellRedPacket));
            h.redPacketView.append("元红包");
            double price = JsonUtils.getDouble(item, "cheapPrice");
            h.priceView.setText("¥");
            h.priceView.append(MoneyFormatter.format(price));
            h.soldView.setText("已拼");
            int sold = JsonUtils.getInt(item, "sales");
            h.soldView.append(String.valueOf(sold));
            h.soldView.append("件");
            int spellCount = JsonUtils.getInt(item, "spellCount");
            // The group badge is hidden when spellCount is 0 or less, but its text is still set.
            h.groupView.setVisibility(spellCount > 0 ? View.VISIBLE : View.GONE);
            h.groupView.setText(String.valueOf(spellCount));
            h.groupView.append("人团");
            // The product object in the tag is what onClick checks for and passes to
            // Navigator.openProduct.
            holder.itemView.setTag(item);
            holder.itemView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getTag() instanceof JSONObject) {
            super.onClick(v);
            JSONObject product = (JSONObject) v.getTag();
            Navigator.openProduct(context, product);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View itemView = inflater.inflate(R.layout.item_home_theme_list_header, parent, false);
            return new HomeThemeListHeader(context, itemView);
        } else {
            View itemView = inflater.inflate(R.layout.item_home_product, parent, false);
            return new ViewHolder(itemView);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Unlike the home list, this header only gets full span and has no banner to resume or
        // pause.
        if (holder instanceof HomeThemeListHeader) {
            final ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) params;
                lp.setFullSpan(true);
                holder.itemView.setLayoutParams(lp);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 depends only on position 0, not on what the item at that position holds.
        return position == 0 ? 0 : 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @ViewId(R.id.icon_view) public ImageView iconView;
        @ViewId(R.id.title_view) public TextView titleView;
        @ViewId(R.id.red_bag_view) public TextView redPacketView;
        @ViewId(R.id.price_view) public TextView priceView;
        @ViewId(R.id.sold_view) public TextView soldView;
        @ViewId(R.id.group_view) public TextView groupView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ViewInjector.inject(this);
        }
    }
}
