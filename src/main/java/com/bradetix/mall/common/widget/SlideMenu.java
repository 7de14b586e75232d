/*
 * Slide-out menu with two panes. menuView rests off-screen to the left while contentView fills the
 * view, and both are moved only through translationX. menuOffset holds the state: 0 when closed,
 * menuWidth when open. dispatchTouchEvent handles touches itself without calling super. Moves drag
 * the panes; a release either animates open through animateSettle or snaps closed. Touches are
 * dropped while animating.
 */
package com.bradetix.mall.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 自定义滑动菜单
 */
public class SlideMenu extends FrameLayout {

    public View menuView;                  // 菜单选项布局
    public View contentView;               // 内容显示布局
    public int menuWidth;                  // 菜单选项宽度
    public int menuOffset;                 // 偏移距离
    public float downX;                    // 初始CLICK_DOWN X轴位置
    public boolean animating;              // 动画状态

    public SlideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 回弹吸附
     * @param finalOffset 最终位移距离
     */
    public final void animateSettle(float finalOffset) {
        // A drag at or past menuWidth is marked open without animating; the views are placed at the
        // open position.
        if (finalOffset >= menuWidth) {// 完全展开
            menuView.setTranslationX(0);
            contentView.setTranslationX(menuWidth);
            menuOffset = menuWidth;
            return;
        }
        animating = true;
        // Both panes animate over 150 ms from where the drag left them to the open position: e.g.
        // menuWidth 300 and a release at 120 move the menu -180→0 and the content 120→300.
        float currOffset = Math.abs(finalOffset);

        ObjectAnimator menuViewAnimator = ObjectAnimator.ofFloat(menuView, "translationX", -menuWidth + currOffset, 0);
        menuViewAnimator.setDuration(150);
        // Only the menu animator's end clears animating and marks the menu open; both animators
        // share one duration, so they finish together.
        menuViewAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                SlideMenu.this.animating = false;
                menuOffset = menuWidth;
            }
        });

        final ObjectAnimator contentViewAnimator = ObjectAnimator.ofFloat(contentView, "translationX", 0 + currOffset, menuWidth);
        contentViewAnimator.setDuration(150);

        menuViewAnimator.start();
        contentViewAnimator.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false while animating ignores the event, so no new gesture starts
        // mid-animation.
        if (animating) return false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                handleTouchMove(ev);
                break;
            case MotionEvent.ACTION_UP:
                handleTouchUp(ev);
                break;
        }
        return true;
    }

    /**
     * 手指移动处理事件
     *
     * @param ev 事件
     */
    public final void handleTouchMove(MotionEvent ev) {
        float offset = ev.getX() - downX;
        if (offset >= 0) {
            // Closed and dragging right, both panes follow the finger; open and dragging right,
            // the panes stay pinned open.
            if (menuOffset == 0) {
                menuView.setTranslationX(-menuWidth + offset);
                contentView.setTranslationX(0 + offset);
            } else {
                menuView.setTranslationX(0);
                contentView.setTranslationX(menuWidth);
            }
        } else {
            if (menuOffset == 0) {
                menuView.setTranslationX(-menuWidth);
                contentView.setTranslationX(0);
            } else {
                // Open and dragging left, the panes slide back with the finger, clamped once the
                // drag passes menuOffset: e.g. menuWidth 300 and a drag of -100 give menu -100 and
                // content 200.
                float temp = Math.abs(offset);
                if (temp > menuOffset) {
                    menuView.setTranslationX(-menuOffset);
                    contentView.setTranslationX(0);
                } else {
                    menuView.setTranslationX(offset);
                    contentView.setTranslationX(menuOffset + offset);
                }
            }
        }
    }

    /**
     * 手指离开处理事件
     *
     * @param ev 事件
     */
    public final void handleTouchUp(MotionEvent ev) { // 吸附动画
        float offset = ev.getX() - downX;
        // A rightward release from the closed state settles open; a leftward release from the open
        // state snaps closed.
        if (offset >= 0 && menuOffset == 0) {
            animateSettle(offset);
        } else if (offset < 0 && menuOffset != 0) {
            menuView.setTranslationX(-menuWidth);
            contentView.setTranslationX(0);
            menuOffset = 0;
        }
    }
}
