// Stand-in for Xiaomi MiPush (not served): a pushed message; none arrive here.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
}
