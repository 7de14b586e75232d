/*
 * Common base for the app's dialog fragments. It shows a dialog under its class name as tag,
 * replacing an earlier one with that tag, and tracks through dismissed whether it is shown. It
 * forwards dismissal to an optional DismissCallback, sizes the window from the fullWidth and
 * fullScreen flags, and debounces clicks. A subclass must call super in the overridden callbacks
 * to keep these behaviours.
 */
package com.bradetix.mall.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import base.common.app.listeners.DismissCallback;
import app.view.binding.ViewInjector;

public abstract class BaseDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Captured in onCreate, so it is null before that point; subclasses read it in onViewCreated.
     */
    public Context context;
    public boolean fullWidth = false;
    public boolean fullScreen = false;
    public DismissCallback dismissListener;
    /**
     * True until showDialog runs and again after onDismiss; IToast reads it to avoid dismissing
     * twice.
     */
    public boolean dismissed = true;

    public BaseDialog setDismissListener(DismissCallback callback) {
        this.dismissListener = callback;
        return this;
    }

    public void showDialog(FragmentManager manager) {
        if (manager == null)
            return;
        FragmentTransaction ft = manager.beginTransaction();
        String fragmentTag = getClass().getSimpleName();
        // The same-tag fragment is removed in the same transaction as the new show, so showing a
        // second instance of a subclass replaces the first on this manager.
        Fragment fragment = manager.findFragmentByTag(fragmentTag);
        if (null != fragment)
            ft.remove(fragment);
        this.show(ft, fragmentTag);
        this.dismissed = false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // fullWidth takes precedence when both flags are set; a subclass must set the flag before
        // this callback, which runs after onViewCreated.
        if (fullWidth) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                Window window = dialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.gravity = Gravity.BOTTOM;
                    window.setAttributes(params);
                }
            }
        } else if (fullScreen) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                Window window = dialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.MATCH_PARENT;
                    window.setAttributes(params);
                }
            }
        }
    }

    @Override
    public void onClick(final View v) {
        // Disables the clicked view for 200 ms to swallow rapid repeat taps; the re-enable is
        // posted to the calling thread's looper.
        v.setEnabled(false);
        new Handler().postDelayed(() -> v.setEnabled(true), 200);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getContext();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The callback runs before dismissed is set back to true.
        if (this.dismissListener != null)
            this.dismissListener.onDismiss();
        this.dismissed = true;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hands this fragment and its root view to ViewInjector; a subclass overriding this
        // without calling super skips that step.
        ViewInjector.inject(this, view);
    }
}
