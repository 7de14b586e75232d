// Stand-in for the one-key carrier sign-in SDK (sign-in service, not served): no carrier sign-in
// is available here, so every call reports failure (code 1023) through the app's callbacks and no
// sign-in page opens; the app falls back to its own login.
package sdk.onekey.login;

import android.content.Context;

import sdk.onekey.login.config.AuthUiConfig;
import sdk.onekey.login.listener.InitListener;
import sdk.onekey.login.listener.OneKeyLoginListener;
import sdk.onekey.login.listener.OpenAuthPageListener;
import sdk.onekey.login.listener.PreloadListener;

public class OneKeyLoginClient {
    private static final OneKeyLoginClient INSTANCE = new OneKeyLoginClient();
    private static final int UNAVAILABLE = 1023;
    private static final String MESSAGE = "carrier sign-in unavailable";

    public static OneKeyLoginClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitListener listener) {
        listener.onResult(UNAVAILABLE, MESSAGE);
    }

    public void preload(PreloadListener listener) {
        listener.onResult(UNAVAILABLE, MESSAGE);
    }

    public void setAuthUiConfig(AuthUiConfig config) {
    }

    public void openAuthPage(boolean autoFinish, OpenAuthPageListener openListener, OneKeyLoginListener loginListener) {
        openListener.onResult(UNAVAILABLE, MESSAGE);
    }

    /** No sign-in page is ever open here. */
    public void finishAuthPage() {
    }
}
