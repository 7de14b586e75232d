/*
 * Binds in-transit reward records, the JSON objects held by BaseAdapter, into rows inflated from
 * list_item_in_transit. Each row shows the sender's avatar ("fromHead") and nickname
 * ("fromNickname"), a status word derived from "state", and the reward "amount" formatted as money
 * behind a yuan sign. Views are looked up once per inflated row in ViewHolder and reused on every
 * bind.
 */
package com.bradetix.mall.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetix.mall.R;

import lib.common.base.utils.ImageLoader;
import lib.common.base.utils.JsonUtils;
import lib.common.base.utils.MoneyFormatter;

import org.json.JSONObject;

public class InTransitListAdapter extends BaseAdapter {


    public InTransitListAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.list_item_in_transit, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        JSONObject object = getItem(position);
        String avatar = JsonUtils.getString(object, "fromHead");
        ImageLoader.loadImage(viewHolder.getAvatar(), avatar);
        String name = JsonUtils.getString(object, "fromNickname");
        viewHolder.getName().setText(name);
        int status = JsonUtils.getInt(object, "state");
        // A state of 2 shows "失效" (invalid); every other state value shows "在途" (in transit).
        viewHolder.getStatus().setText(status == 2 ? "失效" : "在途");
        double amount = JsonUtils.getDouble(object, "amount");
        // setText resets the text before append, so a recycled row does not accumulate old
        // amounts; the amount 12.5 shows as "¥" followed by MoreyFormatter's output for 12.5.
        viewHolder.getAmount().setText("¥");
        viewHolder.getAmount().append(MoneyFormatter.format(amount));
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView avatar;
        private final TextView name;
        private final TextView status;
        private final TextView amount;

        ImageView getAvatar() {
            return avatar;
        }

        TextView getName() {
            return name;
        }

        TextView getStatus() {
            return status;
        }

        TextView getAmount() {
            return amount;
        }

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.list_item_avatar);
            name = itemView.findViewById(R.id.list_item_name);
            // The amount field is bound to the row's "my reward" view id, not a generic amount id.
            amount = itemView.findViewById(R.id.list_item_in_transit_my_reward);
            status = itemView.findViewById(R.id.list_item_in_transit_status);
        }
    }
}
