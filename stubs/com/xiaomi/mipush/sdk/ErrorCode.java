// Stand-in for Xiaomi MiPush (not served): the result code of a command.
package com.xiaomi.mipush.sdk;

public class ErrorCode {
    public static final long SUCCESS = 0;
}
