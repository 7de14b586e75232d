package app.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets through one tap and ignores the taps that follow it within
 * MIN_INTERVAL_MS, so that a double tap does not open a screen or send a request twice.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {
    public static final long MIN_INTERVAL_MS = 500;

    private long lastClickTime = -MIN_INTERVAL_MS;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onDebouncedClick(v);
    }

    public abstract void onDebouncedClick(View v);
}
