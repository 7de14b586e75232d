/*
 * Two-button confirm dialog. The caller sets the message and optional button labels, shows it, and
 * reads confirmed once it closes, for example from the dismiss listener inherited from BaseDialog.
 * Either button closes it, but only the second sets confirmed. Button labels are cleared on
 * dismiss, so each showing needs them set again or the layout's own text is used.
 */
package com.bradetix.mall.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.common.EmptyChecks;

import com.bradetix.mall.R;

public class Alert extends BaseDialog {
    public String message;
    public String firstButtonText;
    public String secondButtonText;
    // 是否选择了确认（点击了第二个按钮）
    public boolean confirmed;

    public void setFirstButtonText(String text) {
        this.firstButtonText = text;
    }

    public void setSecondButtonText(String text) {
        this.secondButtonText = text;
    }

    public void setMessage(String msg) {
        this.message = msg;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Evaluated after the base class debounce; the first button leaves confirmed false.
        confirmed = (v.getId() == R.id.dialog_pos_btn);
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_alert);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_confirm, container, false);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after super.onDismiss, so the dismiss listener still sees the labels; message is
        // not cleared and carries over to the next showing.
        this.firstButtonText = null;
        this.secondButtonText = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Button firstBtn = view.findViewById(R.id.dialog_neg_btn);
        if (EmptyChecks.isStringNotEmpty(firstButtonText))
            firstBtn.setText(firstButtonText);
        firstBtn.setOnClickListener(this);
        Button secondBtn = view.findViewById(R.id.dialog_pos_btn);
        if (EmptyChecks.isStringNotEmpty(secondButtonText))
            secondBtn.setText(secondButtonText);
        secondBtn.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.dialog_msg_txt)).setText(message);
        // Reset on each view creation so a result from an earlier showing never leaks into this
        // one.
        this.confirmed = false;
    }
}
