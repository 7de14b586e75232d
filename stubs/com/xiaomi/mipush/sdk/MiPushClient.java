// Stand-in for Xiaomi MiPush (not served): registration. The regId is made on the device from the
// package and app id (no network) and reported as the "register" command result to the app's
// PushMessageReceiver (declared with PushMessageReceiver.ACTION).
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    private static String regId;

    public static void registerPush(Context context, String appId, String appKey) {
        regId = "MI-" + UUID.nameUUIDFromBytes((context.getPackageName() + appId).getBytes());
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION).setPackage(context.getPackageName())
                .putExtra("command", "register")
                .putStringArrayListExtra("arguments", new ArrayList<>(Collections.singletonList(regId))));
    }

    /** The regId of the last registration, or null before one. */
    public static String getRegId(Context context) {
        return regId;
    }
}
