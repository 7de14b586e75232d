/*
 * Binds a list of group-buy order JSON objects to rows that show the order number, state, product,
 * paid amount and, for open orders, a lucky-value bar and a countdown. onBindViewHolder fills each
 * row through bindState and bindPayInfo, then hides or shows the progress widgets depending on
 * state. Taps reach onClick, which either opens the order details for a row or passes a button tap
 * to onShareClick. onShareClick uses a lazily built ShareOrder tied to the fragment given by
 * setFragment. restartTimer and stopTimer run and cancel a TickTimer whose ticks rebind all rows,
 * so the countdown text keeps advancing.
 */
package com.bradetix.mall.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.common.TickTimer;
import app.common.UrlUtil;
import com.bradetix.mall.util.GlideUtils;
import app.model.json.JsonUtils;
import app.common.EmptyChecks;

import com.bradetix.mall.R;
import com.bradetix.mall.order.activity.OrderDetailActivity;
import com.bradetix.mall.dialogs.ShareOrder;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class MySpellListAdapter extends BaseAdapter {
    /**
     * Passed to ShareOrder.fetchOrderForFragment; it stays null until setFragment is called, so
     * setFragment should run before the first share tap.
     */
    public Fragment fragment;
    /**
     * Kept so restartTimer can stop the previous timer before starting another one; it is null
     * while no timer runs.
     */
    public TickTimer timer = null;
    /**
     * Created on the first share tap and reused for later taps, each time with a new order id.
     */
    public ShareOrder shareOrder = null;

    public MySpellListAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.frag_my_spell_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder h = (ViewHolder) holder;
        JSONObject item = getItem(position);
        bindState(h, item);
        h.orderNumberView.setText("订单号：");
        // "payId" is shown as the order number, while taps use the separate "id" field to identify
        // the order.
        h.orderNumberView.append(JsonUtils.getString(item, "payId"));
        bindPayInfo(h, item);

        JSONObject orderBuyMsg = JsonUtils.getObject(item, "orderBuyMsg");
        String iconUrl = JsonUtils.getString(orderBuyMsg, "icons");
        GlideUtils.loadRoundImageFromView(h.iconView, UrlUtil.toFullUrl(iconUrl), 0);

        String title = JsonUtils.getString(orderBuyMsg, "title");
        h.titleView.setText(title);

        String colorName = JsonUtils.getString(orderBuyMsg, "colorName");
        String colorSize = JsonUtils.getString(orderBuyMsg, "colorSize");
        h.colorView.setText(colorName);
        // The size is appended after two spaces only when it is non-empty, so a colour on its own
        // shows without trailing spaces.
        if(EmptyChecks.isStringNotEmpty(colorSize)) {
            h.colorView.append(" ");
            h.colorView.append(" ");
            h.colorView.append(colorSize);
        }

        int quantity = JsonUtils.getInt(orderBuyMsg, "num");
        h.quantityView.setText("数量：x");
        h.quantityView.append(String.valueOf(quantity));

        String state = JsonUtils.getString(item, "state");
        int needCount = JsonUtils.getInt(item, "needCount");
        // The row tag is the item JSON, and onClick reads its "id" to open the details. This is
        // set before the early return below, so finished orders can still be tapped.
        h.itemView.setOnClickListener(this);
        h.itemView.setTag(item);
        // Disbanded or formed groups, and any group with no people still needed, hide the button,
        // detail, lucky text and countdown and skip the rest. Rows are recycled, so the lines
        // below must make these views visible again for open orders.
        if(state.equals("已解散") || needCount == 0 || state.equals("已成团")) {
            h.actionButton.setVisibility(View.GONE);
            h.detailView.setVisibility(View.GONE);
            h.luckyText.setVisibility(View.GONE);
            h.countdownView.setVisibility(View.GONE);
            return;
        }

        h.actionButton.setVisibility(View.VISIBLE);
        h.detailView.setVisibility(View.VISIBLE);
        h.luckyText.setVisibility(View.VISIBLE);
        h.countdownView.setVisibility(View.VISIBLE);

        int luckyValue = JsonUtils.getInt(item, "luckyValue");
        // Lucky values above 100 are capped, so a value of 130 shows a full bar and "100%" in the
        // text below.
        h.luckyProgress.setProgress(Math.min(luckyValue, 100));
        // Builds "N more people needed, <time> left, ends" as HTML with the remaining time in red.
        // The time comes from TickTimer.formatRemaining on "endTime" and is recomputed on every
        // rebind.
        CharSequence countdown = "<font color='#1F1F1F'>还差 " + needCount +
                " 人，剩 </font><font color='#FF1121'>" + TickTimer.formatRemaining(JsonUtils.getLong(item, "endTime")) + "</font><font color='#1F1F1F'> 结束</font>";
        h.countdownView.setText(HtmlCompat.fromHtml(countdown.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY));

        h.luckyText.setText("幸运值：");
        h.luckyText.append(String.valueOf(Math.min(luckyValue, 100)));
        h.luckyText.append("%");

        h.itemView.setTag(item);
        // The button carries the same item as the row so onShareClick can read its "id".
        h.actionButton.setTag(item);
        h.actionButton.setOnClickListener(this);
    }

    public final void bindState(ViewHolder holder, JSONObject item) {
        String state = JsonUtils.getString(item, "state");
        holder.stateView.setText(state);
    }

    /**
     * Shows a refund notice instead of a price for any state other than "已成团" or "进行中". For "已成团"
     * with a positive redPacketAmount it shows the refund-with-reward notice. Otherwise it shows
     * "aPayAmount", with the integer part enlarged and bold.
     */
    public final void bindPayInfo(ViewHolder holder, JSONObject item) {
        String state = JsonUtils.getString(item, "state");
        if(!state.equals("已成团") && !state.equals("进行中")) {
            holder.priceView.setText(HtmlCompat.fromHtml("<font color='#FF1121'>拼团未成功，全额退款</font>", HtmlCompat.FROM_HTML_MODE_LEGACY));
            return;
        }

        double redPacketAmount = JsonUtils.getDouble(item, "redPacketAmount");
        if(redPacketAmount > 0 && state.equals("已成团")) {
            holder.priceView.setText(HtmlCompat.fromHtml("<font color='#FF1121'>拼团未成功，全额退款并获得奖励</font>", HtmlCompat.FROM_HTML_MODE_LEGACY));
            return;
        }

        double price = JsonUtils.getDouble(item, "aPayAmount");
        // The pattern keeps at most two decimals and drops trailing zeros, so 12.5 becomes "12.5"
        // and 12.0 becomes "12".
        DecimalFormat df = new DecimalFormat("#####0.##");
        String amount = df.format(price);
        SpannableStringBuilder spannable = new SpannableStringBuilder();

        SpannableString s1 = new SpannableString("实付：" + "\u00a5 ");
        s1.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.size_24px)), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.append(s1);

        // For "12.5" this part is "12" in the 30px size and bold, while the currency label before
        // it and the ".5" after it use the 24px size.
        SpannableString s2 = new SpannableString(amount.split("\\.")[0]);
        s2.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.size_30px)), 0, s2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s2.setSpan(new StyleSpan(Typeface.BOLD), 0, s2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.append(s2);

        // Whole amounts are formatted without a decimal part
        if(amount.contains(".")) {
            SpannableString s3 = new SpannableString("." + amount.split("\\.")[1]);
            s3.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.size_24px)), 0, s3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.append(s3);
        }

        holder.priceView.setText(spannable);
    }

    @Override
    public void onClick(View v) {
        // The base class handling runs first for every click, including clicks on the action
        // button.
        super.onClick(v);
        // The action button is matched by id before the tag check because it carries the same JSON
        // tag as the row and would otherwise open the details.
        if(v.getId() == R.id.action_button) {
            onShareClick(v);
            return;
        }

        if(!(v.getTag() instanceof JSONObject)) {
            return;
        }

        int orderId = JsonUtils.getInt((JSONObject) v.getTag(), "id");
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("id", orderId);
        context.startActivity(intent);
    }

    /**
     * Does nothing if the view has no JSON tag; otherwise it reuses one ShareOrder, sets the
     * tapped order id on it and fetches for the current fragment.
     */
    public final void onShareClick(View v) {
        if(!(v.getTag() instanceof JSONObject)) {
            return;
        }

        int id = JsonUtils.getInt((JSONObject) v.getTag(), "id");
        if(shareOrder == null) {
            shareOrder = new ShareOrder();
        }
        shareOrder.setOrderId(id);
        shareOrder.fetchOrderForFragment(fragment, context);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Runs on each timer tick; with no items there is nothing to redraw, so the notification is
     * skipped.
     */
    private void refresh() {
        if(items.isEmpty()) {
            return;
        }
        notifyDataSetChanged();
    }

    // Periodically redraws the list so the remaining times stay current
    public void restartTimer() {
        // Stopping first leaves at most one timer owned by this adapter, so repeated calls do not
        // stack tick callbacks.
        stopTimer();
        timer = new TickTimer(context);
        // Hands refresh to the timer with 1000 as the period, so each tick rebinds every row and
        // recomputes each countdown.
        timer.start(this::refresh, 1000);
    }

    public void stopTimer() {
        if(timer != null) {
            // Clearing the field makes a second stopTimer call do nothing.
            timer.stop();
            timer = null;
        }
    }

    /**
     * Looks up each row view once when the holder is created, so binding does not search the
     * layout again.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView orderNumberView;
        public final TextView stateView;
        public final ImageView iconView;
        public final TextView titleView;
        public final TextView colorView;
        public final TextView quantityView;
        public final TextView priceView;
        public final View actionButton;
        public final View detailView;
        public final TextView luckyText;
        public final TextView countdownView;
        public final ProgressBar luckyProgress;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            orderNumberView = itemView.findViewById(R.id.order_number_view);
            stateView = itemView.findViewById(R.id.state_view);
            iconView = itemView.findViewById(R.id.icon_view);
            titleView = itemView.findViewById(R.id.title_view);
            colorView = itemView.findViewById(R.id.color_view);
            quantityView = itemView.findViewById(R.id.quantity_view);
            priceView = itemView.findViewById(R.id.price_view);
            actionButton = itemView.findViewById(R.id.action_button);
            countdownView = itemView.findViewById(R.id.countdown_text);
            luckyProgress = itemView.findViewById(R.id.lucky_progress);
            luckyText = itemView.findViewById(R.id.lucky_value);
            detailView = itemView.findViewById(R.id.detail_view);
        }
    }
}
