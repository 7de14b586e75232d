package com.bradetix.mall.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.mall.core.utils.ImageLoader;
import app.mall.core.utils.JsonUtils;
import app.mall.core.utils.MoneyFormatter;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * Shows each user's avatar, nickname and a total. The total is the sum of the "createOfProfit" and
 * "amountz" fields, prefixed with ¥. Rows come from the JSON objects held by BaseAdapter.
 */
public class AccumulativeListAdapter extends BaseAdapter {

    public AccumulativeListAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View w = inflater.inflate(2131427359, parent, false);
        return new ViewHolder(w);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        JSONObject jsonObject = getItem(position);
        String avatar = JsonUtils.getString(jsonObject, "head");
        ImageLoader.load(viewHolder.getAvatar(), avatar);
        String nickname = JsonUtils.getString(jsonObject, "nickname");
        viewHolder.getNickname().setText(nickname);
        // Both values go through BigDecimal.valueOf, so the sum uses their decimal forms. For
        // example, 0.1 + 0.2 gives 0.3 rather than 0.30000000000000004.
        BigDecimal bd1 = BigDecimal.valueOf(JsonUtils.getDouble(jsonObject, "createOfProfit"));
        BigDecimal bd2 = BigDecimal.valueOf(JsonUtils.getDouble(jsonObject, "amountz"));
        // The sign is set first and the formatted sum appended, which replaces any text left from
        // a recycled row.
        viewHolder.getAmount().setText("¥");
        viewHolder.getAmount().append(MoneyFormatter.format(bd1.add(bd2).doubleValue()));
    }

    /**
     * Finds its three views once by id, so binding does not search the row again.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView avatar;
        public final TextView nickname;
        public final TextView amount;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(2131230999);
            nickname = itemView.findViewById(2131231300);
            amount = itemView.findViewById(2131231331);
        }

        public ImageView getAvatar() {
            return avatar;
        }

        public TextView getNickname() {
            return nickname;
        }

        public TextView getAmount() {
            return amount;
        }
    }
}
