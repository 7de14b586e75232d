/*
 * Starts a named HandlerThread at construction and posts runnables to its Looper through a single
 * Handler. finalize quits that Looper while running is true.
 */
package d.i.b.e.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class WorkerThread {
    public Handler handler;
    public Looper looper;
    public boolean running;

    public WorkerThread(String threadName) {
        super();
        HandlerThread handlerThread = new HandlerThread(threadName);
        this.running = true;
        handlerThread.start();
        // getLooper waits until the started thread has prepared its Looper, so start must come
        // before this call.
        this.looper = handlerThread.getLooper();
        this.handler = new Handler(this.looper);
    }

    public Handler getHandler() {
        return this.handler;
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        this.handler.postDelayed(runnable, delayMillis);
    }

    public void post(Runnable runnable) {
        this.handler.post(runnable);
    }

    @Override
    public void finalize() throws Throwable {
        if(this.running) {
            this.handler.getLooper().quit();
        }
        super.finalize();
    }
}
