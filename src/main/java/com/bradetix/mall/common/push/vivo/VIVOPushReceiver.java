/*
 * Vivo push receiver that passes each registration id it receives straight to
 * PushRegistry.saveToken with the receiver's context.
 */
package com.bradetix.mall.common.push.vivo;

import android.content.Context;

import app.common.PushRegistry;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public final class VIVOPushReceiver extends OpenClientPushMessageReceiver {

    @Override
    public void onReceiveRegId(Context context, String regId) {
        PushRegistry.saveToken(context, regId);
    }

}
