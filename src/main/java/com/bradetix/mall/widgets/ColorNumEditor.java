/*
 * Turns a text view into a quantity stepper. A press that goes down and lifts in the left square
 * zone decrements, one in the right square zone increments, and the middle does nothing. The count
 * is capped at 99, and outside SPELL style also at the stock given by setStock. When stock is 0,
 * every touch is consumed and ignored.
 */
package com.bradetix.mall.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.bradetix.mall.consts.enums.BuyStyle;

public class ColorNumEditor extends AppCompatTextView {
    /**
     * The zone is recorded on ACTION_DOWN and checked again on ACTION_UP, so a press that slides
     * out of its zone before lifting does nothing.
     */
    public int touchZone = 0;
    public final int zoneAdd;
    public final int zoneSubtract;
    public final int zoneNone;
    public int maxStock;
    public BuyStyle buyStyle;
    public ColorNumEditor(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        zoneAdd = 1;
        zoneSubtract = 2;
        zoneNone = 0;
    }
    /**
     * In SPELL style each increase sets the count to 1. Otherwise, text 5 with maxStock 3 becomes
     * min(6, 99) = 6 and then min(6, 3) = 3. Non-numeric text becomes 1.
     */
    public final void increase() {
        String currentNumStr = getText().toString();
        if (currentNumStr.matches("[0-9]+")) {
            int limit = Math.min(Integer.parseInt(currentNumStr) + 1, 99);
            if (!BuyStyle.SPELL.equals(buyStyle)) {
                limit = Math.min(limit, maxStock);
                setText(String.valueOf(limit));
            }
            else { setText(String.valueOf(1)); }
        } else {
            setText("1");
        }
    }
    /**
     * height holds the view's width and width holds its height, so the right zone begins at width
     * minus height. For a 300 by 60 view, the right zone starts at x = 240 and the left zone ends
     * at 60.
     */
    public final void handleTouchUp(MotionEvent event) {
        float height = getWidth();
        float width = getHeight();
        float eventX = event.getX();
        float secondSectionRightX = height - width;
        if (touchZone == zoneAdd) {
            if (eventX < secondSectionRightX) { return; }
            increase();
        } else if (touchZone == zoneSubtract) {
            if (eventX > width) { return; }
            decrease();
        }
    }
    public final void decrease() {
        String currentNumStr = getText().toString();
        if (currentNumStr.matches("[0-9]+")) {
            // The count never goes below 1, so 1 stays 1.
            int limit = Math.max(Integer.parseInt(currentNumStr) - 1, 1);
            setText(String.valueOf(limit));
        } else {
            setText("1");
        }
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (maxStock == 0) { return true; }
        float height = getWidth();
        float width = getHeight();
        float eventX = event.getX();
        float secondSectionRightX = height - width;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (eventX <= width) {
                touchZone = zoneSubtract;
            } else if (eventX >= secondSectionRightX) {
                touchZone = zoneAdd;
            } else {
                touchZone = zoneNone;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            handleTouchUp(event);
        }
        return true;
    }
    public void setBuyStyle(BuyStyle buyStyle) {
        this.buyStyle = buyStyle;
    }
    public void setStock(int stock) {
        maxStock = stock;
        // Stock 0 shows 0, and any larger stock shows 1.
        setText(String.valueOf(Math.min(maxStock, 1)));
    }
}
