package com.bradetix.mall.common.push.hms;

import app.push.hms.HmsTokenStore;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

public final class HMSPushService extends HmsMessageService {

    @Override
    public void onNewToken(String token) {
        // Each new token goes to HmsTokenStore with the application context rather than the
        // service context.
        HmsTokenStore.saveToken(getApplicationContext(), token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

}
