package com.bradetix.mall.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import base.common.app.util.StatusBar;

import com.bradetix.mall.R;

public class TitleBar extends ConstraintLayout {
    public final Context context;
    public View bottomLine;
    public View backButton;
    public TextView titleView;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Inflates into this view, so the lookups search the new children; every setter needs this to
     * have run.
     */
    public final void initViews() {
        LayoutInflater.from(context).inflate(2131427526, this);
        backButton = findViewById(R.id.backButton);
        bottomLine = findViewById(R.id.bottomLine);
        titleView = findViewById(R.id.titleView);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        backButton.setOnClickListener(l);
    }

    public void setShowBottomLine(boolean show) {
        bottomLine.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowStatusBar(boolean show) {
        if (show) {
            // Top padding of the status bar height keeps content below it; hiding clears all four
            // paddings.
            this.setPadding(0, StatusBar.getHeight(context), 0, 0);
            return;
        }

        this.setPadding(0,0,0,0);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
