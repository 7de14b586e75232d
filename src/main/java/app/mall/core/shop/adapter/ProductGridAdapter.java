/*
 * Binds product JSON objects from the base adapter's items into grid cells inflated from
 * product_grid_item. Each cell shows a rounded icon, a title, a price with a ¥ prefix, a status
 * label and a low-price badge. A product whose state is not 2, or whose stocks are 0, is grayed
 * out, shows a label and no badge, and ignores taps. Otherwise a tap opens its detail screen
 * through IntentHelper.
 */
package app.mall.core.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.base.BaseRecyclerAdapter;
import app.adapter.base.BaseViewHolder;
import app.view.binding.ViewId;
import app.listener.DebouncedClickListener;
import app.common.DensityUtils;
import app.common.IntentHelper;
import app.common.NumberFormats;
import app.common.UrlUtil;

import com.bradetix.mall.R;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.util.GlideUtils;

public class ProductGridAdapter extends BaseRecyclerAdapter {
    public ProductGridAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ProductGridViewHolder holder = (ProductGridViewHolder) viewHolder;
        JSONObject product = items.getJSONObject(position);
        String icon = product.getString("icon");
        // The icon path goes through UrlUtil.toFullUrl before loading, with a corner radius of 3dp
        // converted to pixels.
        GlideUtils.loadRoundImageFromView(ProductGridViewHolder.getIcon(holder),
                UrlUtil.toFullUrl(icon),
                DensityUtils.dpToPx(context, 3));
        ProductGridViewHolder.getTitleView(holder).setText(product.getString("title"));
        ProductGridViewHolder.getPriceView(holder).setText("¥");
        // setText followed by append gives "¥" plus the formatted minPrice. Calling setText first
        // also clears what a recycled cell showed.
        ProductGridViewHolder.getPriceView(holder).append(NumberFormats.formatPriceTrim(product.getDouble("minPrice")));
        // Starts false so that only the in-stock branch below enables taps.
        boolean clickable = false;
        int state = product.getInt("state");
        // State is checked before stock, so a product whose state is not 2 shows the off-shelf
        // label even when stocks is above 0.
        if (state != 2) {
            ProductGridViewHolder.getStateLabel(holder).setVisibility(View.VISIBLE);
            ProductGridViewHolder.getStateLabel(holder).setText("已下架");
            // disable item
            ProductGridViewHolder.getTitleView(holder).setTextColor(0xFF9A9A9A);
            ProductGridViewHolder.getPriceView(holder).setTextColor(0xFF9A9A9A);
            ProductGridViewHolder.getLowPriceBadge(holder).setVisibility(View.GONE);
        } else {
            int stocks = product.getInt("stocks");
            // Only exactly 0 counts as sold out. Any other stock value, negative included, leaves
            // the cell enabled.
            if (stocks == 0) {
                ProductGridViewHolder.getStateLabel(holder).setVisibility(View.VISIBLE);
                ProductGridViewHolder.getStateLabel(holder).setText("售罄");
                // disable item
                ProductGridViewHolder.getTitleView(holder).setTextColor(0xFF9A9A9A);
                ProductGridViewHolder.getPriceView(holder).setTextColor(0xFF9A9A9A);
                ProductGridViewHolder.getLowPriceBadge(holder).setVisibility(View.GONE);
            } else {
                // Every branch sets label visibility, both text colors and the badge, because the
                // holder is reused across products in different states.
                ProductGridViewHolder.getStateLabel(holder).setVisibility(View.GONE);
                // enable item
                ProductGridViewHolder.getTitleView(holder).setTextColor(0xFF202020);
                ProductGridViewHolder.getPriceView(holder).setTextColor(0xFF202020);
                int isLowPrice = product.getInt("isLowPrice");
                // Any positive isLowPrice shows the badge.
                ProductGridViewHolder.getLowPriceBadge(holder).setVisibility(isLowPrice > 0 ? View.VISIBLE : View.GONE);
                clickable = true;
            }
        }
        // Copies productId into the product's id key before the object is handed to
        // openProductDetail on tap.
        product.put("id", product.getInt("productId"));
        // clickable is reassigned above, so the anonymous listener needs this effectively final
        // copy.
        final boolean clickable0 = clickable;
        // The listener is replaced on every bind. A disabled cell still has a listener, but it
        // does nothing while clickable0 is false.
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (clickable0) {
                    IntentHelper.openProductDetail(context, product);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.product_grid_item, parent, false);
        return new ProductGridViewHolder(itemView);
    }

    public static final class ProductGridViewHolder extends BaseViewHolder {

        @ViewId(R.id.icon)
        public ImageView icon;
        @ViewId(R.id.titleView)
        public TextView titleView;
        @ViewId(R.id.priceView)
        public TextView priceView;
        @ViewId(R.id.stateLabel)
        public TextView stateLabel;
        @ViewId(R.id.lowPriceBadge)
        public ImageView lowPriceBadge;

        public static ImageView getIcon(ProductGridViewHolder holder) {
            return holder.icon;
        }

        public static TextView getTitleView(ProductGridViewHolder holder) {
            return holder.titleView;
        }

        public static TextView getPriceView(ProductGridViewHolder holder) {
            return holder.priceView;
        }

        public static TextView getStateLabel(ProductGridViewHolder holder) {
            return holder.stateLabel;
        }

        public static ImageView getLowPriceBadge(ProductGridViewHolder holder) {
            return holder.lowPriceBadge;
        }

        public ProductGridViewHolder(View itemView) {
            super(itemView);
        }
    }
}
