// Stand-in for the one-key carrier sign-in SDK (sign-in service, not served): the result of a sign-in on that page (a token as JSON on code 1000).
package sdk.onekey.login.listener;

public interface OneKeyLoginListener {
    void onResult(int code, String result);
}
