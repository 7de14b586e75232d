// Stand-in for swipe-reveal-layout (not served): a layout whose last child is the main view and
// whose first child lies behind it; a swipe to the left slides the main view aside to reveal the
// first child, a swipe back or close() covers it again.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {
    private float downX, startX;

    /**
     * Attributes such as dragEdge and mode go unread, so the main view always slides left; the
     * library reads them.
     */
    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View mainView() {
        return getChildAt(getChildCount() - 1);
    }

    private int revealWidth() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    public void close(boolean animation) {
        settle(0, animation);
    }

    private void settle(float x, boolean animation) {
        View main = mainView();
        if (main == null) {
            return;
        }
        if (animation) {
            main.animate().translationX(x);
        } else {
            main.setTranslationX(x);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mainView() != null) {
            downX = event.getX();
            startX = mainView().getTranslationX();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View main = mainView();
        if (main == null) {
            return false;
        }
        float x = Math.max(-revealWidth(), Math.min(0, startX + event.getX() - downX));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                startX = main.getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                main.setTranslationX(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Settles by position alone; the library also settles on a fast fling.
                settle(x < -revealWidth() / 2f ? -revealWidth() : 0, true);
                return true;
            default:
                return false;
        }
    }
}
