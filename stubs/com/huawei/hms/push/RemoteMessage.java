// Stand-in for Huawei HMS Push (not served): a pushed message; none arrive here.
package com.huawei.hms.push;

public class RemoteMessage {
}
