/*
 * Binds coupon rows from the base adapter's JSON list into the item_coupon layout. The item's type
 * decides which value area bindCouponValue shows. The background and text colors come from the
 * single CouponFlag given at construction, so one adapter instance shows coupons in one state
 * only, such as unused, used or expired.
 */
package app.coupon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import app.adapter.base.BaseRecyclerAdapter;
import app.adapter.base.BaseViewHolder;
import app.common.NumberFormats;
import app.view.binding.ViewId;

import com.bradetix.mall.R;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.enums.CouponFlag;

public class CouponAdapter extends BaseRecyclerAdapter {

    /**
     * Fixed for the adapter's life, so every row gets the same background and colors from it.
     */
    public final CouponFlag flag;

    public CouponAdapter(Context context, CouponFlag flag) {
        super(context);
        this.flag = flag;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_coupon, parent, false);
        return new CouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CouponViewHolder holder = (CouponViewHolder) viewHolder;

        JSONObject item = items.getJSONObject(position);

        // Runs before the text bindings and decides which of the value views and the type label
        // are visible.
        bindCouponValue(item, holder);

        holder.textView.setText(item.getString("text"));
        holder.nameView.setText(item.getString("name"));
        // The label text is set on every row, but bindCouponValue hides it unless the type is 2.
        holder.typeLabelView.setText("包邮券");

        // Used shares the gray 0xff999999 text with any flag other than Normal or Used, so only
        // the background drawable tells those rows apart.
        switch (flag) {
            case Normal:
                holder.backgroundView.setBackgroundResource(R.drawable.bg_coupon);
                holder.textView.setTextColor(ContextCompat.getColor(context, R.color.app_red));
                holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.app_red));
                break;
            case Used:
                holder.backgroundView.setBackgroundResource(R.drawable.bg_coupon_used);
                holder.textView.setTextColor(0xff999999);
                holder.nameView.setTextColor(0xff999999);
                break;
            default:
                holder.backgroundView.setBackgroundResource(R.drawable.bg_coupon_fail);
                holder.textView.setTextColor(0xff999999);
                holder.nameView.setTextColor(0xff999999);
                break;
        }
    }

    // Type 1 shows a discount rate, type 2 the free-shipping label, any other type a cash amount
    public final void bindCouponValue(JSONObject item, CouponViewHolder holder) {
        // Each branch sets the visibility of all four value views. Holders are recycled, and a row
        // reused from a coupon of another type would otherwise keep stale visibility.
        int type = item.getInt("type");
        if (type == 1) {
            holder.amountGroup.setVisibility(View.GONE);
            holder.discountGroup.setVisibility(View.VISIBLE);

            // The stored rate is divided by 100 before formatting, so a discountRate of 85 becomes
            // 0.85.
            double discount = item.getDouble("discountRate") / 100.0d;
            String text = NumberFormats.formatPriceTrim(discount);

            holder.valueView.setText(text);
            holder.valueView.setVisibility(View.VISIBLE);
            holder.typeLabelView.setVisibility(View.GONE);
        } else if (type == 2) {
            holder.amountGroup.setVisibility(View.GONE);
            holder.discountGroup.setVisibility(View.GONE);

            holder.valueView.setVisibility(View.GONE);
            holder.typeLabelView.setVisibility(View.VISIBLE);
        } else {
            holder.amountGroup.setVisibility(View.VISIBLE);
            holder.discountGroup.setVisibility(View.GONE);

            // The cash amount is read as an int and shown as plain digits, so 20 displays as 20
            // with no price formatting.
            holder.valueView.setText(String.valueOf(item.getInt("cashAmount")));
            holder.valueView.setVisibility(View.VISIBLE);
            holder.typeLabelView.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the item_coupon views, and each field's ViewId annotation ties it to a view id in that
     * layout.
     */
    public static final class CouponViewHolder extends BaseViewHolder {

        @ViewId(R.id.tv_text)
        public TextView textView;

        @ViewId(R.id.tv_name)
        public TextView nameView;

        @ViewId(R.id.tv_value)
        public TextView valueView;

        @ViewId(R.id.tv_type_label)
        public TextView typeLabelView;

        @ViewId(R.id.background)
        public View backgroundView;

        @ViewId(R.id.amount_group)
        public View amountGroup;

        @ViewId(R.id.discount_group)
        public View discountGroup;

        public CouponViewHolder(View itemView) {
            super(itemView);
        }
    }
}
