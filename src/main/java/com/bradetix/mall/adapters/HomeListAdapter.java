/*
 * Feeds a product grid that has one header row at position 0 followed by product cards.
 * loadHomeData with refresh set clears the list, builds a header JSON object from four sections of
 * the server data, and then appends the "likeProducts" entries; without refresh it only appends
 * products. Position 0 always gets view type 0 and a HomeListHeader. When attached to a staggered
 * grid that header spans every column, and its banner is resumed on attach and paused on detach.
 * Tapping a product card opens that product through Navigator.
 */
package com.bradetix.mall.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.core.common.utils.ImageLoader;
import app.core.common.utils.JsonUtils;
import app.core.common.utils.MoneyFormatter;
import app.core.common.utils.Navigator;
import app.core.common.utils.ViewId;
import app.core.common.utils.ViewInjector;

import com.bradetix.mall.R;
import com.bradetix.mall.widgets.HomeListHeader;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NonConstantResourceId")
public class HomeListAdapter extends BaseAdapter {

    public Fragment fragment;

    public HomeListAdapter(Context context) {
        super(context);
    }

    /**
     * This returns the live backing list, not a copy.
     */
    @Override
    public List<Object> getItems() {
        return items;
    }

    /**
     * Items are appended with no change notification, so the caller must notify afterwards.
     */
    public void setItems(List<Object> items, boolean refresh) {
        if (refresh) {
            this.items.clear();
        }
        this.items.addAll(items);
    }

    public void loadHomeData(JSONObject data, boolean refresh) {
        if (refresh) {
            items.clear();
            // JSONObject.put can throw JSONException. If it does, the list has already been
            // cleared and the notification inside the try is skipped.
            try {
                JSONObject header = new JSONObject();
                JSONArray carousel = JsonUtils.getArray(data, "bannerAdvert");
                header.put("bannerAdvert", carousel);
                JSONObject switchFunction = JsonUtils.getObject(data, "switchFunction");
                header.put("switchFunction", switchFunction);
                JSONArray blocks = JsonUtils.getArray(data, "blocks");
                header.put("blocks", blocks);
                JSONArray navigation = JsonUtils.getArray(data, "navigationAdvert");
                header.put("navigationAdvert", navigation);
                // The header has to be added first, because getItemViewType treats position 0 as
                // the header.
                items.add(header);
                JSONArray products = JsonUtils.getArray(data, "likeProducts");
                int length = products.length();
                for (int i = 0; i < length; i++) {
                    JSONObject item = JsonUtils.getObjectAt(products, i);
                    items.add(item);
                }
                super.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Paging only appends products; the header at position 0 is left alone.
            JSONArray products = JsonUtils.getArray(data, "likeProducts");
            int length = products.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = JsonUtils.getObjectAt(products, i);
                items.add(item);
            }
            super.notifyDataSetChanged();
        }
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HomeListHeader) {
            // With its tag cleared, the header row never matches the JSONObject check in onClick.
            holder.itemView.setTag(null);
            HomeListHeader h = (HomeListHeader) holder;
            h.setFragment(fragment);
            // For position 0, getItem returns the header object built in loadHomeData.
            h.bindData(getItem(position));
        } else {
            int large = context.getResources().getDimensionPixelSize(R.dimen.size_calc_8);
            int small = context.getResources().getDimensionPixelSize(R.dimen.size_calc_5);
            // Positions 1 and 2, the first row of two cards below the header, get the large top
            // gap and later rows get the small one.
            int top = position < 3 ? large : small;
            // Parity sets the side gaps: position 1 (odd) gets a large left and small right gap,
            // and position 2 gets a small left and large right gap, so the outer edges of a
            // two-column grid are wider.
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
            // Each label is rebuilt with setText first and then appended to, so text left by a
            // recycled holder is replaced, not added to.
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
            h.itemView.setTag(item);
            h.itemView.setOnClickListener(this);
            int spellCount = JsonUtils.getInt(item, "spellCount");
            // The group badge is hidden when spellCount is 0 or less, but its text is still set.
            h.groupView.setVisibility(spellCount > 0 ? View.VISIBLE : View.GONE);
            h.groupView.setText(String.valueOf(spellCount));
            h.groupView.append("人团");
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
        // Type 0 comes only from position 0, as set in getItemViewType.
        if (viewType == 0) {
            View itemView = inflater.inflate(R.layout.item_home_list_header, parent, false);
            return new HomeListHeader(itemView, context);
        } else {
            View itemView = inflater.inflate(R.layout.item_home_product, parent, false);
            return new ViewHolder(itemView);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof HomeListHeader) {
            final ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            // Full span is applied only when the layout manager gives staggered-grid layout
            // params; with any other manager, the header keeps its params.
            if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) params;
                lp.setFullSpan(true);
                holder.itemView.setLayoutParams(lp);
            }
            ((HomeListHeader) holder).resumeBanner();
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Pausing on detach stops the banner while the header is off screen, and the attach hook
        // above restarts it.
        if (holder instanceof HomeListHeader) {
            ((HomeListHeader) holder).pauseBanner();
        }
    }

    @Override
    public int getItemViewType(int position) {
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
