/*
 * Handler bound to a given Looper with no added behavior.
 */
package d.i.b.e.thread;

import android.os.Handler;
import android.os.Looper;

public class LooperHandler extends Handler {
    public LooperHandler(Looper looper) {
        super(looper);
    }
}
