// Stand-in for the Easemob customer-service UI kit (not served): its set-up; this stand-in's chat
// rows need nothing more than the context they are made with.
package com.hyphenate.helpdesk.easeui;

import android.content.Context;

public class UIProvider {
    private static final UIProvider INSTANCE = new UIProvider();

    public static UIProvider getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
