/*
 * Base for the app's fragments, holding the context, the refresh and body layouts and a first-load
 * flag that subclasses share. onCreate stores the context, and onViewCreated picks up the body
 * layout and runs view injection. Subclasses then assign refreshLayout, call initRefreshLayout and
 * set firstLoad so that their onResume loads once.
 */
package com.bradetix.mall.fregments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.view.binding.ViewInjector;

import com.bradetix.mall.dialogs.Loading;
import com.bradetix.mall.widgets.BodyLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.text.SimpleDateFormat;
import java.util.Locale;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    public Context context;
    public SmartRefreshLayout refreshLayout;
    public BodyLayout bodyLayout = null;
    public boolean firstLoad = false;
    public Loading loading = null;

    /**
     * Creates the Loading instance on first use and reuses it on later calls.
     */
    public void initLoading() {
        if (loading == null) {
            loading = new Loading();
        }
    }

    @Override
    public void onClick(View view) {
        // Blocks repeated taps by disabling the view for 200 ms; subclasses call super.onClick
        // before their own handling.
        view.setEnabled(false);
        new Handler().postDelayed(() -> view.setEnabled(true), 200);
    }

    public void initRefreshLayout() {
        // Does nothing while refreshLayout is null, so subclasses assign it before calling this.
        if (refreshLayout != null) {
            refreshLayout.setEnableOverScrollDrag(false);
            refreshLayout.setEnableOverScrollBounce(false);

            ClassicsHeader header = new ClassicsHeader(context);
            header.setAccentColor(0xff666666);
            header.setDrawableArrowSize(20);
            // The Chinese prefix holds no ASCII letters, so SimpleDateFormat prints it literally
            // and replaces only HH:mm:ss.
            header.setTimeFormat(new SimpleDateFormat("上次刷新 HH:mm:ss", Locale.getDefault()));
            refreshLayout.setRefreshHeader(header);

            ClassicsFooter footer = new ClassicsFooter(context);
            footer.setDrawableArrowSize(20);
            refreshLayout.setRefreshFooter(footer);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored here so that subclasses can use context from onViewCreated on.
        context = getContext();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bodyLayout stays null unless the root view itself is a BodyLayout.
        if (view instanceof BodyLayout)
            bodyLayout = (BodyLayout) view;
        // Reset here so that a subclass sets it to true only after its own setup.
        firstLoad = false;
        ViewInjector.inject(this, view);
    }
}
