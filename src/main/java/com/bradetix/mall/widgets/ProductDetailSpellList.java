/*
 * Shows up to two open group-buy entries from a product detail JSON, each with its own row, plus a
 * summary of how many are open; a third button opens a dialog listing every entry. startRefresh
 * stores the "spellUsers" array, renders once, then starts a one-second Timer. Each tick posts to
 * a main-looper RefreshHandler that re-renders, so the countdowns tick, and it stops the timer
 * once the context is gone or the activity is finishing or destroyed. A join tap goes through
 * joinSpell: members of an entry get the share dialog, others get the buy dialog on the detail
 * activity, which setDetailActivity must supply first.
 */
package com.bradetix.mall.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import core.common.base.store.UserStore;
import core.common.base.utils.ImageLoader;
import core.common.base.utils.JsonUtils;

import com.bradetix.mall.R;
import com.bradetix.mall.activities.ProductDetailActivity;
import com.bradetix.mall.consts.enums.BuyStyle;
import com.bradetix.mall.dialogs.MoreSpells;
import com.bradetix.mall.dialogs.ShareOrder;
import com.bradetix.mall.entities.User;

import java.lang.ref.SoftReference;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDetailSpellList extends ConstraintLayout implements View.OnClickListener {

    /**
     * Stays null until startRefresh runs; renderSummary and the click handlers read it without a
     * null check, so startRefresh must come first.
     */
    private JSONArray spellUsers = null;
    /**
     * At most one timer is kept here; startRefresh and stopRefresh cancel it and clear the field
     * before anything else replaces it.
     */
    private Timer refreshTimer = null;
    private final Context context;

    public ProductDetailSpellList(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initView();
    }

    /**
     * Membership is decided by isUserJoined: a member gets the share dialog for the entry's
     * "orderId". Anyone else has the entry "id" stored as the activity's spellId, and the buy
     * dialog opens in SPELL style.
     */
    void joinSpell(JSONObject user) {
        if (isUserJoined(user)) {
            int orderId = JsonUtils.getInt(user, "orderId");
            showShareDialog(orderId);
        } else {
            detailActivity.spellId = JsonUtils.getString(user, "id");
            detailActivity.showBuyDialog(BuyStyle.SPELL);
        }
    }

    private void initView() {
        // The layout is inflated straight into this view, so the button ids below resolve against
        // its children.
        LayoutInflater.from(context).inflate(R.layout.product_detail_spell_list, this);
        findViewById(R.id.btn_join_first).setOnClickListener(this);
        findViewById(R.id.btn_join_second).setOnClickListener(this);
        findViewById(R.id.btn_more_spell).setOnClickListener(this);
    }

    /**
     * Can be called again with fresh detail data; the row content and timer are rebuilt each time.
     */
    public void startRefresh(JSONObject detail) {
        spellUsers = JsonUtils.getArray(detail, "spellUsers");
        renderSummary();
        // Cancelling first keeps repeated calls from stacking timers that would each trigger a
        // re-render every second.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        // TimerTask.run executes on the Timer's own thread, so it only posts a message; the
        // handler is bound to the context's main looper, where touching views is allowed.
        final RefreshHandler handler = new RefreshHandler(context);
        handler.spellList = this;
        refreshTimer = new Timer();
        // First tick after 1000 ms, then every 1000 ms until cancelled.
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(SpellRefreshFlag);
            }
        }, 1000, 1000);
    }

    /**
     * Only reached from renderSummary after the list is known to be non-empty, so index 0 exists.
     */
    private void bindFirstUser() {
        JSONObject user = JsonUtils.getObjectAt(spellUsers, 0);
        //昵称
        String nickname = JsonUtils.getString(user, "nickname");
        ((TextView) findViewById(R.id.tv_first_user_nickname)).setText(nickname);
        //头像
        String avatar = JsonUtils.getString(user, "avatar");
        ImageView portrait = findViewById(R.id.img_first_user);
        ImageLoader.loadImage(portrait, avatar);
        //告诉语（我还差多少人，就能拼单啦）
        int needCount = JsonUtils.getInt(user, "needCount");
        TextView tipsTextView = findViewById(R.id.tv_tips_first);
        // Built in three pieces; for needCount 2 the text reads "还差2人拼单完成".
        tipsTextView.setText("还差");
        tipsTextView.append(String.valueOf(needCount));
        tipsTextView.append("人拼单完成");
        //倒计时
        long endTime = JsonUtils.getLong(user, "endTime");
        TextView countdown = findViewById(R.id.tv_countdown_first);
        bindCountdown(countdown, endTime);
        //参团按钮
        TextView btnJoin = findViewById(R.id.btn_join_first);
        // The label switches to the invite text when the current user's uid is already in this
        // entry's uidList.
        if (isUserJoined(user)) {
            btnJoin.setText("去邀请");
        } else {
            btnJoin.setText("去拼单");
        }
    }

    /**
     * With fewer than two entries, the whole second row and its divider are hidden and the method
     * returns before index 1 is read.
     */
    private void bindSecondUser() {
        int spellUserCount = spellUsers.length();
        View firstDivider = findViewById(R.id.view_first_divider);
        TextView nickname = findViewById(R.id.tv_nickname_second);
        ImageView portrait = findViewById(R.id.img_second_user);
        TextView tipsTextView = findViewById(R.id.tv_tips_second);
        TextView countdown = findViewById(R.id.tv_countdown_second);
        TextView btnJoin = findViewById(R.id.btn_join_second);
        if (spellUserCount > 1) {
            firstDivider.setVisibility(VISIBLE);
            nickname.setVisibility(VISIBLE);
            portrait.setVisibility(VISIBLE);
            tipsTextView.setVisibility(VISIBLE);
            countdown.setVisibility(VISIBLE);
            btnJoin.setVisibility(VISIBLE);
        } else {
            firstDivider.setVisibility(GONE);
            nickname.setVisibility(GONE);
            portrait.setVisibility(GONE);
            tipsTextView.setVisibility(GONE);
            countdown.setVisibility(GONE);
            btnJoin.setVisibility(GONE);
            return;
        }
        JSONObject jsonObject = JsonUtils.getObjectAt(spellUsers, 1);
        //昵称
        nickname.setText(JsonUtils.getString(jsonObject, "nickname"));
        //头像
        ImageLoader.loadImage(portrait, JsonUtils.getString(jsonObject, "avatar"));
        //告诉我还差多少人拼单成功
        int needCount = JsonUtils.getInt(jsonObject, "needCount");
        tipsTextView.setText("还差");
        tipsTextView.append(String.valueOf(needCount));
        tipsTextView.append("人拼单完成");
        //倒计时
        long endTime = JsonUtils.getLong(jsonObject, "endTime");
        bindCountdown(countdown, endTime);
        if (isUserJoined(jsonObject)) {
            btnJoin.setText("去邀请");
        } else {
            btnJoin.setText("去拼单");
        }
    }


    /**
     * Returns false when no user is stored or the uid is not positive; otherwise it scans
     * "uidList" in order and stops at the first number equal to the uid.
     */
    private boolean isUserJoined(JSONObject currentUserSpell) {
        User user = UserStore.getUser(context);
        if (user == null || user.uid <= 0) {
            return false;
        }
        JSONArray uidList = JsonUtils.getArray(currentUserSpell, "uidList");
        final boolean[] isJoined = {false};
        int uidCount = uidList.length();
        for (int i = 0; i < uidCount; i++) {
            if (JsonUtils.getNumberAt(uidList, i) == user.uid) {
                isJoined[0] = true;
                break;
            }
        }
        return isJoined[0];
    }

    /**
     * Safe to call repeatedly; a second call finds the field null and does nothing. RefreshHandler
     * also calls it when the screen goes away.
     */
    public void stopRefresh() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * Runs once from startRefresh and again on every timer tick. An empty list hides the entire
     * widget; otherwise the count text, such as "3人在拼单，可直接参与", and both rows are rebuilt.
     */
    private void renderSummary() {
        int spellUserCount = this.spellUsers.length();
        if (spellUserCount == 0) {
            this.setVisibility(GONE);
            return;
        }
        this.setVisibility(VISIBLE);
        TextView usersCount = findViewById(R.id.tv_spell_users_count);
        usersCount.setText(String.valueOf(spellUserCount));
        usersCount.append("人在拼单，可直接参与");
        bindFirstUser();
        bindSecondUser();
    }

    /**
     * endTime is treated as epoch milliseconds. The remaining time is truncated to whole seconds,
     * and zero or less shows "剩余 00:00:00".
     */
    private void bindCountdown(TextView tv, long endTime) {
        long currentTime = System.currentTimeMillis();
        int interval = (int) ((endTime - currentTime) / 1000);
        if (interval <= 0) {
            tv.setText("剩余 00:00:00");
            return;
        }
        String timeText;
        // Under 60 seconds only the two-digit seconds are appended: 42 seconds gives "剩余 42".
        if (interval < 60) {
            int second = interval % 60;
            timeText = String.format(Locale.getDefault(), "%02d", second);
            tv.setText("剩余 ");
        } else if (interval < 3600) {
            int minute;
            int second = interval % 60;
            minute = (interval - second) / 60;

            timeText = "00:";
            timeText += String.format(Locale.getDefault(), "%02d", minute);
            timeText += ':';
            timeText += String.format(Locale.getDefault(), "%02d", second);
            tv.setText("剩余 ");
        } else {
            // For 3725 seconds: second = 5, hour_minute = 125, minute = (125 - 5) / 60 = 2, hour =
            // (3725 - 125) / 3600 = 1, giving "剩余 01:02:05". Between 60 and 3599 seconds, the
            // branch above pads the hour as "00:", so 125 gives "00:02:05".
            int second = interval % 60;
            int hour_minute = interval % 3600;
            int minute = (hour_minute - second) / 60;
            int hour = (interval - hour_minute) / 3600;
            timeText = String.format(Locale.getDefault(), "%02d", hour);
            timeText += ':';
            timeText += String.format(Locale.getDefault(), "%02d", minute);
            timeText += ':';
            timeText += String.format(Locale.getDefault(), "%02d", second);
            tv.setText("剩余 ");
        }
        tv.append(timeText);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        // The tapped view is disabled for 200 ms so a quick double tap does not open two dialogs;
        // the re-enable is posted on the UI thread's looper.
        view.setEnabled(false);
        JSONObject spellUser;
        // Ids other than the three buttons fall through and only get the debounce.
        switch (view.getId()) {
            case R.id.btn_join_first:
                spellUser = JsonUtils.getObjectAt(spellUsers, 0);
                joinSpell(spellUser);
                break;
            case R.id.btn_join_second:
                spellUser = JsonUtils.getObjectAt(spellUsers, 1);
                joinSpell(spellUser);
                break;
            case R.id.btn_more_spell:
                showMoreSpells();
                break;
        }
        new Handler().postDelayed(() -> view.setEnabled(true), 200);
    }

    private MoreSpells moreSpellsDialog = null;

    /**
     * One dialog instance is reused across taps; it is handed the current activity and the latest
     * entries each time before it is shown.
     */
    private void showMoreSpells() {
        if (moreSpellsDialog == null) {
            moreSpellsDialog = new MoreSpells();
        }
        moreSpellsDialog.setActivity(detailActivity);
        moreSpellsDialog.setItems(spellUsers);
        moreSpellsDialog.showDialog(detailActivity.getSupportFragmentManager());
    }

    private ShareOrder shareOrderDialog = null;

    /**
     * 展示分享弹框
     */
    private void showShareDialog(int orderId) {
        // The share dialog needs an AppCompatActivity; with any other context the tap does
        // nothing.
        if (!(context instanceof AppCompatActivity)) {
            return;
        }
        AppCompatActivity activity = (AppCompatActivity) this.context;
        if (this.shareOrderDialog == null) {
            this.shareOrderDialog = new ShareOrder();
        }
        this.shareOrderDialog.setOrderId(orderId);
        this.shareOrderDialog.fetchOrderForActivity(activity, context);
    }

    /**
     * Static, so it holds no implicit reference to an outer instance; the list it drives is set
     * through the spellList field after construction.
     */
    static class RefreshHandler extends android.os.Handler {
        /**
         * The context is held through a SoftReference, so the handler can find it cleared and stop
         * the timer instead of rendering.
         */
        private final SoftReference<Context> contextRef;
        private ProductDetailSpellList spellList;

        RefreshHandler(Context context) {
            super(context.getMainLooper());
            contextRef = new SoftReference<>(context);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Messages that arrive before spellList is assigned are dropped.
            if (spellList == null) return;
            if (contextRef.get() == null) {
                spellList.stopRefresh();
                return;
            }
            // With a context that is not an Activity, ticks neither render nor stop the timer.
            if (contextRef.get() instanceof Activity) {
                Activity activity = (Activity) contextRef.get();
                if (activity.isFinishing() || activity.isDestroyed()) {
                    spellList.stopRefresh();
                    return;
                }
                spellList.renderSummary();
            }
        }
    }

    /**
     * The message code posted by each timer tick; handleMessage does not check it.
     */
    private static final int SpellRefreshFlag = 1000;

    /**
     * Used by joinSpell and showMoreSpells without a null check, so it has to be set before those
     * buttons are tapped.
     */
    private ProductDetailActivity detailActivity;

    public void setDetailActivity(ProductDetailActivity activity) {
        this.detailActivity = activity;
    }
}
