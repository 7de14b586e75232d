package com.bradetix.mall.common.push.hms;

import app.common.PushRegistry;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

public final class HMSPushService extends HmsMessageService {

    @Override
    public void onNewToken(String token) {
        // Each new token goes to PushRegistry with the application context rather than the
        // service context.
        PushRegistry.saveToken(getApplicationContext(), token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

}
