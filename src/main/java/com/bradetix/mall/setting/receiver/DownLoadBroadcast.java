/*
 * Passes every broadcast it receives, with no filtering, to a single optional listener; broadcasts
 * that arrive before setListener, or after it is set to null, are dropped.
 */
package com.bradetix.mall.setting.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownLoadBroadcast extends BroadcastReceiver {
    public DownloadListener listener;

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onDownloadReceived(intent);
        }
    }

    public interface DownloadListener {
        void onDownloadReceived(Intent intent);
    }
}
