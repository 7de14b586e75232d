/*
 * Xiaomi push receiver whose only work is storing the registration id. onCommandResult handles a
 * successful register command by passing its first argument to PushRegistry.saveToken. Every other
 * command or result code is ignored, and the notification, arrival and pass-through message
 * callbacks do nothing.
 */
package com.bradetix.mall.common.push.mi;

import android.content.Context;

import app.common.PushRegistry;

import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public final class MiPushReceiver extends PushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        // The arguments are fetched for every command, but they are indexed only after the
        // register check passes.
        List<String> args = message.getCommandArguments();
        // Only the register command is handled. Its first argument is read as the registration id,
        // read only when the command succeeded.
        if ("register".equals(message.getCommand()) && message.getResultCode() == ErrorCode.SUCCESS) {
            PushRegistry.saveToken(context, args.get(0));
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }
}
