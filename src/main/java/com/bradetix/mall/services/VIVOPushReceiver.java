/*
 * Subclasses OpenClientPushMessageReceiver without overrides, so all behaviour comes from it.
 */
package com.bradetix.mall.services;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VIVOPushReceiver extends OpenClientPushMessageReceiver {

}
