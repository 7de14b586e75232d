// Stand-in for the Easemob customer-service SDK (not served): a chat message with a text body and
// an optional visitor track (a product card); messages made here are sent ones.
package com.hyphenate.chat;

import com.hyphenate.helpdesk.model.VisitorTrack;

public class Message {
    public enum Direct { SEND, RECEIVE }

    private final EMTextMessageBody body;
    private final VisitorTrack track;

    public Message(String text, VisitorTrack track) {
        this.body = new EMTextMessageBody(text);
        this.track = track;
    }

    public Direct direct() {
        return Direct.SEND;
    }

    public EMTextMessageBody body() {
        return body;
    }

    public VisitorTrack getVisitorTrack() {
        return track;
    }
}
