/*
 * Inflates the title bar layout into this view, keeps references to its back button, bottom line,
 * title text and right button, and makes the back button finish the hosting Activity by default.
 * The setters then change text, visibility and top padding on those cached children. A listener
 * passed to setOnClickListener goes to the back button instead of the bar itself, so it replaces
 * the default finish action.
 */
package com.bradetix.mall.common.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.base.util.StatusBarUtils;

import com.bradetix.mall.R;

/**
 * Title bar of the screens: a back button that finishes the host activity unless another listener
 * is set, a title, an optional right action and a bottom line.
 */
public class TitleBar extends ConstraintLayout {
    public final Context context;
    public View bottomLine;
    public View backButton;
    public TextView titleView;
    public View rightButton;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public final void initViews() {
        // Inflating with this as the root attaches the layout's children directly to the bar; this
        // has to happen before the findViewById calls below, or they would find nothing.
        LayoutInflater.from(context).inflate(R.layout.widget_title_bar, this);
        backButton = findViewById(R.id.backButton);
        bottomLine = findViewById(R.id.bottomLine);
        titleView = findViewById(R.id.titleView);
        rightButton = findViewById(R.id.right_button);
        // The default back action only finishes when the context is an Activity; for any other
        // context a click does nothing. A view holds one click listener, so a later
        // setLeftButtonClickListener or setOnClickListener call replaces this one.
        setLeftButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }

    /**
     * Clicks are routed to the back button, and the bar as a whole never gets a listener of its
     * own.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        backButton.setOnClickListener(l);
    }

    public void setShowBottomLine(boolean show) {
        bottomLine.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * The top padding equals the status bar height, which pushes the bar's content below a status
     * bar drawn over it; false resets all four paddings to zero, including any padding set in XML.
     */
    public void setShowStatusBar(boolean show) {
        if (show) {
            this.setPadding(0, StatusBarUtils.getStatusBarHeight(context), 0, 0);
            return;
        }

        this.setPadding(0,0,0,0);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Shows the back button and hides the right button, for screens that have no right-hand
     * action.
     */
    public void setBackTitle(String title) {
        setTitle(title);
        backButton.setVisibility(VISIBLE);
        rightButton.setVisibility(GONE);
    }

    public void setBackTitleAndRightAction(String title, View.OnClickListener listener) {
        setTitle(title);
        backButton.setVisibility(VISIBLE);
        rightButton.setVisibility(VISIBLE);
        // This replaces any listener set earlier on the right button.
        rightButton.setOnClickListener(listener);
    }

    public void setRightButtonVisibility(int visibility) {
        rightButton.setVisibility(visibility);
    }

    public void setLeftButtonClickListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }
}
