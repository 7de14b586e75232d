/*
 * Update prompt that shows a version line and a message, with an update button and a second
 * button. Version and message survive fragment recreation through the saved-state bundle. The
 * dialog is not cancelable, so it closes only through its buttons, and confirmed tells the caller
 * which one was pressed.
 */
package com.bradetix.mall.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bradetix.mall.R;

public class AlertVersion extends BaseDialog {
    public String version;
    public String message;
    public boolean confirmed = false;

    public void setVersionInfo(String version, String message) {
        this.version = version;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // True only for the update button; the other button leaves it false.
        confirmed = (v.getId() == R.id.dialog_update_bt);
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the bundle replaces whatever setVersionInfo stored; on a first creation
        // the values set before showing are kept.
        if (savedInstanceState != null) {
            this.version = savedInstanceState.getString("version");
            this.message = savedInstanceState.getString("message");
        }
        setStyle(DialogFragment.STYLE_NORMAL, 2131755480);
        setCancelable(false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match those read back in onCreate.
        outState.putString("version", this.version);
        outState.putString("message", this.message);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(2131427365, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.confirmed = false;
        view.findViewById(R.id.dialog_neg_btn).setOnClickListener(this);
        view.findViewById(R.id.dialog_update_bt).setOnClickListener(this);
        TextView versionTxt = view.findViewById(R.id.dialog_create_txt);
        // The label is set first and the version string is appended to it on the same view.
        versionTxt.setText("版本更新，最新版：");
        versionTxt.append(this.version);
        ((TextView) view.findViewById(R.id.dialog_msg_txt)).setText(message);
    }
}
