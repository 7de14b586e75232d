// Stand-in for the Easemob customer-service SDK (not served): the chat login, kept in memory.
// Login succeeds for a non-empty user and password once ChatClient is set up; no network.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();
    private String user;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isLoggedInBefore() {
        return user != null;
    }

    public void login(String userName, String password, EMCallBack callback) {
        if (!ChatClient.getInstance().isInitialized()) {
            callback.onError(1, "chat client not initialized");
        } else if (userName == null || userName.isEmpty() || password == null || password.isEmpty()) {
            callback.onError(2, "invalid user name or password");
        } else {
            synchronized (this) {
                user = userName;
            }
            callback.onSuccess();
        }
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        synchronized (this) {
            user = null;
        }
        callback.onSuccess();
    }
}
