/*
 * Toast-style dialog bound to a FragmentManager at creation. showText stores the text and shows
 * the dialog. With autoDismiss it also schedules a close after 2.5 seconds, which is skipped if
 * the toast was already dismissed. The setters return this so calls can be chained.
 */
package com.bradetix.mall.dialogs;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import base.common.app.listeners.DismissCallback;

import com.bradetix.mall.R;

public class IToast extends BaseDialog {
    // Toast显示的内容
    public String text;
    // 消息自动消失
    public boolean autoDismiss;
    public FragmentManager fragmentManager;

    /**
     * The manager stored here is required; showText returns without showing when it is null.
     */
    public static IToast create(FragmentManager manager) {
        IToast toast = new IToast();
        toast.fragmentManager = manager;
        return toast;
    }

    private void dismissIfShown() {
        // dismissed turns true in BaseDialog.onDismiss, so an earlier close makes the delayed call
        // do nothing.
        if (this.dismissed)
            return;
        // Allows closing even after the host has saved its state.
        dismissAllowingStateLoss();
    }

    public IToast setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public IToast withDismissListener(DismissCallback dismissListener) {
        super.setDismissListener(dismissListener);
        return this;
    }

    public void showText(String text) {
        if (this.fragmentManager == null)
            return;
        // Stored before showing because onViewCreated reads it.
        this.text = text;
        this.showDialog(this.fragmentManager);
        if (this.autoDismiss) {
            // Fires 2500 ms after showing, posted to the calling thread's looper.
            new Handler().postDelayed(this::dismissIfShown, 2500L);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_loading);
        setCancelable(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_toast, container, false);
    }

    /**
     * The inflated root view is cast straight to TextView, so the layout root must be a TextView.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view).setText(this.text);
    }
}
