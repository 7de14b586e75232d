/*
 * Binds each after-sale record from the adapter's JSON items into a RecyclerView row: a reference
 * number, a service-type label with its icon, a progress line, and one inflated sub-row per
 * product in the request. onCreateViewHolder inflates the row layout and wraps it in an
 * AfterSaleViewHolder whose annotated fields map to view ids. onBindViewHolder then fills those
 * fields from the item at the given position. Tapping a row opens the detail activity, passing the
 * record's integer id.
 */
package app.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.base.BaseRecyclerAdapter;
import app.adapter.base.BaseViewHolder;
import app.common.DensityUtils;
import app.common.NumberFormats;
import app.common.UrlUtil;
import app.listener.DebouncedClickListener;
import app.view.binding.ViewId;

import com.bradetix.mall.R;
import com.bradetix.mall.entity.JSONArray;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.enums.AfterSalesTypes;
import com.bradetix.mall.order.activity.AfterSaleDetailActivity;
import com.bradetix.mall.util.GlideUtils;

public class AfterSaleAdapter extends BaseRecyclerAdapter {
    public AfterSaleAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns an AfterSaleViewHolder for every view
        // type.
        AfterSaleViewHolder viewHolder = (AfterSaleViewHolder) holder;
        JSONObject item = items.getJSONObject(position);
        // setText resets the label before append adds the value, so a recycled holder never keeps
        // the previous row's number.
        viewHolder.salesIdText.setText("售后单号：");
        viewHolder.salesIdText.append(item.getString("salesId"));

        // The integer serveType picks both the icon resource and the label text through
        // AfterSalesTypes.
        AfterSalesTypes types = AfterSalesTypes.getInstance(item.getInt("serveType"));
        Drawable drawable = ContextCompat.getDrawable(context, types.resourceId());
        if (drawable != null) {
            // setCompoundDrawables draws nothing for a drawable without bounds, so the icon is
            // given its minimum size here. A null drawable simply leaves the left slot empty.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        viewHolder.statusText.setCompoundDrawables(drawable, null, null, null);
        viewHolder.statusText.setText(types.text());

        viewHolder.progressText.setText("售后进度：");
        viewHolder.progressText.append(item.getString("serveDesc"));

        // Rows are recycled, so the container is emptied first; otherwise each bind would add
        // another copy of the product sub-rows.
        viewHolder.detailContainer.removeAllViews();
        JSONArray detailArray = item.getJSONArray("serveDetailList");
        final int arrayLength = detailArray.size();
        for (int lineIndex = 0; lineIndex < arrayLength; lineIndex++) {
            // Passing the container with attachToRoot false gives the child the container's layout
            // params without adding it; addView at the end of the loop attaches it.
            View itemView = inflater.inflate(R.layout.after_sale_detail_item, viewHolder.detailContainer, false);
            JSONObject itemTag = detailArray.getJSONObject(lineIndex);

            ImageView imageView = itemView.findViewById(R.id.pictureImageView);
            GlideUtils.loadRoundImageFromView(imageView, UrlUtil.toFullUrl(itemTag.getString("icon")), DensityUtils.dpToPx(context, 5.0F));

            TextView nameText = itemView.findViewById(R.id.productNameText);
            nameText.setText(itemTag.getString("title"));

            TextView specificationText = itemView.findViewById(R.id.productSpecificationText);
            specificationText.setText("数量：x");
            specificationText.append(String.valueOf(itemTag.getInt("num")));
            // Full-width spaces separate the quantity from the colour, while colorName and
            // colorSize are joined with no separator.
            specificationText.append("　　");
            specificationText.append(itemTag.getString("colorName"));
            specificationText.append(itemTag.getString("colorSize"));

            TextView priceText = itemView.findViewById(R.id.productPriceText);
            priceText.setText("¥");
            priceText.append(NumberFormats.formatPriceTrim(itemTag.getDouble("price")));

            // The spacer appears only between products: with three products, indexes 0 and 1 show
            // it and index 2 hides it.
            itemView.findViewById(R.id.spaceView).setVisibility(lineIndex < arrayLength - 1 ? View.VISIBLE : View.GONE);

            // onServeNum is the quantity under this after-sale request, shown apart from the
            // ordered quantity num above.
            int num = itemTag.getInt("onServeNum");
            TextView applyNumText = itemView.findViewById(R.id.applyNumText);
            applyNumText.setText("申请数量:x");
            applyNumText.append(String.valueOf(num));

            viewHolder.detailContainer.addView(itemView);
        }

        // Each bind replaces the row's listener, and the captured item is the record bound at that
        // moment.
        viewHolder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Intent intent = new Intent(context, AfterSaleDetailActivity.class);
                intent.putExtra("id", item.getInt("id"));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.after_sale_item, parent, false);
        return new AfterSaleViewHolder(itemView);
    }

    public static final class AfterSaleViewHolder extends BaseViewHolder {
        @ViewId(R.id.salesIdText)
        public TextView salesIdText;
        @ViewId(R.id.serveTypeText)
        public TextView statusText;
        @ViewId(R.id.detailContainer)
        public LinearLayout detailContainer;
        @ViewId(R.id.progressText)
        public TextView progressText;

        public AfterSaleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
