/*
 * Shows the user's profile, order counters and record counters, or a guest placeholder, and sends
 * taps on them to other screens. The signed-in display reads the user saved in UserDataStore.
 * onResume draws it on first show, refreshIfLoaded redraws it later, and pull-to-refresh downloads
 * fresh user data, saves it and then redraws. All taps go through one debounced listener built in
 * initData. Every destination except chat and messages requires login first.
 */
package com.bradetix.mall.mall.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseFragment;
import com.bradetix.mall.entity.RestResponse;
import com.bradetix.mall.entity.User;
import com.bradetix.mall.mall.activity.ProductRecordListActivity;
import com.bradetix.mall.mall.widget.MineBrowseText;
import com.bradetix.mall.mall.widget.MineOrderNumber;
import com.bradetix.mall.order.activity.AfterSaleListActivity;
import com.bradetix.mall.order.activity.CommentCenterActivity;
import com.bradetix.mall.order.activity.OrderListActivity;
import com.bradetix.mall.setting.activity.CouponListActivity;
import com.bradetix.mall.setting.activity.FeedbackActivity;
import com.bradetix.mall.setting.activity.SettingActivity;
import com.bradetix.mall.setting.activity.UserEditActivity;
import com.bradetix.mall.setting.activity.WebViewActivity;
import com.bradetix.mall.util.GlideUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.view.binding.ViewId;
import app.listener.DebouncedClickListener;
import app.db.UserDataStore;
import app.common.ChatHelper;
import app.common.HttpClientHelper;
import app.common.IntentHelper;
import app.common.JsonHelper;
import app.common.LoginHelper;
import app.common.UrlUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

@SuppressLint("NonConstantResourceId")
public class MeFragment extends BaseFragment implements OnRefreshListener {

    @ViewId(R.id.refreshLayout) public SmartRefreshLayout refreshLayout;
    @ViewId(R.id.avatarView) public ImageView avatarView;
    @ViewId(R.id.nicknameView) public TextView nicknameView;
    @ViewId(R.id.collectView) public MineBrowseText collectView;
    @ViewId(R.id.browseView) public MineBrowseText browseView;
    @ViewId(R.id.couponView) public MineBrowseText couponView;
    @ViewId(R.id.waitPaymentView) public MineOrderNumber waitPaymentView;
    @ViewId(R.id.waitReceiveView) public MineOrderNumber waitReceiveView;
    @ViewId(R.id.waitCommentView) public MineOrderNumber waitCommentView;
    @ViewId(R.id.afterSalesView) public MineOrderNumber afterSalesView;
    @ViewId(R.id.settingIcon) public ImageView settingIcon;

    /**
     * Does nothing before the first onResume, because that call fills the views itself; after that
     * it redraws from the stored user.
     */
    public void refreshIfLoaded() {
        if (!loaded) return;
        updateUserInfo();
    }

    /**
     * Redraws from the user saved in UserDataStore, not from the network. A signed-out state and a
     * stored user with uid 0 both fall back to the guest view. Pull-to-refresh is turned on only
     * on this signed-in path.
     */
    public final void updateUserInfo() {
        if (!LoginHelper.isLoggedIn(context)) {
            showGuestInfo();
            return;
        }
        User user = UserDataStore.load(context);
        if (user.getUid() == 0) {
            showGuestInfo();
            return;
        }
        //用户已登录
        refreshLayout.setEnableRefresh(true);
        GlideUtils.loadCircleImageFromView(avatarView, UrlUtil.toFullUrl(user.getHead()));
        nicknameView.setText(user.getNickname());
        // Each counter is capped at 99: for example, 150 pending payments shows 99, and 7 shows 7.
        waitPaymentView.setCount(Math.min(99, user.getWaitPaymentAmount()));
        waitReceiveView.setCount(Math.min(99, user.getWaitReceiveAmount()));
        waitCommentView.setCount(Math.min(99, user.getWaitCommentAmount()));
        afterSalesView.setCount(Math.min(99, user.getAfterSales()));
        collectView.setCount(Math.min(99, user.getCollectProductCount()));
        browseView.setCount(Math.min(99, user.getBrowseCount()));
        couponView.setCount(Math.min(99, user.getUserCouponAmount()));
    }

    /**
     * Resets every counter to 0 and turns pull-to-refresh off, so a guest cannot start the
     * user-data request in onRefresh.
     */
    public final void showGuestInfo() {
        // 刷新控件
        refreshLayout.setEnableRefresh(false);
        // 显示用户信息
        avatarView.setImageResource(R.mipmap.ic_avatar);
        nicknameView.setText("请先登录或注册");
        collectView.setCount(0);
        browseView.setCount(0);
        couponView.setCount(0);
        waitPaymentView.setCount(0);
        waitReceiveView.setCount(0);
        waitCommentView.setCount(0);
        afterSalesView.setCount(0);
    }

    /**
     * Each open method checks login first. A guest is sent to the login flow and the requested
     * page is not opened, so the user must tap again after signing in.
     */
    public final void openActivity(Class<?> pageType) {
        if (!LoginHelper.isLoggedIn(context)) {
            LoginHelper.login(context);
            return;
        }
        startActivity(new Intent(context, pageType));
    }

    /**
     * The state extra tells the order list which orders to show. The click map passes 0 for all
     * orders, 1 for the awaiting-payment entry and 3 for the awaiting-receipt entry.
     */
    public final void openOrderListByState(int state) {
        if (!LoginHelper.isLoggedIn(context)) {
            LoginHelper.login(context);
            return;
        }
        Intent intent = new Intent(context, OrderListActivity.class);
        intent.putExtra("state", state);
        startActivity(intent);
    }

    /**
     * The title and url go to the record list as extras. The collect entry passes null for both,
     * and the browse entry passes its own title and endpoint.
     */
    public final void openRecordListPage(String title, String url) {
        if (!LoginHelper.isLoggedIn(context)) {
            LoginHelper.login(context);
            return;
        }
        Intent intent = new Intent(context, ProductRecordListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Opens the help page in the in-app web view with the addSessionId extra set to true.
     */
    public final void openHelp() {
        if (!LoginHelper.isLoggedIn(context)) {
            LoginHelper.login(context);
            return;
        }
        String url = "https://api.example/admin/open/help/index.html";
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("addSessionId", true);
        startActivity(intent);
    }

    @Override
    public void initData() {
        // This is the single listener that onViewCreated attaches to every clickable view, so it
        // must be set before the view is created. A null presenter would leave those views with no
        // click handling.
        presenter = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Each case returns at once, and ids without a case fall into default and do
                // nothing.
                switch (view.getId()) {
                    case R.id.chatIcon:
                        ChatHelper.openChat(context);
                        return;
                    case R.id.messageIcon:
                        IntentHelper.openNoticeMessage(context);
                        return;
                    case R.id.settingLayout:
                        openActivity(SettingActivity.class);
                        return;
                    case R.id.avatarView:
                        openActivity(UserEditActivity.class);
                        return;
                    case R.id.collectView:
                        openRecordListPage(null, null);
                        return;
                    case R.id.browseView:
                        openRecordListPage("浏览记录", "https://api.example/shop/app/userInfo/myBrowse");
                        return;
                    case R.id.couponView:
                        openActivity(CouponListActivity.class);
                        return;
                    case R.id.allOrderView:
                        openOrderListByState(0);
                        return;
                    case R.id.waitPaymentLayout:
                        openOrderListByState(1);
                        return;
                    case R.id.waitReceiveLayout:
                        openOrderListByState(3);
                        return;
                    case R.id.waitCommentLayout:
                        openActivity(CommentCenterActivity.class);
                        return;
                    case R.id.afterSalesLayout:
                        openActivity(AfterSaleListActivity.class);
                        return;
                    case R.id.feedbackIcon:
                        openActivity(FeedbackActivity.class);
                        return;
                    case R.id.helpIcon:
                        openHelp();
                        return;
                    default:
                        return;
                }
            }
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout stays hidden, with both refresh gestures off, until onResume shows it and
        // updateUserInfo decides whether refresh is allowed.
        refreshLayout.setVisibility(View.GONE);
        setupRefreshLayout(refreshLayout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        settingIcon.setVisibility(View.GONE);
        view.findViewById(R.id.allOrderView).setOnClickListener(presenter);
        view.findViewById(R.id.settingLayout).setOnClickListener(presenter);
        avatarView.setOnClickListener(presenter);
        collectView.setOnClickListener(presenter);
        browseView.setOnClickListener(presenter);
        couponView.setOnClickListener(presenter);
        view.findViewById(R.id.allOrderView).setOnClickListener(presenter);
        view.findViewById(R.id.waitPaymentLayout).setOnClickListener(presenter);
        view.findViewById(R.id.waitReceiveLayout).setOnClickListener(presenter);
        view.findViewById(R.id.waitCommentLayout).setOnClickListener(presenter);
        view.findViewById(R.id.afterSalesLayout).setOnClickListener(presenter);
        view.findViewById(R.id.chatIcon).setOnClickListener(presenter);
        view.findViewById(R.id.feedbackIcon).setOnClickListener(presenter);
        view.findViewById(R.id.helpIcon).setOnClickListener(presenter);
        view.findViewById(R.id.phoneView).setOnClickListener(presenter);
        view.findViewById(R.id.messageIcon).setOnClickListener(presenter);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only on the first resume, which shows the layout and fills it from stored data. In
        // this class, later redraws come from refreshIfLoaded or a pull-to-refresh.
        if (loaded) return;
        loaded = true;
        refreshLayout.setVisibility(View.VISIBLE);
        updateUserInfo();
    }

    /**
     * Requests the current user's data. refreshLayout.finishRefresh() runs before the success check,
     * so it is called on failure as well. On failure the stored user is left unchanged.
     */
    @Override
    public void onRefresh(RefreshLayout layout) {
        final String url = "https://shop.example/shop/app/userInfo/v2/userPublicBuy";
        HttpClientHelper.newInstance(context, true).get(url, new HttpClientHelper.ResponseCallback() {
            @Override
            public void onResult(RestResponse response) {
                refreshLayout.finishRefresh();
                if (!response.isSuccess()) return;
                // The response is parsed into a User and saved before the redraw, because
                // updateUserInfo reads the saved copy rather than this object.
                User user = JsonHelper.fromJson(response.data, User.class);
                UserDataStore.save(context, user);
                updateUserInfo();
            }
        });
    }

}
