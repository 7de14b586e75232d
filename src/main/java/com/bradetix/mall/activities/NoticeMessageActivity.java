/*
 * Shows the message center with entries for system messages and customer service.
 */
package com.bradetix.mall.activities;

import android.os.Bundle;
import android.view.View;

import shop.common.core.utils.Navigator;

import com.bradetix.mall.R;
import com.bradetix.mall.util.Platform;

public class NoticeMessageActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_message);

        initTitleBar("消息", false);
    }

    /**
     * The View parameter gives this the form Android requires for a layout android:onClick
     * handler; it opens the system message list.
     */
    public void toSystemMessage(View view) {
        Navigator.navigate(context, SystemMessageListActivity.class);
    }

    /**
     * Hands off to the platform's customer service screen, with no result handled here.
     */
    public void toCustomer(View view) {
        Platform.getInstance().openCustomerService();
    }
}
