/*
 * A quantity counter drawn as text, whose left and right paddings act as tap zones. ACTION_DOWN
 * records which zone was pressed; ACTION_UP steps the count by one only if the finger is released
 * in that same zone, keeping the count between 1 and maxStock. Every setText with digits notifies
 * the listener, unless setCount suppressed that one call, and picks a background showing the
 * minimum, maximum, normal or disabled state.
 */
package com.bradetix.mall.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.bradetix.mall.R;

public class EditNum extends AppCompatTextView {
    public Action action = null;
    public int maxStock;
    public OnNumberChangeListener listener = null;
    public boolean suppressCallback = false;

    public enum Action {Add, Sub}

    public EditNum(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Touches on the left padding decrease the count, on the right padding increase it
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = ev.getX();
                // The left zone is x up to the left padding. The right zone is also measured with
                // the left padding: for width 200 and padding 40, it starts at x 160.
                if (x <= getPaddingLeft()) {
                    action = Action.Sub;
                } else if (x >= getWidth() - getPaddingLeft()) {
                    action = Action.Add;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (Action.Sub.equals(action)) {
                    handleSubTouch(ev);
                    break;
                }
                if (Action.Add.equals(action)) {
                    handleAddTouch(ev);
                }
                break;
        }
        // Every event is consumed, so none falls through to default text view or parent handling.
        return true;
    }

    public final void handleAddTouch(MotionEvent ev) {
        if (ev.getX() >= getWidth() - getPaddingLeft()) {
            String val = getText().toString();
            // An empty text is set to "1" instead of being stepped.
            if (val.isEmpty()) {
                setText("1");
                return;
            }
            int value = Integer.parseInt(val);
            // With maxStock 5, a count of 4 becomes 5, while 5 stays at 5.
            if (value < maxStock) setText(String.valueOf(value + 1));
        }
    }

    public final void handleSubTouch(MotionEvent ev) {
        if (ev.getX() <= getPaddingLeft()) {
            String val = getText().toString();
            if (val.isEmpty()) {
                setText("1");
                return;
            }
            int value = Integer.parseInt(val);
            // The count never drops below 1: a count of 1 stays at 1.
            if (value > 1) setText(String.valueOf(value - 1));
        }
    }

    public void setMaxStock(int maxStock) {
        this.maxStock = maxStock;
        String val = getText().toString();
        // An empty or "0" text becomes "1", and a larger count is clamped down: with maxStock 3,
        // "7" becomes "3".
        if (val.isEmpty() || val.equals("0")) setText("1");
        else {
            int value = Integer.parseInt(val);
            if (value > maxStock) setText(String.valueOf(maxStock));
        }
    }

    public void setCount(int count, boolean suppressCallback) {
        // setText clears the flag after the first numeric text it sets, so only this one change is
        // silent.
        this.suppressCallback = suppressCallback;
        setText(String.valueOf(count));
    }

    public int getCount() {
        String val = getText().toString();
        if (val.matches("[0-9]+")) {
            // Non-numeric, empty or zero text all read as 1.
            return Integer.parseInt(val) <= 0 ? 1 : Integer.parseInt(val);
        }
        return 1;
    }

    public void setOnNumberChangeListener(OnNumberChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        String val = text != null ? text.toString() : "";
        if (val.matches("[0-9]+")) {
            int count = Integer.parseInt(val);
            if (listener != null && !suppressCallback) listener.onNumberChanged(count);
            suppressCallback = false;
            // The order of checks matters: a count of 1 with maxStock 1 is disabled before the
            // minimum check is reached. With maxStock 5, counts of 1, 3 and 5 give the min, normal
            // and max backgrounds.
            if (count == 1 && maxStock == 1) setBackgroundResource(R.drawable.edit_num_disabled);
            else if (count <= 1) setBackgroundResource(R.drawable.edit_num_min);
            else if (count >= maxStock) setBackgroundResource(R.drawable.edit_num_max);
            else setBackgroundResource(R.drawable.edit_num_normal);
        } else {
            // Non-digit text, including empty text, neither notifies the listener nor clears
            // suppressCallback.
            setBackgroundResource(R.drawable.edit_num_disabled);
        }
    }

    public interface OnNumberChangeListener {
        void onNumberChanged(int count);
    }
}
