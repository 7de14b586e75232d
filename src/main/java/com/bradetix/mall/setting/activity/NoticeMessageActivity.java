/*
 * Shows a notifications hub with two entries: one opens the customer-service chat, the other the
 * system message list. A single debounced listener created in onCreate dispatches on view id.
 * onResume refreshes both items each time the screen comes back to the foreground.
 */
package com.bradetix.mall.setting.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseActivity;
import com.bradetix.mall.common.widget.TitleBar;
import com.bradetix.mall.setting.widget.NoticeMessageItemLayout;

import app.common.ChatHelper;
import app.view.binding.ViewId;
import app.listener.DebouncedClickListener;

/**
 * 消息通知
 */
public class NoticeMessageActivity extends BaseActivity {

    @ViewId(R.id.id_push_notice_item)
    public NoticeMessageItemLayout pushNoticeItem;

    @ViewId(R.id.id_system_notice_item)
    public NoticeMessageItemLayout systemNoticeItem;

    @Override
    public void initViews() {
        TitleBar titleBar = this.findViewById(R.id.id_title_bar);
        titleBar.setBackTitle("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The white window background is set before the layout is inflated, so nothing else shows
        // behind it.
        getWindow().setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        this.setContentView(R.layout.activity_notice_message_view);

        // The listener is debounced, so a double tap doesn't open the chat or the list twice.
        DebouncedClickListener clickListener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                int viewId = view.getId();
                if (viewId == R.id.id_push_notice_item) {
                    ChatHelper.openChat(context);
                } else if (viewId == R.id.id_system_notice_item) {
                    // 打开系统消息
                    Intent intent = new Intent(context, SystemMessageListActivity.class);
                    startActivity(intent);
                }
            }
        };

        this.pushNoticeItem.setOnClickListener(clickListener);
        this.systemNoticeItem.setOnClickListener(clickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so both items are redrawn after the user returns from the chat or
        // the message list.
        pushNoticeItem.showCustomerService();
        systemNoticeItem.showSystemMessage();
    }
}
