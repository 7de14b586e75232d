/*
 * Draws a visitor-track chat row in the helpdesk chat list. The ChatRow base class calls the
 * inflate, find-views and set-up steps in turn. Received messages use the generic received layout
 * and show their text body. Sent messages use a card layout whose title, description, price and
 * picture come from the message's visitor track, with the image loaded through Glide.
 */
package com.em.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.em.ui.R;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.widget.chatrow.ChatRow;
import com.hyphenate.helpdesk.model.MessageHelper;
import com.hyphenate.helpdesk.model.VisitorTrack;

public class ChatRowTrack extends ChatRow{

    /**
     * These four views are bound only for sent messages and stay null on received rows.
     */
    public TextView title;
    public TextView description;
    public TextView price;
    public ImageView picture;
    public TextView chatContent;

    public ChatRowTrack(Context context, Message message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    public void onInflatView() {
        inflater.inflate(message.direct() == Message.Direct.RECEIVE ?
                R.layout.hd_row_received_message : R.layout.em_row_sent_track, this);
    }

    @Override
    public void onFindViewById() {
        // Both layouts provide the chat-content text view, so it is looked up for either
        // direction.
        chatContent = findViewById(R.id.tv_chatcontent);
        if (message.direct() == Message.Direct.SEND) {
            description = findViewById(R.id.tv_description);
            price = findViewById(R.id.tv_price);
            picture = findViewById(R.id.iv_picture);
            title = findViewById(R.id.tv_title);
        }
    }

    @Override
    public void onSetUpView() {
        // The body is cast to a text body before the direction check, so both directions need a
        // text body.
        EMTextMessageBody txtBody = (EMTextMessageBody) message.body();
        if(message.direct() == Message.Direct.RECEIVE) {
            chatContent.setText(txtBody.getMessage());
            return ;
        }

        VisitorTrack track = MessageHelper.getVisitorTrack(message);
        // With no track attached, the sent card keeps its layout without any filled-in fields.
        if(track == null) {
            return ;
        }

        title.setText(track.getTitle());
        description.setText(track.getDesc());
        price.setText(track.getPrice());

        String uri = track.getImageUrl();
        // An empty image URL skips loading, so the picture keeps whatever it currently shows;
        // otherwise a placeholder shows until the image arrives, and Glide caches the data on
        // disk.
        if(!TextUtils.isEmpty(uri)) {
            RequestOptions reqOptions = new RequestOptions()
                    .placeholder(R.drawable.hd_default_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with(context).load(uri).apply(reqOptions).into(picture);
        }
    }

    @Override
    public void onUpdateView() {

    }

    @Override
    public void onBubbleClick() {

    }
}
