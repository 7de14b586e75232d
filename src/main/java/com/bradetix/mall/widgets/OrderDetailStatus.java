/*
 * Builds a horizontally scrolling status banner for an order detail page. initView creates in code
 * a horizontal LinearLayout holding a bold status label, a hint label and an AvatarCascade, in
 * that order. bindStatus first hides the hint and avatars and cancels the timer, then fills them
 * from the order's "status". Status 1 starts a CountdownTimer that rewrites the hint on each tick,
 * status 2 tells a full group from one still short of members, 3 to 5 show a completed group, and
 * any other value shows a failed group with the current user's red packet amount.
 */
package com.bradetix.mall.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import mall.core.app.data.UserStore;
import mall.core.app.utils.CountdownTimer;
import mall.core.app.utils.JsonUtils;
import mall.core.app.utils.MoneyFormatter;
import mall.core.app.utils.StringUtils;
import mall.core.app.utils.TimeFormatter;

import com.bradetix.mall.R;
import com.bradetix.mall.entities.User;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailStatus extends HorizontalScrollView {
    public final Context context;
    public TextView statusText;
    public TextView hintText;
    public AvatarCascade avatarCascade;
    /**
     * bindStatus cancels this before every rebind, so when the status changes away from 1 the
     * countdown stops updating the hint.
     */
    public CountdownTimer timer = null;
    /**
     * True only after a status-2 bind where the group still needs members; every other path
     * through bindStatus sets it back to false.
     */
    public boolean waitingShare = false;

    public OrderDetailStatus(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * endTime arrives in milliseconds, because bindStatus multiplies orderEndTime by 1000 before
     * capturing it.
     */
    private void updateCountdown(final long endTime) {
        hintText.setText("剩余 ");
        hintText.append(TimeFormatter.format(endTime));
        hintText.append(" 自动关闭");
    }

    public final void addAvatars(LinearLayout layout) {
        avatarCascade = new AvatarCascade(context);
        // The avatar row is twice the text_sm dimension tall; for example, text_sm of 12 px gives
        // a 24 px row.
        int avatarSize = 2 * context.getResources().getDimensionPixelSize(R.dimen.text_sm);

        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, avatarSize);
        // Left margin only, which puts spacing_md between the hint text and the avatars.
        p2.setMargins(context.getResources().getDimensionPixelSize(R.dimen.spacing_md),
            0, 0, 0);
        avatarCascade.setLayoutParams(p2);
        layout.addView(avatarCascade);
    }

    public final void addHintText(LinearLayout layout) {
        hintText = new AppCompatTextView(context);

        int margin = context.getResources().getDimensionPixelSize(R.dimen.spacing_md);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        p.setMargins(margin, 0, 0, 0);
        hintText.setLayoutParams(p);

        // text_sm is read as pixels, so COMPLEX_UNIT_PX keeps it from being scaled a second time
        // as sp.
        int padding = context.getResources().getDimensionPixelSize(R.dimen.text_sm);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, padding);
        hintText.setTextColor(0xffffffff);
        hintText.setGravity(Gravity.CENTER_VERTICAL);

        // Without font padding, the glyphs center vertically against the avatar row inside the
        // MATCH_PARENT height.
        hintText.setIncludeFontPadding(false);
        layout.addView(hintText);
    }

    public final void addStatusText(LinearLayout layout) {
        statusText = new AppCompatTextView(context);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        statusText.setLayoutParams(p);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.text_sm);
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, padding);
        statusText.setTypeface(Typeface.DEFAULT_BOLD);
        statusText.setTextColor(0xffffffff);
        statusText.setGravity(Gravity.CENTER_VERTICAL);
        statusText.setIncludeFontPadding(false);
        layout.addView(statusText);
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public final void initView() {
        LinearLayout layout = new LinearLayout(context);
        // WRAP_CONTENT width lets the content grow wider than the screen, and that extra width is
        // what the HorizontalScrollView scrolls.
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        int spacing = context.getResources().getDimensionPixelSize(R.dimen.text_sm);
        layout.setPadding(spacing, 0, spacing, 0);
        layout.setLayoutParams(p);

        // The order of these calls sets the left-to-right order: status, hint, then avatars.
        this.addStatusText(layout);
        this.addHintText(layout);
        this.addAvatars(layout);

        this.addView(layout);
    }

    public void bindStatus(JSONObject orderData) {
        // Starts every bind from a base state, so nothing shown for an earlier status (hint,
        // avatars or a running countdown) carries over.
        hintText.setVisibility(GONE);
        avatarCascade.setVisibility(GONE);
        cancelTimer();
        final int status = JsonUtils.getInt(orderData, "status");
        if (status == 1) {
            waitingShare = false;
            statusText.setText("待付款");
            hintText.setVisibility(VISIBLE);

            // orderEndTime is multiplied by 1000; for example, 60 becomes 60000 before it is
            // passed to TimeFormatter.format.
            final long endTime = JsonUtils.getLong(orderData, "orderEndTime") * 1000;
            timer = CountdownTimer.create(context);
            // The lambda captures endTime, so each tick rebuilds the hint from the same end value.
            timer.start(() -> updateCountdown(endTime));
        } else if (status == 2) {
            waitingShare = false;
            JSONObject spellDetail = JsonUtils.getObject(orderData, "spellDetail");
            // If StringUtils.isNotEmpty rejects spellDetail, only the status label is shown; the
            // hint and avatars stay hidden from the reset above.
            if (!StringUtils.isNotEmpty(spellDetail)) {
                statusText.setText("待发货");
                return;
            }
            JSONArray avatars = JsonUtils.getArray(spellDetail, "users");

            int needCount = JsonUtils.getInt(spellDetail, "needCount");
            // needCount 0 means no members are missing, so the group is shown as complete with its
            // avatars.
            if (needCount == 0) {
                statusText.setText("待发货");
                hintText.setVisibility(VISIBLE);
                hintText.setText("拼单完成");

                avatarCascade.setVisibility(VISIBLE);
                avatarCascade.setUsers(avatars);
                return;
            }

            // This endTime goes to TimeFormatter.format unscaled, and no timer starts, so the hint
            // is written once and stays fixed until the next bind.
            long endTime = JsonUtils.getLong(spellDetail, "endTime");
            statusText.setText("待分享");

            waitingShare = true;
            hintText.setVisibility(VISIBLE);
            hintText.setText("还差 ");
            hintText.append(String.valueOf(needCount));
            hintText.append(" 人拼成，剩余 ");
            hintText.append(TimeFormatter.format(endTime));
            hintText.append(" 自动关闭");

            avatarCascade.setVisibility(VISIBLE);
            avatarCascade.setUsers(avatars);
            return;
        } else if (status == 3) {
            waitingShare = false;
            JSONObject spellDetail = JsonUtils.getObject(orderData, "spellDetail");
            if (!StringUtils.isNotEmpty(spellDetail)) {
                statusText.setText("待收货");
                return;
            }
            JSONArray avatars = JsonUtils.getArray(spellDetail, "users");

            statusText.setText("待收货");
            hintText.setVisibility(VISIBLE);
            hintText.setText("拼单完成");

            avatarCascade.setVisibility(VISIBLE);
            avatarCascade.setUsers(avatars);
        } else if (status == 4 || status == 5) {
            waitingShare = false;
            JSONObject spellDetail = JsonUtils.getObject(orderData, "spellDetail");
            if (!StringUtils.isNotEmpty(spellDetail)) {
                statusText.setText("已完成");
                return;
            }
            JSONArray avatars = JsonUtils.getArray(spellDetail, "users");
            statusText.setText("已完成");
            hintText.setVisibility(VISIBLE);
            hintText.setText("拼单完成");

            avatarCascade.setVisibility(VISIBLE);
            avatarCascade.setUsers(avatars);
        } else {
            waitingShare = false;
            JSONObject spellDetail = JsonUtils.getObject(orderData, "spellDetail");
            if (!StringUtils.isNotEmpty(spellDetail)) {
                statusText.setText("交易关闭");
                return;
            }

            JSONArray avatars = JsonUtils.getArray(spellDetail, "users");

            final int n = avatars.length();
            // Stays 0 when no user is stored or no uid matches, so the hint then shows
            // MoneyFormatter's format of 0.
            final double[] redPacket = new double[]{0};

            // Find the red packet granted to the current user
            User currentUser = UserStore.getUser(context);
            // Scans every group member; if the current uid appears more than once, the last match
            // sets the amount.
            for (int i = 0; i < n; ++i) {
                JSONObject userData = JsonUtils.objectAt(avatars, i);
                int uid = JsonUtils.getInt(userData, "uid");

                // A null stored user skips every match instead of comparing uids.
                if (currentUser != null && uid == currentUser.uid) {
                    redPacket[0] = JsonUtils.getDouble(userData, "redPacketAmount");
                }
            }
            statusText.setText("拼团未成功");
            hintText.setVisibility(VISIBLE);
            hintText.setText("全额退款，并补贴 ");
            hintText.append(MoneyFormatter.format(redPacket[0]));
            hintText.append(" 元红包");

            avatarCascade.setVisibility(VISIBLE);
            avatarCascade.setUsers(avatars);
        }
    }
}
