// Stand-in for the Easemob customer-service SDK (not served): reads the product card of a message.
package com.hyphenate.helpdesk.model;

import com.hyphenate.chat.Message;

public class MessageHelper {
    /** The message's visitor track, or null when it carries none. */
    public static VisitorTrack getVisitorTrack(Message message) {
        return message.getVisitorTrack();
    }
}
