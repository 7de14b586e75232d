/*
 * Modal progress dialog that shows a message below the dialog_loading layout and cannot be closed
 * by back or by touching outside, so code must dismiss it. setMessage only stores the text.
 * onStart writes it to the view, so the message must be set before show.
 */
package com.bradetix.mall.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bradetix.mall.R;

public class Loading extends AlertDialog {

    public String message;
    public TextView messageView;

    public Loading(Context context) {
        super(context, R.style.dialog_loading);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_loading);
        messageView = findViewById(R.id.load_msg);

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (messageView != null) {
            // A null or empty message falls back to a built-in default text.
            messageView.setText(((message == null || message.isEmpty()) ? "加载中..." : message));
        }
    }

}
