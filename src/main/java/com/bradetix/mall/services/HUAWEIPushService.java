/*
 * Receives HMS push callbacks; the empty onNewToken ignores new tokens.
 */
package com.bradetix.mall.services;

import com.huawei.hms.push.HmsMessageService;

public class HUAWEIPushService extends HmsMessageService {

    @Override
    public void onNewToken(String token) {
    }
}
