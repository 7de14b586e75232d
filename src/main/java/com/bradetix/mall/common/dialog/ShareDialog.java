/*
 * Bottom sheet with two option buttons and a close button that reports the chosen option to
 * listener. onCreate sets full width, wrap-content height and bottom gravity for BaseDialog to
 * apply. Views are injected through @ViewId before onViewCreated attaches this dialog as their
 * click handler.
 */
package com.bradetix.mall.common.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseDialog;

import app.listener.OnItemClickListener;
import app.view.binding.ViewId;

public class ShareDialog extends BaseDialog implements View.OnClickListener {

    @ViewId(R.id.btn_first_option)
    public View firstOptionView;
    @ViewId(R.id.btn_second_option)
    public View secondOptionView;
    @ViewId(R.id.btn_close)
    public View cancelView;

    public OnItemClickListener<String> listener;

    public void setListener(OnItemClickListener<String> listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_first_option:
                // Disabling the pressed view blocks repeat taps before the dialog closes. The
                // listener always gets an empty string, with position 0 for the first option and 1
                // for the second.
                firstOptionView.setEnabled(false);
                if (listener != null) {
                    listener.onItemClick("", 0);
                }
                dismiss();
                break;
            case R.id.btn_second_option:
                secondOptionView.setEnabled(false);
                if (listener != null) {
                    listener.onItemClick("", 1);
                }
                dismiss();
                break;
            // The close button dismisses the dialog without notifying the listener.
            case R.id.btn_close:
                cancelView.setEnabled(false);
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        width = LayoutParams.MATCH_PARENT;
        height = LayoutParams.WRAP_CONTENT;

        gravity = Gravity.BOTTOM;

        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_btm_menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_share, container, false);
    }

    @Override
    public void onViewCreated(View contentView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);

        firstOptionView.setOnClickListener(this);
        secondOptionView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

}
