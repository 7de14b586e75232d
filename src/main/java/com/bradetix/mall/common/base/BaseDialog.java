/*
 * DialogFragment base that shows each dialog under a tag equal to its simple class name and
 * applies width, height and gravity that subclasses set. Subclasses assign width, height and
 * gravity in onCreate. BaseDialog copies them onto the dialog window in onActivityCreated, once
 * the Dialog exists. context is taken in onCreate, and annotated views are injected in
 * onViewCreated, so they can be used after super.onViewCreated returns.
 */
package com.bradetix.mall.common.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.view.binding.ViewInjector;

public abstract class BaseDialog extends DialogFragment {

    public int gravity = Gravity.CENTER_VERTICAL;
    /**
     * 0 means keep the window's own value for that dimension. Negative layout constants such as
     * MATCH_PARENT (-1) and WRAP_CONTENT (-2) are nonzero, so they get applied.
     */
    public int width, height;
    public Context context;

    public void showDialog(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        String name = getClass().getSimpleName();

        // A fragment already registered under the same class-name tag is removed in the same
        // transaction that shows this one. show then commits that transaction. A null
        // fragmentManager shows nothing.
        Fragment fragment = fragmentManager.findFragmentByTag(name);

        if (fragment != null) {
            transaction.remove(fragment);
        }

        show(transaction, name);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With both sizes at 0, the window attributes stay untouched, and so does gravity. When
        // only one size is nonzero, the other dimension keeps its current value and gravity is
        // still applied.
        if (width == 0 && height == 0) {
            return;
        }

        Dialog dialog = getDialog();

        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();

        if (window == null) {
            return;
        }

        WindowManager.LayoutParams params = window.getAttributes();

        if (width != 0) {
            params.width = width;
        }

        if (height != 0) {
            params.height = height;
        }

        params.gravity = gravity;

        window.setAttributes(params);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getContext();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 绑定视图
        ViewInjector.inject(this, view);
    }

}
