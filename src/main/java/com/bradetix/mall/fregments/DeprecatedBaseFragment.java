/*
 * Base fragment that keeps the host context, the content view and a status view, and switches the
 * screen between loading, error and content states. onCreate stores the context, then
 * onViewCreated styles refreshLayout with a header and footer when one is already set and looks up
 * the status_view and content_view children by id. The state methods depend on those lookups
 * having run, and onClick gives subclasses a short tap debounce plus back handling for the
 * back_view id.
 */
package com.bradetix.mall.fregments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.view.binding.ViewInjector;

import com.bradetix.mall.R;
import com.bradetix.mall.dialogs.Loading;
import com.bradetix.mall.widgets.LoadWaitView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.text.SimpleDateFormat;
import java.util.Locale;

@Deprecated
public abstract class DeprecatedBaseFragment extends Fragment implements View.OnClickListener {
    public Context context;
    public View contentView;
    public SmartRefreshLayout refreshLayout = null;
    public LoadWaitView loadWaitView = null;
    public Loading loadingDialog = null;
    public boolean initialized;

    /**
     * Requires onViewCreated to have found both views; hides the content and hands the message to
     * the status view.
     */
    public void showLoadError(String msg) {
        contentView.setVisibility(View.GONE);
        loadWaitView.setLoadError(msg);
    }

    public void showContent() {
        loadWaitView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * Puts the status view into its loading state and hides the content, doing nothing when either
     * lookup in onViewCreated returned null.
     */
    public void hideLoading() {
        if (loadWaitView != null && contentView != null) {
            loadWaitView.showLoading();
            contentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Blocks repeated taps for a short moment
        view.setEnabled(false);
        // The Handler binds to the calling thread's looper, which is the main thread for click
        // callbacks, so re-enabling runs there 200 ms later.
        new Handler().postDelayed(() -> view.setEnabled(true), 200);
        if (view.getId() == R.id.back_view && context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialized = false;
        // Runs only when refreshLayout is already set when this method runs; the header labels its
        // last refresh time in HH:mm:ss form.
        if (refreshLayout != null) {
            refreshLayout.setEnableOverScrollDrag(false);
            refreshLayout.setEnableOverScrollBounce(false);
            ClassicsHeader header = new ClassicsHeader(context);
            header.setAccentColor(0xFF666666);
            header.setDrawableArrowSize(20f);
            header.setTimeFormat(new SimpleDateFormat("上次刷新 HH:mm:ss", Locale.getDefault()));
            refreshLayout.setRefreshHeader(header);
            ClassicsFooter footer = new ClassicsFooter(context);
            footer.setDrawableArrowSize(20f);
            refreshLayout.setRefreshFooter(footer);
        }
        ViewInjector.inject(this, view);
        loadWaitView = view.findViewById(R.id.status_view);
        contentView = view.findViewById(R.id.content_view);
    }
}
