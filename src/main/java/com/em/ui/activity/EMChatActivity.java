/*
 * Shows the customer-service conversation held by ChatClient and sends messages into it. onCreate
 * sets the title from the intent and wires the input, the send button and a list backed by
 * MessageAdapter. Both the opening card and typed text go through send, which hands the message to
 * ChatClient and then refreshes the adapter so it re-reads ChatClient's message list. The card is
 * sent only on a fresh start, not when the activity is recreated from saved state.
 */
package com.em.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.em.ui.R;
import com.em.ui.entity.CardMessage;
import com.em.ui.views.ChatRowTrack;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.model.VisitorTrack;

import java.util.List;

/**
 * The customer-service chat: the conversation with the service number, an input and a send
 * button. A product card handed in with the intent is sent first, as a visitor track.
 */
public class EMChatActivity extends AppCompatActivity implements View.OnClickListener {
    public EditText input;
    public MessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_chat);
        ((TextView) findViewById(R.id.chat_title)).setText(getIntent().getStringExtra("extra_title_name"));
        input = findViewById(R.id.chat_input);
        findViewById(R.id.chat_send).setOnClickListener(this);
        adapter = new MessageAdapter();
        ((ListView) findViewById(R.id.chat_list)).setAdapter(adapter);

        CardMessage card = (CardMessage) getIntent().getSerializableExtra(CardMessage.class.getName());
        // savedInstanceState is null only on the first creation; without this check a rotation or
        // restore would send the same card again.
        if (card != null && savedInstanceState == null) {
            // Only type 1 carries a visitor track, built from the card's title, desc, price and
            // imageUrl; any other type sends just the title with a null track.
            VisitorTrack track = card.type == 1 ? new VisitorTrack(card.title, card.desc, card.price, card.imageUrl) : null;
            send(new Message(card.title, track));
        }
    }

    public void send(Message message) {
        ChatClient.getInstance().sendMessage(message);
        // The refresh goes through the adapter's own notifyDataSetChanged, which fetches the list
        // from ChatClient anew, so the sent message shows without the activity adding it anywhere
        // itself.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        String text = input.getText().toString().trim();
        // Blank or whitespace-only input sends nothing and leaves the field as it was typed.
        if (text.isEmpty()) {
            return;
        }
        input.setText("");
        send(new Message(text, null));
    }

    /**
     * Product cards show as a track row; plain messages as their text.
     */
    public final class MessageAdapter extends BaseAdapter {
        /**
         * The list is taken from ChatClient at construction and again on every
         * notifyDataSetChanged; getCount, getItem and getView all read this field, so a change in
         * ChatClient shows only after the next refresh.
         */
        public List<Message> messages = ChatClient.getInstance().getMessages();

        @Override
        public void notifyDataSetChanged() {
            messages = ChatClient.getInstance().getMessages();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Message getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the row position, since messages carry no id used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Message message = messages.get(position);
            // convertView is never reused: every call builds a new row, a ChatRowTrack for a
            // message with a visitor track and a plain text view for any other.
            if (message.getVisitorTrack() != null) {
                return new ChatRowTrack(EMChatActivity.this, message, position, this);
            }
            TextView text = new AppCompatTextView(EMChatActivity.this);
            int padding = getResources().getDimensionPixelSize(R.dimen.spacingLarge);
            // Padding is spacingLarge on the sides and half of it top and bottom; for example 16
            // px gives 16, 8, 16, 8.
            text.setPadding(padding, padding / 2, padding, padding / 2);
            text.setText(message.body().getMessage());
            return text;
        }
    }
}
