// Stand-in for Huawei HMS Push (not served): registration. The token is made on the device from
// the package and app id (no network), returned, and handed to the app's HmsMessageService
// (declared with HmsMessageService.ACTION) as the push service does.
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.Intent;

import com.huawei.hms.push.HmsMessageService;

import java.util.UUID;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) {
        String token = "HMS-" + UUID.nameUUIDFromBytes((context.getPackageName() + appId).getBytes());
        context.startService(new Intent(HmsMessageService.ACTION)
                .setPackage(context.getPackageName()).putExtra("token", token));
        return token;
    }
}
