// Stand-in for the one-key carrier sign-in SDK (sign-in service, not served): the result of preload.
package sdk.onekey.login.listener;

public interface PreloadListener {
    void onResult(int code, String result);
}
