// Stand-in for the OpenInstall SDK (not served): a wake-up hands the query parameters of the link
// that started the app (the intent's data) to the adapter as a JSON object; "{}" without a link.
// No network.
package com.fm.openinstall;

import android.content.Intent;
import android.net.Uri;

import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenInstall {
    public static void getWakeUp(Intent intent, AppWakeUpAdapter adapter) {
        JSONObject data = new JSONObject();
        Uri uri = intent == null ? null : intent.getData();
        if (uri != null && uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                try {
                    data.put(name, uri.getQueryParameter(name));
                } catch (JSONException ignored) {
                }
            }
        }
        adapter.onWakeUp(new AppData(data.toString()));
    }
}
