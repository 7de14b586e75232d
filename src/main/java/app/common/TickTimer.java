/*
 * Runs a callback repeatedly on the thread that calls start, driven by a background thread that
 * sleeps for the interval and then posts a message to a TickHandler. The handler is created inside
 * start, so it binds to the caller's Looper and the callback runs there; start therefore needs a
 * thread that has a Looper, such as the main thread. Both threads share the volatile stopped flag,
 * which is checked again after each sleep, so a stop during the sleep ends the loop without a
 * final tick.
 */
package app.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;
import java.util.Locale;
import java.util.Random;

public final class TickTimer {

    public interface TickCallback {
        /**
         * 执行回调
         */
        void run();
    }

    public Context context;
    public TickHandler handler;
    public volatile boolean stopped;
    public final int messageId;

    public TickTimer(Context context) {
        this.context = context;
        // This random tag in 0..999 marks this timer's messages, so stop can remove only them from
        // the handler queue.
        this.messageId = new Random().nextInt(1000);
    }

    public void start(final TickCallback callback, final int interval) {
        stopped = false;
        handler = new TickHandler(context);
        handler.callback = callback;
        // The worker keeps its own reference because stop sets the handler field to null while the
        // thread may still be running.
        final TickHandler tickHandler = handler;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (!stopped) {
                        Thread.sleep(interval);
                        if (stopped) {
                            return;
                        }
                        tickHandler.sendEmptyMessage(messageId);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Time left until endTime (epoch milliseconds) as HH:mm:ss; hours may pass 24, and a past
     * endTime gives 00:00:00.
     */
    public static String formatRemaining(long endTime) {
        // Worked example: 90,061,000 ms left gives 90061 seconds, formatted as 25:01:01.
        long seconds = Math.max(0L, endTime - System.currentTimeMillis()) / 1000L;
        return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600L, seconds / 60L % 60L, seconds % 60L);
    }

    public void stop() {
        stopped = true;
        if (handler != null) {
            handler.removeMessages(messageId);
            // Clearing the callback makes a tick message already posted but not yet removed do
            // nothing.
            handler.callback = null;
        }
        handler = null;
    }

    public static final class TickHandler extends Handler {

        public final SoftReference<Context> contextRef;
        public TickCallback callback;

        public TickHandler(Context context) {
            this.contextRef = new SoftReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            final Context context = contextRef.get();
            // The callback runs only while the softly held context is still reachable and stop has
            // not cleared the callback.
            if (context != null && callback != null) {
                callback.run();
            }
        }
    }
}
