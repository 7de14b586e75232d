// Stand-in for OPPO/HeyTap push (not served): registration. The registerId is made on the device
// from the package and app key (no network) and reported to the callback's onRegister (code 0).
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {
    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        String registerId = "OPPO-" + UUID.nameUUIDFromBytes((context.getPackageName() + appKey).getBytes());
        callback.onRegister(0, registerId);
    }
}
