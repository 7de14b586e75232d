/*
 * Subclasses PushMessageReceiver without overrides, so all behaviour is inherited.
 */
package com.bradetix.mall.services;

import com.xiaomi.mipush.sdk.PushMessageReceiver;

public final class MiPushReceiver extends PushMessageReceiver {

}
