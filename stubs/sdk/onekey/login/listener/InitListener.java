// Stand-in for the one-key carrier sign-in SDK (sign-in service, not served): the result of init.
package sdk.onekey.login.listener;

public interface InitListener {
    void onResult(int code, String result);
}
