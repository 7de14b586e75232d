/*
 * Binds a red-packet ranking list in which each row shows a rank badge, a circular avatar, a
 * nickname and a two-decimal total, all taken from one JSON item. onCreateViewHolder inflates the
 * row layout and wraps it in the nested ViewHolder, which looks up its five views once.
 * onBindViewHolder then reads the item at the position from BaseAdapter and fills those views
 * through the holder's static getters. The rank shown depends only on the row position, so the
 * order of the list the caller supplies is the ranking.
 */
package com.bradetix.mall.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.UrlUtil;
import com.bradetix.mall.util.GlideUtils;
import app.model.json.JsonUtils;

import com.bradetix.mall.R;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class RedPacketRankingListAdapter extends BaseAdapter {
    public RedPacketRankingListAdapter(Context context) {
        super(context);
    }

    /**
     * Formats with at least one integer digit, no grouping and exactly two decimals, so 12.5 gives
     * "12.50" and 1234567 gives "1234567.00". A new formatter is built on each call.
     */
    public final String formatAmount(double amount) {
        DecimalFormat formatter = new DecimalFormat("#####0.00");
        return formatter.format(amount);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        JSONObject model = getItem(position);
        // Rows are recycled, so every branch sets the visibility of both the rank text and the
        // rank icon. If one of them were left untouched, a reused row could show a medal and a
        // number together.
        switch (position) {
            case 0:
                ViewHolder.getRankText(viewHolder).setVisibility(View.GONE);
                ViewHolder.getRankIcon(viewHolder).setVisibility(View.VISIBLE);
                ViewHolder.getRankIcon(viewHolder).setImageResource(R.drawable.rank_first);
                break;
            case 1:
                ViewHolder.getRankText(viewHolder).setVisibility(View.GONE);
                ViewHolder.getRankIcon(viewHolder).setVisibility(View.VISIBLE);
                ViewHolder.getRankIcon(viewHolder).setImageResource(R.drawable.rank_second);
                break;
            case 2:
                ViewHolder.getRankText(viewHolder).setVisibility(View.GONE);
                ViewHolder.getRankIcon(viewHolder).setVisibility(View.VISIBLE);
                ViewHolder.getRankIcon(viewHolder).setImageResource(R.drawable.rank_third);
                break;
            default:
                ViewHolder.getRankText(viewHolder).setVisibility(View.VISIBLE);
                ViewHolder.getRankIcon(viewHolder).setVisibility(View.GONE);
                // The rank is the position plus one, so position 3 shows "4" and position 99 shows
                // "100". Any position from 100 on shows an empty label instead of a number.
                ViewHolder.getRankText(viewHolder).setText(position > 99 ? "" : String.valueOf(position + 1));
                break;
        }
        String headImage = JsonUtils.getString(model, "head");
        // The "head" value goes through UrlUtil.toFullUrl before it is loaded as a circular image.
        GlideUtils.loadCircleImageFromView(ViewHolder.getHeadImage(viewHolder), UrlUtil.toFullUrl(headImage));
        String nickname = JsonUtils.getString(model, "nickname");
        ViewHolder.getNicknameText(viewHolder).setText(nickname);
        // The amount comes from the "totalRedPacket" key and is shown through formatAmount.
        double amount = JsonUtils.getDouble(model, "totalRedPacket");
        ViewHolder.getAmountText(viewHolder).setText(formatAmount(amount));
    }

    @Override
    public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_red_packet_ranking, parent, false);
        return new ViewHolder(itemView);
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView rankText;
        public final ImageView rankIcon;
        public final ImageView headImage;
        public final TextView nicknameText;
        public final TextView amountText;

        /**
         * Resolves the five child views once per holder, so binding does no view lookups.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rankText = itemView.findViewById(2131231312);
            rankIcon = itemView.findViewById(2131231011);
            headImage = itemView.findViewById(2131230999);
            nicknameText = itemView.findViewById(2131231300);
            amountText = itemView.findViewById(2131231314);
        }

        public static TextView getRankText(ViewHolder holder) {
            return holder.rankText;
        }

        public static ImageView getRankIcon(ViewHolder holder) {
            return holder.rankIcon;
        }

        public static ImageView getHeadImage(ViewHolder holder) {
            return holder.headImage;
        }

        public static TextView getNicknameText(ViewHolder holder) {
            return holder.nicknameText;
        }

        public static TextView getAmountText(ViewHolder holder) {
            return holder.amountText;
        }
    }
}
