/*
 * Runs a listener on the given Looper after a first delay, then again after each repeat interval.
 * Message what 0 serves as the only timer token.
 */
package d.i.b.e.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class DelayedHandler extends Handler {
    public Listener callback;
    public boolean pending;
    public int delay;

    public DelayedHandler(Looper looper, Listener callback) {
        super(looper);
        this.pending = false;
        this.callback = callback;
    }

    public void cancel() {
        // Removes every what-0 message. Clearing pending also stops a callback that is already
        // running from posting again.
        while(this.hasMessages(0)) {
            this.removeMessages(0);
        }
        this.pending = false;
    }

    // Fires after delayMillis, then repeats every repeatDelayMillis until cancelled.
    public void schedule(int delayMillis, int repeatDelayMillis) {
        this.cancel();
        this.delay = repeatDelayMillis;
        this.pending = true;
        this.sendEmptyMessageDelayed(0, delayMillis);
    }

    @Override
    public void handleMessage(Message msg) {
        Listener callback = this.callback;
        if(callback != null) {
            callback.onFire();
        }
        // After schedule, pending stays true, so each fire posts the next one after the repeat
        // delay. A cancel called inside onFire clears pending before this check.
        if(this.pending) {
            this.sendEmptyMessageDelayed(0, this.delay);
        }
    }

    public interface Listener {
        void onFire();
    }
}
