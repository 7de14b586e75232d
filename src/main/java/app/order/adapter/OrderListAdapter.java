/*
 * Binds order rows from the base adapter's JSON list and routes taps on them. Each bind creates
 * one debounced listener that captures that row's order and attaches it to the status text, the
 * buttons widget and the whole row. handleClick then uses the clicked view's id to decide whether
 * to report to buttonListener, open logistics or open the order detail. Status codes drive both
 * the status text and the trailing chevron icon.
 */
package app.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import app.adapter.base.BaseRecyclerAdapter;
import app.adapter.base.BaseViewHolder;
import app.common.PriceSpannables;
import app.listener.DebouncedClickListener;
import app.listener.OnItemClickListener;
import app.view.binding.ViewId;

import com.bradetix.mall.R;
import com.bradetix.mall.entity.JSONObject;
import com.bradetix.mall.order.activity.LogisticsDetailActivity;
import com.bradetix.mall.order.activity.OrderDetailActivity;
import com.bradetix.mall.order.widget.OrderListButtons;
import com.bradetix.mall.order.widget.OrderListColorItemLayout;

public class OrderListAdapter extends BaseRecyclerAdapter {

    /**
     * Receives the order and the clicked view id for the action buttons, and for status taps on
     * completed or cancelled orders. While it is null those taps do nothing.
     */
    public OnItemClickListener<JSONObject> buttonListener;

    public OrderListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_order_list, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        OrderViewHolder holder = (OrderViewHolder) viewHolder;

        JSONObject order = items.getJSONObject(position);
        int status = order.getInt("status");

        // When getStatusIcon has no icon it passes null, which also clears a chevron left on a
        // recycled row.
        holder.statusView.setCompoundDrawables(null, null, getStatusIcon(status), null);
        holder.statusView.setText(getStatusText(status));

        // The prefix is set first and payId is appended after it, so the text is rebuilt from
        // scratch on every bind.
        holder.orderNoView.setText("订单号：");
        holder.orderNoView.append(order.getString("payId"));

        // A new listener is made on each bind, so a recycled row acts on its current order and not
        // on one captured earlier.
        DebouncedClickListener clickListener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                handleClick(v, order);
            }
        };
        holder.statusView.setOnClickListener(clickListener);

        holder.buttonsView.setOrder(order);
        holder.colorItemView.setOrder(order);

        double amount = order.getDouble("aPayAmount");
        holder.amountView.setText(PriceSpannables.buildPayAmount(context, amount));

        holder.buttonsView.setOnClickListener(clickListener);
        holder.statusView.setOnClickListener(clickListener);
        holder.itemView.setOnClickListener(clickListener);
    }

    public final void handleClick(View v, JSONObject order) {
        switch (v.getId()) {
            // These four ids share one path: the order and the id are passed on, and the
            // listener's owner carries out the action.
            case R.id.buyAgainBtn:
            case R.id.confirmReceiptBtn:
            case R.id.commentBtn:
            case R.id.toPayBtn:
                if (buttonListener != null) {
                    buttonListener.onItemClick(order, v.getId());
                }
                break;
            case R.id.toExpressBtn:
                Intent intent = new Intent(context, LogisticsDetailActivity.class);
                // The logistics screen gets the order's numeric id under the key orderId.
                intent.putExtra("orderId", order.getInt("id"));
                context.startActivity(intent);
                break;
            case R.id.tv_status: {
                // Only status 5 (completed) and 6 (cancelled) react to a tap on the status
                int status = order.getInt("status");
                if (status == 5 || status == 6) {
                    if (buttonListener != null) {
                        buttonListener.onItemClick(order, v.getId());
                    }
                }
                break;
            }
            // Any id not listed, including the row itself, opens the order detail with the status
            // under state and the id under id.
            default: {
                Intent detailIntent = new Intent(context, OrderDetailActivity.class);
                detailIntent.putExtra("state", order.getInt("status"));
                detailIntent.putExtra("id", order.getInt("id"));
                context.startActivity(detailIntent);
                break;
            }
        }
    }

    public final Drawable getStatusIcon(int status) {
        // Statuses 4, 5 and 6 get a right-hand chevron, and all other statuses return null.
        if (status == 4 || status == 5 || status == 6) {
            Drawable icon = ContextCompat.getDrawable(context, R.drawable.ic_chevron_right_red_18dp);
            if (icon != null) {
                // setCompoundDrawables draws only within bounds that are already set, so without
                // this the icon would have zero size.
                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                return icon;
            }
        }
        return null;
    }

    /**
     * Only 1, 2, 3 and 6 have their own text. Every other code, including 4, 5 and unknown values,
     * reads as completed.
     */
    public final String getStatusText(int status) {
        if (status == 1) {
            return "待付款";
        }
        if (status == 2) {
            return "待发货";
        }
        if (status == 3) {
            return "待收货";
        }
        if (status == 6) {
            return "已取消";
        }
        return "已完成";
    }

    public void setButtonListener(OnItemClickListener<JSONObject> listener) {
        buttonListener = listener;
    }

    public static final class OrderViewHolder extends BaseViewHolder {

        @ViewId(R.id.tv_status)
        public TextView statusView;

        @ViewId(R.id.tv_order_no)
        public TextView orderNoView;

        @ViewId(R.id.order_buttons)
        public OrderListButtons buttonsView;

        @ViewId(R.id.layout_color_item)
        public OrderListColorItemLayout colorItemView;

        @ViewId(R.id.tv_amount)
        public TextView amountView;

        public OrderViewHolder(View itemView) {
            super(itemView);
        }

    }

}
