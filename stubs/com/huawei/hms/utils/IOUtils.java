// Stand-in for Huawei HMS base utilities (not served): closing a stream without an exception.
package com.huawei.hms.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }
}
