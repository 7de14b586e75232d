// Stand-in for the one-key carrier sign-in SDK (sign-in service, not served): the result of opening the sign-in page.
package sdk.onekey.login.listener;

public interface OpenAuthPageListener {
    void onResult(int code, String result);
}
