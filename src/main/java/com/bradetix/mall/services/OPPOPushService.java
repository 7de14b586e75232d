/*
 * Implements the HeyTap push result callbacks with every method empty. Registration,
 * unregistration, status queries, push-time results and errors are all received and ignored.
 */
package com.bradetix.mall.services;

import com.heytap.msp.push.callback.ICallBackResultService;

public class OPPOPushService implements ICallBackResultService {

    @Override
    public void onRegister(int code, String registerId) {

    }

    @Override
    public void onUnRegister(int code) {
    }

    @Override
    public void onGetPushStatus(int code, int status) {
    }

    @Override
    public void onGetNotificationStatus(int code, int status) {
    }

    @Override
    public void onError(int code, String message) {
    }

    @Override
    public void onSetPushTime(int code, String content) {
    }
}
