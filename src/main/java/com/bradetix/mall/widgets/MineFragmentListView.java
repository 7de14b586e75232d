/*
 * Shows the current user's group orders that still lack members. loadOrders requests them from the
 * API, and handleListResult hides the view on failure or an empty list. Otherwise addOrderViews
 * inflates one row per order, stores the order JSON as the row's tag, and starts a CountdownTimer
 * whose onTick rewrites each row's remaining-time text from that tag. Share buttons carry the same
 * JSON: a tap opens a reused ShareOrder for the order id, and when it is dismissed onDismiss
 * reloads the list. setFragment must be called before a share tap, because the fragment is passed
 * to ShareOrder.
 */
package com.bradetix.mall.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;

import mall.core.app.listeners.DismissCallback;
import mall.core.app.utils.ApiClient;
import mall.core.app.utils.CountdownTimer;
import mall.core.app.utils.ImageLoader;
import mall.core.app.utils.JsonUtils;
import mall.core.app.utils.TimeFormatter;

import com.bradetix.mall.R;
import com.bradetix.mall.dialogs.ShareOrder;
import com.bradetix.mall.entities.Result;
import com.bradetix.mall.fregments.MineFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineFragmentListView extends LinearLayout implements View.OnClickListener, CountdownTimer.TickListener, DismissCallback {
    public final Context context;
    public MineFragment fragment;
    /**
     * At most one timer runs at a time; addOrderViews cancels the previous one through stopTimer
     * before rebuilding the rows.
     */
    public CountdownTimer timer = null;
    /**
     * Created on the first share tap and reused afterwards; the order id and dismiss listener are
     * set again on each tap.
     */
    public ShareOrder shareOrder = null;

    public MineFragmentListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * A failed request and an empty array are handled the same way: the view is hidden and the old
     * rows and timer stay as they were.
     */
    private void handleListResult(Result result) {
        if (!result.isSuccessful()) {
            this.setVisibility(View.GONE);
            return;
        }
        JSONArray data = JsonUtils.parseArray(result.data);
        if (data.length() == 0) {
            this.setVisibility(View.GONE);
            return;
        }
        this.setVisibility(View.VISIBLE);
        addOrderViews(data);
    }

    @Override
    public void onTick() {
        final int n = this.getChildCount();

        // getChildAt reaches only the direct children, which are the rows. Each row's JSON tag
        // supplies endTime, which is formatted again on every tick, so every row needs an
        // R.id.end_time view.
        for (int i = 0; i < n; ++i) {
            View child = this.getChildAt(i);
            if (child.getTag() instanceof JSONObject) {
                JSONObject orderData = (JSONObject) child.getTag();
                long endTime = JsonUtils.getLong(orderData, "endTime");
                TextView endTimeView = child.findViewById(R.id.end_time);
                endTimeView.setText(HtmlCompat.fromHtml(
                    "剩 <font color='#FF1121'>" + TimeFormatter.format(endTime) + "</font> 结束",
                    HtmlCompat.FROM_HTML_MODE_LEGACY));
            }
        }
    }


    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public final void addOrderViews(JSONArray data) {
        // Cancels the old timer and removes the old rows first, so a reload neither leaves a timer
        // ticking nor appends duplicate rows.
        this.stopTimer();
        this.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);

        final int n = data.length();
        final int avatarSize = context.getResources().getDimensionPixelSize(R.dimen.small_avatar_size);
        for (int i = 0; i < n; ++i) {
            JSONObject order = JsonUtils.objectAt(data, i);
            // attachToRoot is false, so the row gets layout params from this LinearLayout but is
            // attached only by the later addView.
            View rowView = inflater.inflate(R.layout.mine_fragment_list_row, this,
                false);
            ImageView iconView = rowView.findViewById(R.id.image_view);

            ImageLoader.load(iconView, JsonUtils.getString(order, "icon"), avatarSize);

            int needCount = JsonUtils.getInt(order, "needCount");

            TextView remainTextView = rowView.findViewById(R.id.remain_text_view);
            remainTextView.setText("该订单还差 ");
            remainTextView.append(String.valueOf(needCount));
            remainTextView.append(" ");
            remainTextView.append("人成团");

            long endTime = JsonUtils.getLong(order, "endTime");
            String endTimeString = "剩 <font color='#FF1121'>" + TimeFormatter.format(endTime) + "</font> 结束";
            TextView endTimeView = rowView.findViewById(R.id.end_time);
            endTimeView.setText(HtmlCompat.fromHtml(
                endTimeString, HtmlCompat.FROM_HTML_MODE_LEGACY));

            // Caps the lucky value at 100: 130 gives progress 100 and the text "100%". Values
            // below zero are not raised.
            int luckyValue = Math.min(JsonUtils.getInt(order, "luckyValue"), 100);
            ProgressBar luckyProgressBar = rowView.findViewById(R.id.progress_bar);
            luckyProgressBar.setProgress(luckyValue);

            TextView luckTextView = rowView.findViewById(R.id.luck_text_view);
            luckTextView.setText("当前幸运值：");
            luckTextView.append(String.valueOf(luckyValue));
            luckTextView.append("%");
            // onTick reads this tag; a row without it would keep the end-time text set here.
            rowView.setTag(order);

            View shareButtonView = rowView.findViewById(R.id.share_button);
            shareButtonView.setTag(order);
            shareButtonView.setOnClickListener(this);
            this.addView(rowView);
        }
        // Started after all rows exist, so the first tick finds every row and its tag.
        timer = CountdownTimer.create(context);
        timer.start(this);
    }

    public void loadOrders() {
        ApiClient.getInstance(context).setUrl("/shop/open/spellUser/listNotFullSpell")
            .request(result -> handleListResult(result));
    }

    @Override
    public void onClick(View view) {
        // Block repeated taps for a short moment
        view.setEnabled(false);
        // A Handler made with no arguments posts to the looper of the calling thread, which for a
        // click is the UI thread; the button comes back after 200 ms.
        new Handler().postDelayed(() -> view.setEnabled(true), 200);

        // Only the share buttons register this listener, and each carries its order JSON as a tag.
        if (view.getTag() instanceof JSONObject) {
            JSONObject orderData = (JSONObject) view.getTag();
            int orderId = JsonUtils.getInt(orderData, "orderId");
            if (shareOrder == null) {
                shareOrder = new ShareOrder();
            }
            shareOrder.setOrderId(orderId);
            shareOrder.setDismissListener(this);
            shareOrder.fetchOrderForFragment(fragment, context);
        }
    }

    @Override
    public void onDismiss() {
        // Reloading after the share dialog closes rebuilds the rows and restarts the countdown.
        loadOrders();
    }

    public void setFragment(MineFragment fragment) {
        this.fragment = fragment;
    }
}
