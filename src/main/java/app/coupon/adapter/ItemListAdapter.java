/*
 * Shows a list of TimedItem rows, each with a date, a name and a code, and opens the item's note
 * as a URL when a row is tapped. updateItems fills the list, onBindViewHolder stores each item as
 * its row's tag, and onClick reads that tag back to find what to open.
 */
package app.coupon.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.base.BaseRecyclerAdapter;
import app.adapter.base.BaseViewHolder;
import app.common.IntentHelper;
import app.model.json.TimedItem;
import app.view.binding.ViewId;

import com.bradetix.mall.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are read from timedItems, not from the base adapter's list. One click handler, this adapter,
 * serves all rows.
 */
public class ItemListAdapter extends BaseRecyclerAdapter implements View.OnClickListener {

    public final List<TimedItem> timedItems = new ArrayList<>();

    public ItemListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_user_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        TimedItem item = this.timedItems.get(position);

        holder.titleView.setText(item.getDateText());
        holder.subtitleView.setText(item.getName());
        holder.footerView.setText(item.getCode());

        // onClick casts this tag back to TimedItem, so it must be set on every bind for a recycled
        // row to open its current item.
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        // Ignore further taps for 200 ms
        v.setEnabled(false);
        // Posted on a Handler for the thread that handled the click, and re-enables the same view
        // after the delay.
        Runnable onEnable = new Runnable() {
            @Override
            public void run() {
                v.setEnabled(true);
            }
        };
        new Handler().postDelayed(onEnable, 200L);

        TimedItem item = (TimedItem) v.getTag();
        IntentHelper.openUrl(context, item.getNote());
    }

    @Override
    public int getItemCount() {
        return timedItems.size();
    }

    /**
     * Only changes the list; the RecyclerView shows the change once the caller notifies the
     * adapter. When reset is false the new items are appended, so 10 existing rows plus 5 new ones
     * give 15.
     */
    public void updateItems(List<TimedItem> list, boolean reset) {
        if (reset) {
            timedItems.clear();
        }
        timedItems.addAll(list);
    }

    public static final class ItemViewHolder extends BaseViewHolder {

        @ViewId(R.id.tv_title)
        public TextView titleView;

        @ViewId(R.id.tv_subtitle)
        public TextView subtitleView;

        @ViewId(R.id.tv_text)
        public TextView footerView;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

}
