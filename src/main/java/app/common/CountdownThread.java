package app.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Counts the "send code" view down from SECONDS once a second: it is disabled and shows
 * "N秒可重发" meanwhile, then shows "重新获取" and is enabled again. interrupt() stops it.
 */
public final class CountdownThread extends Thread {
    public static final int SECONDS = 60;

    public final TextView view;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public CountdownThread(TextView view) {
        this.view = view;
    }

    public static CountdownThread create(Context context, TextView view) {
        return new CountdownThread(view);
    }

    @Override
    public void run() {
        try {
            for (int seconds = SECONDS; seconds > 0; seconds--) {
                final int left = seconds;
                handler.post(() -> {
                    view.setEnabled(false);
                    view.setText(left + "秒可重发");
                });
                Thread.sleep(1000);
            }
        } catch (InterruptedException e) {
            // Interrupted by the screen's end: the view is no longer shown.
            return;
        }
        handler.post(() -> {
            view.setEnabled(true);
            view.setText("重新获取");
        });
    }
}
