/*
 * Message dialog with three models: Normal, with a message and cancel/confirm buttons; Success;
 * and Error. Success and Error show a single text. Callers set the model, message, texts and
 * listeners before showing the dialog. onCreate picks the window style from the model,
 * onCreateView picks the layout, and onViewCreated binds content and schedules any auto-dismiss.
 * dismissed is cleared in onViewCreated and set in onDismiss, and the delayed dismiss tasks read
 * it so they do not act on a dialog that is already closed. clickButton records which button
 * closed the dialog, and stays Cancel if the dialog closed another way.
 */
package com.bradetix.mall.common.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import androidx.fragment.app.FragmentManager;

import com.bradetix.mall.R;
import com.bradetix.mall.common.base.BaseDialog;

import app.view.binding.ViewId;

public class Alert extends BaseDialog implements View.OnClickListener {

    @ViewId(R.id.tv_msg)
    public TextView messageView;
    @ViewId(R.id.btn_cancel)
    public TextView cancelButton;
    @ViewId(R.id.btn_confirm)
    public TextView confirmButton;

    public ClickButton clickButton;
    public ConfirmListener confirmListener;
    public DialogInterface.OnDismissListener dismissListener = null;
    public Model model = Model.Normal;
    public String cancelText = null;
    public String confirmText = null;
    public String message;
    public boolean dismissed = false;
    public boolean autoDismiss = false;
    public int cancelTextColor = 0xff666666;
    public int confirmTextColor = 0xfff62626;

    /**
     * Reads the dismissed flag of the given dialog, which onDismiss sets and onViewCreated clears.
     * Used by the delayed dismiss tasks.
     */
    public static boolean isDismissed(Alert dialog) {
        return dialog.dismissed;
    }

    public static void showError(FragmentManager fragmentManager, String message, boolean autoDismiss) {
        Alert dialog = new Alert();
        dialog.setModel(Model.Error);
        dialog.setMessage(message);
        dialog.setAutoDismiss(autoDismiss);
        // The model must be set before showDialog, because onCreate and onCreateView read it when
        // the fragment is created.
        dialog.showDialog(fragmentManager);
    }

    public static void showSuccess(FragmentManager fragmentManager, String message, boolean autoDismiss, DialogInterface.OnDismissListener dismissListener) {
        Alert dialog = new Alert();
        dialog.setModel(Model.Success);
        dialog.setMessage(message);
        dialog.setAutoDismiss(autoDismiss);
        dialog.setDismissListener(dismissListener);
        dialog.showDialog(fragmentManager);
    }

    public ClickButton getClickButton() {
        return clickButton;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                clickButton = ClickButton.Cancel;
                // Making the button unclickable blocks a second tap from dismissing twice or
                // recording a different result.
                cancelButton.setClickable(false);

                dismiss();
                break;
            case R.id.btn_confirm:
                clickButton = ClickButton.Confirm;
                confirmButton.setClickable(false);

                // The dialog is dismissed before confirmListener runs, so onDismiss and any
                // dismissListener see clickButton already set to Confirm.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Normal uses the alert style. Success and Error share the auto style.
        if (model.equals(Model.Normal)) {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_alert);
        } else {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_auto);
        }

        // Defaults to Cancel, so a dialog closed by back or an outside touch reports Cancel from
        // getClickButton.
        clickButton = ClickButton.Cancel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView;

        if (model.equals(Model.Success)) {
            contentView = inflater.inflate(R.layout.dialog_success, container, false);
        } else if (model.equals(Model.Error)) {
            contentView = inflater.inflate(R.layout.dialog_error, container, false);
        } else {
            contentView = inflater.inflate(R.layout.dialog_alert, container, false);
        }

        return contentView;
    }

    @Override
    public void onDismiss(DialogInterface di) {
        super.onDismiss(di);

        // onDismiss sets the flag before the listener runs, so a listener that calls isDismissed
        // sees true.
        dismissed = true;

        if (dismissListener != null) {
            dismissListener.onDismiss(di);
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reset here so that a view recreated for the same instance starts as not dismissed.
        dismissed = false;

        switch (model) {
            case Normal:

                // 设置提示语
                messageView.setText(message);
                cancelButton.setOnClickListener(this);
                cancelButton.setTextColor(cancelTextColor);
                confirmButton.setOnClickListener(this);
                confirmButton.setTextColor(confirmTextColor);

                // A null or empty cancelText or confirmText keeps the button's layout text.
                if (cancelText != null && !cancelText.isEmpty()) {
                    cancelButton.setText(cancelText);
                }

                if (confirmText != null && !confirmText.isEmpty()) {
                    confirmButton.setText(confirmText);
                }

                break;

            case Success:

                ((TextView) view.findViewById(R.id.tv_content)).setText(message);

                // Success always closes itself after 2500 ms, whatever autoDismiss is. The
                // loss-allowing dismiss avoids failing if the host has already saved its state.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (isDismissed(Alert.this)) {
                            return;
                        }

                        // 延时 2.5 秒后消失
                        dismissAllowingStateLoss();
                    }

                }, 2500);

                break;

            case Error:

                ((TextView) view.findViewById(R.id.tv_content)).setText(message);

                // Error closes itself after 2500 ms only when autoDismiss is true. Otherwise it
                // stays until the user dismisses it. The Normal model never auto-dismisses.
                if (autoDismiss) {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (isDismissed(Alert.this)) {
                                return;
                            }

                            dismissAllowingStateLoss();
                        }

                    }, 2500);
                }

                break;

            default:
                break;
        }
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageAndButtons(String message, String cancelText, String confirmText) {
        this.message = message;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void setCancelTextColor(int textColor) {
        this.cancelTextColor = textColor;
    }

    public void setConfirmTextColor(int textColor) {
        this.confirmTextColor = textColor;
    }

    public void setModel(Model model) {
        this.model = model;
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public enum ClickButton {
        Cancel,
        Confirm
    }

    public enum Model {
        Normal,
        Success,
        Error
    }

    public interface ConfirmListener {
        void onConfirm();
    }

}
