/*
 * A message-list row that inflates a fixed layout into itself and binds its child views through
 * @ViewId injection in the constructor. Callers then pick one of two presets. Customer service
 * sets only the title and icon. System messages also fill the content text, the current time and a
 * badge that depends on the stored user's notice count.
 */
package com.bradetix.mall.setting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.db.UserDataStore;
import app.view.binding.ViewId;
import app.view.binding.ViewInjector;

import com.bradetix.mall.R;
import com.bradetix.mall.entity.User;

import org.joda.time.DateTime;

public class NoticeMessageItemLayout extends ConstraintLayout {

    public final Context context;

    @ViewId(R.id.iconView)
    public ImageView iconView;

    @ViewId(R.id.titleView)
    public TextView titleView;

    @ViewId(R.id.contentView)
    public TextView contentView;

    @ViewId(R.id.timeView)
    public TextView timeView;

    @ViewId(R.id.badgeView)
    public TextView badgeView;

    public NoticeMessageItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void showCustomerService() {
        titleView.setText("在线客服");
        iconView.setImageResource(R.drawable.setting_message_kefu);
    }

    public void showSystemMessage() {
        titleView.setText("系统消息");
        iconView.setImageResource(R.drawable.setting_message_system);
        DateTime now = DateTime.now();
        User user = UserDataStore.load(context);
        // The badge shows only when the notice count is above zero; zero or less hides it as GONE,
        // freeing its space.
        badgeView.setVisibility(user.getNoticeAmount() > 0 ? VISIBLE : GONE);
        // The device's current time as HH:mm, e.g. 14:05, rather than the time of any message.
        timeView.setText(now.toString("HH:mm"));
        contentView.setText("平台公告、活动通知");
    }

    /**
     * Must run before either show method, since both write to the fields that injection fills
     * here.
     */
    public final void initView() {
        LayoutInflater.from(context).inflate(R.layout.item_setting_message_list_default, this);
        ViewInjector.inject(this);
    }
}
