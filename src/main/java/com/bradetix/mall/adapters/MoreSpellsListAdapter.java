/*
 * Lists open group-buy spells inside the MoreSpells dialog. Each row shows the host's avatar and
 * name, how many more people are needed, a remaining-time countdown and an action button. refresh
 * starts a TickTimer that re-binds all rows on every tick so countdowns advance; cancelTimer stops
 * it. Button taps reach onClick through the row's JSON tag. Rows with an order close the dialog
 * and open order sharing; other rows pass their spell id to onJoin. dialog must be set before any
 * click because onClick dismisses it unconditionally, and activity is passed on for the share
 * flow.
 */
package com.bradetix.mall.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bradetix.mall.R;

import app.common.TickTimer;
import app.common.UrlUtil;
import com.bradetix.mall.util.GlideUtils;
import app.model.json.JsonUtils;

import com.bradetix.mall.dialogs.MoreSpells;
import com.bradetix.mall.dialogs.ShareOrder;

import java.util.function.Consumer;

import org.json.JSONObject;

public class MoreSpellsListAdapter extends BaseAdapter {

    public MoreSpells dialog;

    /**
     * Passed to ShareOrder.fetchOrderForActivity when a row with an order is tapped.
     */
    public AppCompatActivity activity;

    /**
     * Joins the chosen spell (receives its spell id); the host that shows the dialog sets it.
     */
    public Consumer<String> onJoin;

    /**
     * Created on the first share tap, then reused with each new order id.
     */
    public ShareOrder shareOrderDialog = null;

    /**
     * Non-null only between refresh and cancelTimer.
     */
    public TickTimer timer;

    public MoreSpellsListAdapter(@NonNull Context context) {
        super(context);
    }

    /**
     * 取消计时器
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.stop();
            timer = null;
        }
    }

    /**
     * 设置 Activity
     *
     * @param activity 要设置的 Activity
     */
    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * 设置对话框
     *
     * @param dialog 弹出对话框
     */
    public void setDialog(MoreSpells dialog) {
        this.dialog = dialog;
    }

    /**
     * 更新一次数据
     */
    public void refresh() {
        // With no items no timer starts, and an already running timer is left running because the
        // return comes before cancelTimer.
        if (items.isEmpty()) return;
        // Cancelling first keeps repeated refresh calls from stacking several timers.
        cancelTimer();
        timer = new TickTimer(context);
        // notifyDataSetChanged is the tick action with 1000 as the interval, so each tick re-binds
        // every row and recomputes its remaining time.
        timer.start(this::notifyDataSetChanged, 1000);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.list_item_more_spells, parent, false));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // onBindViewHolder tags each button with its row's JSON item; clicks on views without such
        // a tag are ignored here.
        if (v.getTag() instanceof JSONObject) {
            JSONObject object = (JSONObject) v.getTag();
            int orderId = JsonUtils.getInt(object, "orderId");
            String spellId = JsonUtils.getString(object, "spellId");
            // This orderId > 0 rule matches the button label set in onBindViewHolder. A positive
            // id closes the dialog and loads the order for sharing; otherwise the spell id is
            // handed to the join callback.
            if (orderId > 0) {
                dialog.dismiss();
                if (shareOrderDialog == null) shareOrderDialog = new ShareOrder();
                shareOrderDialog.setOrderId(orderId);
                shareOrderDialog.fetchOrderForActivity(activity, context);
            } else {
                dialog.dismiss();
                if (onJoin != null) onJoin.accept(spellId);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        JSONObject item = getItem(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        String avatar = JsonUtils.getString(item, "avatar");
        GlideUtils.loadCircleImageFromView(viewHolder.getAvatar(), UrlUtil.toFullUrl(avatar));
        String mainName = JsonUtils.getString(item, "mainName");
        String name = mainName + "　　还差 <font color='#FF1121'>" + JsonUtils.getInt(item, "needCount") + "</font> 人";
        viewHolder.getName().setText(HtmlCompat.fromHtml(name, HtmlCompat.FROM_HTML_MODE_LEGACY));
        long endTime = JsonUtils.getLong(item, "endTime");
        // The remaining time is computed only at bind time, so it advances only while the timer
        // keeps re-binding.
        viewHolder.getEndTime().setText(TickTimer.formatRemaining(endTime));
        int orderId = JsonUtils.getInt(item, "orderId");
        viewHolder.getButton().setText(orderId > 0 ? "去邀请" : "去拼单");
        // The adapter itself handles every button; the tag set next tells onClick which row was
        // tapped.
        viewHolder.getButton().setOnClickListener(this);
        viewHolder.getButton().setTag(item);
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView avatar;
        private final TextView name;
        private final TextView endTime;
        private final TextView button;

        ImageView getAvatar() {
            return avatar;
        }

        TextView getName() {
            return name;
        }

        TextView getEndTime() {
            return endTime;
        }

        TextView getButton() {
            return button;
        }

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.list_item_avatar);
            name = itemView.findViewById(R.id.list_item_name);
            endTime = itemView.findViewById(R.id.list_item_mor_spell_end_time);
            button = itemView.findViewById(R.id.list_item_mor_spell_button);
        }
    }
}
