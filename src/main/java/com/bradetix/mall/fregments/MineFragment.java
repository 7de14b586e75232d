/*
 * Builds the account screen: a profile header, counters for saved items, browsing history and
 * coupons, shortcuts for order status and group orders, a wallet grid and a recommendation list.
 * Each onResume calls refreshUser, which runs fetchUserInfo on a new thread; once the host
 * MainActivity reports versionChecked, the stored User is read and applyUser writes it into the
 * header, wallet and order badges on the UI thread. Nearly every tappable view uses this fragment
 * as its click listener. onClick dispatches by view id to navigate or to an open helper, and each
 * destination sends a logged-out user to login first. Wallet grid items fall through to
 * handleMenuClick, which dispatches by tag.
 */
package com.bradetix.mall.fregments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;

import app.base.core.data.UserStore;
import app.base.core.util.LoginState;
import app.base.core.util.Navigator;
import app.base.core.util.StatusBar;
import app.base.core.util.MoneyFormatter;
import app.base.core.util.ViewId;
import app.base.core.util.ImageLoader;

import com.bradetix.mall.activities.CouponListActivity;
import com.bradetix.mall.activities.EditUserActivity;
import com.bradetix.mall.activities.FeedbackActivity;
import com.bradetix.mall.activities.MainActivity;
import com.bradetix.mall.activities.MarketMainActivity;
import com.bradetix.mall.activities.MySpellActivity;
import com.bradetix.mall.activities.NoticeMessageActivity;
import com.bradetix.mall.activities.OrderListActivity;
import com.bradetix.mall.activities.ProductRecordListActivity;
import com.bradetix.mall.activities.RedPacketBalanceActivity;
import com.bradetix.mall.activities.RedPacketListActivity;
import com.bradetix.mall.activities.RedPacketTXActivity;
import com.bradetix.mall.activities.SettingsActivity;
import com.bradetix.mall.entities.User;
import com.bradetix.mall.util.Platform;
import com.bradetix.mall.widgets.MineFragmentListView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

@SuppressLint("NonConstantResourceId")
public class MineFragment extends DeprecatedBaseFragment implements OnRefreshListener {
    @ViewId(2131230999)
    public ImageView avatarView;
    @ViewId(2131231300)
    public TextView nicknameView;
    @ViewId(2131231036)
    public MineFragmentListView recommendList;
    @ViewId(2131231235)
    public TextView titleView;
    @ViewId(2131231231)
    public View headerView;
    @ViewId(2131231266)
    public TextView collectCountView;
    @ViewId(2131231260)
    public TextView browseCountView;
    @ViewId(2131231272)
    public TextView couponCountView;
    @ViewId(2131231078)
    public GridLayout menuGrid;
    @ViewId(2131231133)
    public NestedScrollView scrollView;
    @ViewId(2131230864)
    public ConstraintLayout waitPayLayout;
    @ViewId(2131230865)
    public ConstraintLayout unSentLayout;
    @ViewId(2131230866)
    public ConstraintLayout waitReceiveLayout;
    @ViewId(2131230863)
    public ConstraintLayout waitCommentLayout;
    @ViewId(2131230853)
    public ConstraintLayout spellAllLayout;
    @ViewId(2131230859)
    public ConstraintLayout spellPendingLayout;
    @ViewId(2131230860)
    public ConstraintLayout spellShippedLayout;
    @ViewId(2131230829)
    public ConstraintLayout spellEntryLayout;
    @ViewId(2131230854)
    public TextView marketEntryView;

    /**
     * Runs on the thread started by refreshUser, so the sleep below does not block the UI. If the
     * host is MainActivity with versionChecked set, the stored user is applied on the UI thread.
     * Otherwise it waits 100 ms and calls refreshUser, which starts another thread, so it polls
     * about every 100 ms until the flag is set. A host that is not MainActivity gets no update at
     * all.
     */
    private void fetchUserInfo() {
        final FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            if (mainActivity.versionChecked) {
                User user = UserStore.getUser(context);
                mainActivity.runOnUiThread(()->{
                    applyUser(user);
                });
                return;
            }
            // Not ready yet: wait briefly and try again on a new thread
            try {
                Thread.sleep(100);
                refreshUser();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void applyUser(User user) {
        updateHeader(user);
        updateWallet(user);
        updateOrderCounts(user);
        // The market entry shows only for a user whose market field is 1. INVISIBLE rather than
        // GONE keeps its space in the layout.
        marketEntryView.setVisibility(user != null && user.market==1?View.VISIBLE:View.INVISIBLE);
    }

    /**
     * Returns a two-line label: the count on the first line at one dimension size, and the label
     * on the second line at another. For count 12 the text is "12", a newline, then the label,
     * with the first size span covering characters 0 to 2 and the second covering the whole label.
     */
    public final Spanned buildCountLabel(int count, String label) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString t1 = new SpannableString(String.valueOf(count));
        Resources resources = context.getResources();
        t1.setSpan(new AbsoluteSizeSpan(resources.getDimensionPixelSize(2131099793)), 0, t1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(t1);
        builder.append("\n");
        t1 = new SpannableString(label);
        t1.setSpan(new AbsoluteSizeSpan(resources.getDimensionPixelSize(2131099790)), 0, t1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(t1);
        return builder;
    }

    public void refreshUser() {
        new Thread(this::fetchUserInfo).start();
    }

    /**
     * With no user the header goes back to the logged-out look: default avatar, login prompt,
     * transparent header and title, scroll reset to the top and all three counters at 0. With a
     * user, only the avatar, nickname and counters are set; this method leaves the header and
     * title colours unchanged.
     */
    public final void updateHeader(User user) {
        if (user == null) {
            avatarView.setImageResource(2131165312);
            nicknameView.setText("登录/注册");
            headerView.setBackgroundColor(context.getColor(android.R.color.transparent));
            titleView.setTextColor(context.getColor(android.R.color.transparent));
            scrollView.scrollTo(0,0);
            collectCountView.setText(buildCountLabel(0,"收藏商品"));
            browseCountView.setText(buildCountLabel(0,"浏览足迹"));
            couponCountView.setText(buildCountLabel(0,"折扣优惠"));
        } else {
            ImageLoader.load(avatarView, user.head);
            nicknameView.setText(user.nickname);
            collectCountView.setText(buildCountLabel(user.collectProductCount,"收藏商品"));
            browseCountView.setText(buildCountLabel(user.browseCount,"浏览足迹"));
            couponCountView.setText(buildCountLabel(user.userCouponCount,"折扣优惠"));
        }
    }

    public final void updateOrderCounts(User user) {
        // Badges show real counts only for a user with a positive uid; otherwise all four are
        // cleared by passing 0.
        if (user != null && user.uid > 0) {
            setBadge(waitPayLayout, user.waitPayCount);
            setBadge(unSentLayout, user.unSentCount);
            setBadge(waitReceiveLayout, user.waitReceiveCount);
            setBadge(waitCommentLayout, user.waitCommentCount);
        } else {
            setBadge(waitPayLayout, 0);
            setBadge(unSentLayout, 0);
            setBadge(waitReceiveLayout, 0);
            setBadge(waitCommentLayout, 0);
        }
    }

    /**
     * Walks grid children 1 to 3 and does not touch child 0. Each is registered as clickable, so
     * its tap reaches handleMenuClick through onClick's default branch. The tag picks the value
     * shown: the "余额" item shows redPacketAmount formatted plus a unit, and the "红包" item shows
     * redPacketCount, so 3 becomes "3 个". With no user both show 0. Each of these children must be
     * a LinearLayout whose second child is a TextView.
     */
    public final void updateWallet(User user) {
        for (int i=1; i<4; ++i) {
            LinearLayout view = (LinearLayout) menuGrid.getChildAt(i);
            view.setOnClickListener(this);
            if ("余额".equals(view.getTag())) {
                TextView textView = (TextView) view.getChildAt(1);
                textView.setText(user!=null? MoneyFormatter.format(user.redPacketAmount) : "0");
                textView.append(" 元");
            } else if ("红包".equals(view.getTag())) {
                TextView textView = (TextView) view.getChildAt(1);
                textView.setText(String.valueOf(user!=null? user.redPacketCount : 0));
                textView.append(" 个");
            }
        }
    }

    // Wallet menu items are told apart by their tag
    public final void handleMenuClick(View view) {
        // Views without a tag are ignored, so an unlisted id that reaches the default branch
        // without a tag does nothing.
        if (view.getTag() == null) {
            return;
        }
        String tag = view.getTag().toString();
        // All three tags open their pages behind the login check. "提现" is handled here even though
        // updateWallet sets no text for it.
        switch (tag) {
            case "余额":
                navigate(RedPacketBalanceActivity.class, true);
                break;
            case "提现":
                navigate(RedPacketTXActivity.class, true);
                break;
            case "红包":
                navigate(RedPacketListActivity.class, true);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(2131427422, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUser();
        recommendList.loadOrders();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        refreshLayout = view.findViewById(2131230819);
        super.onViewCreated(view, savedInstanceState);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);

        final Resources resources = context.getResources();
        // Header height = status bar height + action bar height
        final int height = StatusBar.getHeight(context) + resources.getDimensionPixelSize(2131100010);
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        params.height = height;
        headerView.setLayoutParams(params);
        titleView.setText(resources.getString(2131689622));

        avatarView.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
        collectCountView.setOnClickListener(this);
        browseCountView.setOnClickListener(this);
        couponCountView.setOnClickListener(this);
        waitPayLayout.setOnClickListener(this);
        unSentLayout.setOnClickListener(this);
        waitReceiveLayout.setOnClickListener(this);
        waitCommentLayout.setOnClickListener(this);
        spellAllLayout.setOnClickListener(this);
        spellPendingLayout.setOnClickListener(this);
        spellShippedLayout.setOnClickListener(this);
        spellEntryLayout.setOnClickListener(this);
        view.findViewById(2131231014).setOnClickListener(this);

        refreshLayout.setEnabled(false);

        // The recommendation list starts hidden and holds this fragment; onResume asks it to load
        // through loadOrders.
        recommendList.setVisibility(View.GONE);
        recommendList.setFragment(this);
        marketEntryView.setOnClickListener(this);
        // Stays hidden until applyUser sees a user with market set to 1.
        marketEntryView.setVisibility(View.INVISIBLE);

        view.findViewById(2131230841).setOnClickListener(this);
        view.findViewById(2131230828).setOnClickListener(this);
        view.findViewById(2131231009).setOnClickListener(this);
        view.findViewById(2131230845).setOnClickListener(this);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

    }

    /**
     * The badge is the layout's third child (index 2) and must be a TextView. A count of 0 or less
     * hides it: 5 shows "5", while 0 or -1 hides it.
     */
    public final void setBadge(ConstraintLayout layout, int count) {
        if (count <= 0) {
            layout.getChildAt(2).setVisibility(View.GONE);
        } else {
            TextView v = (TextView) layout.getChildAt(2);
            v.setText(String.valueOf(count));
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With needLogin set, a logged-out user is sent to the login screen instead of cls; without
     * it, cls opens directly. Every call in this class passes true.
     */
    public final void navigate(Class<?> cls, boolean needLogin) {
        LoginState state = LoginState.getInstance(context);
        if (needLogin) {
            if (state.isLoggedIn()) {
                Navigator.start(context, cls);
            } else {
                Navigator.toLogin(context);
            }
        } else {
            Navigator.start(context, cls);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Ids not listed here fall to handleMenuClick, which is how the wallet grid items
        // registered in updateWallet are handled.
        switch (v.getId()) {
            // avatar, nickname
            case 2131230999:
            case 2131231300:
                navigate(EditUserActivity.class, true);
                break;
            case 2131231266: {
                // Saved items and browsing history share ProductRecordListActivity; only the title
                // and API path passed to openRecordList differ.
                String key = "收藏商品";
                String value = "/shop/open/reducedPriceRemind/v1/listUserCollect";
                openRecordList(key, value);
                break;
            }
            case 2131231260:{
                String key = "浏览足迹";
                String value = "/shop/app/userInfo/myBrowse";
                openRecordList(key, value);
                break;
            }
            case 2131231272: {
                navigate(CouponListActivity.class, true);
                break;
            }
            // all orders
            case 2131230828:
                // The int is sent as the "state" extra: 0 opens all orders, and 1 to 4 match the
                // pay, unsent, receive and comment layouts in that order.
                openOrderList(0);
                break;
            case 2131230864:
                openOrderList(1);
                break;
            case 2131230865:
                openOrderList(2);
                break;
            case 2131230866:
                openOrderList(3);
                break;
            case 2131230863:
                openOrderList(4);
                break;
            case 2131230860:
                // openMySpell indices sent as the "index" extra: entry 0, all 1, pending 2,
                // shipped 3.
                openMySpell(3);
                break;
            case 2131230853:
                openMySpell(1);
                break;
            case 2131230859:
                openMySpell(2);
                break;
            case 2131230829:
                openMySpell(0);
                break;
            // market entry
            case 2131230854:
                navigate(MarketMainActivity.class, true);
                break;
            // settings
            case 2131231014:
                navigate(SettingsActivity.class, true);
                break;
            // notice messages
            case 2131231009:
                navigate(NoticeMessageActivity.class, true);
                break;
            // customer service
            case 2131230841:
                openPlatformPage();
                break;
            // feedback
            case 2131230845:
                navigate(FeedbackActivity.class, true);
                break;
            default:
                handleMenuClick(v);
                break;
        }
    }

    /**
     * Uses the same login gate as navigate; once logged in, customer service opens through the
     * Platform singleton rather than an activity of this app.
     */
    public final void openPlatformPage() {
        LoginState state = LoginState.getInstance(context);
        if (!state.isLoggedIn()) {
            Navigator.toLogin(context);
            return;
        }
        Platform.getInstance().openCustomerService();
    }

    public final void openOrderList(int state) {
        LoginState s = LoginState.getInstance(context);
        if (!s.isLoggedIn()) {
            Navigator.toLogin(context);
            return;
        }
        Intent intent = new Intent(context, OrderListActivity.class);
        intent.putExtra("state", state);
        startActivity(intent);
    }

    /**
     * After the login gate, the title and API path go to the activity as the "title" and "url"
     * extras; nothing is fetched here.
     */
    public final void openRecordList(String name, String path) {
        LoginState s = LoginState.getInstance(context);
        if (!s.isLoggedIn()) {
            Navigator.toLogin(context);
            return;
        }
        Intent intent = new Intent(context, ProductRecordListActivity.class);
        intent.putExtra("title", name);
        intent.putExtra("url", path);
        startActivity(intent);
    }

    public final void openMySpell(int type) {
        LoginState s = LoginState.getInstance(context);
        if (!s.isLoggedIn()) {
            Navigator.toLogin(context);
            return;
        }
        Intent intent = new Intent(context, MySpellActivity.class);
        intent.putExtra("index", type);
        startActivity(intent);
    }

}
