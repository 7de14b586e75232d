// Stand-in for Xiaomi MiPush (not served): the app's receiver base; it hands command results
// (such as the registration from MiPushClient) to onCommandResult. No messages arrive here.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String command = intent.getStringExtra("command");
        if (command != null) {
            onCommandResult(context, new MiPushCommandMessage(command, intent.getStringArrayListExtra("arguments"),
                    intent.getLongExtra("resultCode", ErrorCode.SUCCESS)));
        }
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }
}
