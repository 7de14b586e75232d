// Stand-in for vivo push (not served): registration. The regId is made on the device from the
// package (no network) and sent to the app's OpenClientPushMessageReceiver (declared with
// OpenClientPushMessageReceiver.ACTION).
package com.vivo.push;

import android.content.Context;
import android.content.Intent;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.UUID;

public class PushClient {
    private final Context context;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PushClient getInstance(Context context) {
        return new PushClient(context);
    }

    public void turnOnPush() {
        String regId = "VIVO-" + UUID.nameUUIDFromBytes(context.getPackageName().getBytes());
        context.sendBroadcast(new Intent(OpenClientPushMessageReceiver.ACTION)
                .setPackage(context.getPackageName()).putExtra("regId", regId));
    }
}
