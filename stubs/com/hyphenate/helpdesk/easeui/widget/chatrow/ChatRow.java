// Stand-in for the Easemob customer-service UI kit (not served): the view of one chat message. It
// inflates, binds and fills itself through the subclass's hooks when made, and a tap on it is a
// bubble click.
package com.hyphenate.helpdesk.easeui.widget.chatrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.hyphenate.chat.Message;

public abstract class ChatRow extends LinearLayout {
    protected final Context context;
    protected final LayoutInflater inflater;
    protected final Message message;

    public ChatRow(Context context, Message message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.message = message;
        onInflatView();
        onFindViewById();
        onSetUpView();
        setOnClickListener(v -> onBubbleClick());
    }

    public abstract void onInflatView();

    public abstract void onFindViewById();

    public abstract void onSetUpView();

    public abstract void onUpdateView();

    public abstract void onBubbleClick();
}
