/*
 * ListView adapter for completed orders; each row shows a fixed status label, the order number,
 * the order's product layout, the paid amount and a review button. getView reuses convertView with
 * its tagged holder and inflates a new row only when none is supplied. The review button and the
 * status label share one listener that passes the row's JSON and the clicked view's id to
 * itemClickListener, so the receiver tells the two apart by id.
 */
package app.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.adapter.base.BaseListAdapter;
import app.adapter.base.BaseViewHolder;
import app.common.PriceSpannables;
import app.listener.DebouncedClickListener;
import app.listener.OnItemClickListener;
import app.view.binding.ViewId;

import com.bradetix.mall.R;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.order.widget.OrderListColorItemLayout;

public class FinishedOrderAdapter extends BaseListAdapter {
    /**
     * Receives the order object and the id of the clicked view; while null, taps on the button and
     * label do nothing.
     */
    public OnItemClickListener<JSONObject> itemClickListener;

    public void setItemClickListener(OnItemClickListener<JSONObject> listener) {
        itemClickListener = listener;
    }

    public FinishedOrderAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.finished_order_item, parent, false);
            convertView.setTag(new FinishedOrderViewHolder(convertView));
        }
        FinishedOrderViewHolder holder = (FinishedOrderViewHolder) convertView.getTag();
        final JSONObject item = items.getJSONObject(position);
        holder.statusText.setText("已完成");
        holder.orderIdText.setText("订单号：");
        holder.orderIdText.append(item.getString("payId"));
        // The product area is drawn by OrderListColorItemLayout from the whole order object.
        holder.colorLayout.setOrder(item);
        double amount = item.getDouble("aPayAmount");
        // aPayAmount becomes styled text through PriceSpannables rather than a plain string.
        holder.priceText.setText(PriceSpannables.buildPayAmount(context, amount));
        holder.reviewButton.setSelected(true);

        // A new listener is made on each getView call, capturing this position's item, so a
        // recycled row reports the order it shows now.
        DebouncedClickListener

                listener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item, v.getId());
                }
            }
        };

        holder.reviewButton.setSelected(true);
        holder.reviewButton.setText("评价晒单");
        holder.reviewButton.setOnClickListener(listener);
        holder.statusText.setOnClickListener(listener);

        return convertView;
    }

    public static final class FinishedOrderViewHolder extends BaseViewHolder {
        @ViewId(R.id.orderIdText)
        public TextView orderIdText;
        @ViewId(R.id.statusText)
        public TextView statusText;
        @ViewId(R.id.priceText)
        public TextView priceText;
        @ViewId(R.id.colorLayout)
        public OrderListColorItemLayout colorLayout;
        @ViewId(R.id.reviewButton)
        public Button reviewButton;

        public FinishedOrderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
