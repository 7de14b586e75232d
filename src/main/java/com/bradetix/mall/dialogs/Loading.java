/*
 * Blocking wait dialog that shows message, or the default text when message is null or empty, and
 * cannot be cancelled by the user. message is cleared on dismiss, so a later showing falls back to
 * the default unless setMessage is called again.
 */
package com.bradetix.mall.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.common.EmptyChecks;

import com.bradetix.mall.R;

public class Loading extends BaseDialog {
    public String message;

    public void setMessage(String msg) {
        this.message = msg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes only when code calls dismiss.
        this.setCancelable(false);
        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_loading);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_wait, container, false);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cleared after the base class has run the dismiss callback.
        this.message = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.dialog_loading_txt)).setText(!EmptyChecks.isStringNotEmpty(this.message) ? "请稍后..." : this.message);
    }

}
