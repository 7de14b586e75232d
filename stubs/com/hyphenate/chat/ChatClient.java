// Stand-in for the Easemob customer-service SDK (not served): the client, set up with an app key
// and tenant; messages sent are kept in memory, in order, for the chat screen to show. No network.
package com.hyphenate.chat;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatClient {
    private static final ChatClient INSTANCE = new ChatClient();
    private final List<Message> messages = new ArrayList<>();
    private boolean initialized;

    public static class Options {
        private String appkey;

        public void setAppkey(String appkey) {
            this.appkey = appkey;
        }

        public void setTenantId(String tenantId) {
        }
    }

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    /** True when the options carry an app key; login needs a client set up this way. */
    public synchronized boolean init(Context context, Options options) {
        initialized = options.appkey != null && !options.appkey.isEmpty();
        return initialized;
    }

    synchronized boolean isInitialized() {
        return initialized;
    }

    public synchronized void sendMessage(Message message) {
        messages.add(message);
    }

    public synchronized List<Message> getMessages() {
        return Collections.unmodifiableList(new ArrayList<>(messages));
    }
}
