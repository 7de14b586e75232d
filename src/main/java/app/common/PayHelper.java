/*
 * Runs a payment order through the payment SDK's PayTask on a worker thread and delivers the
 * result map to a callback on the handler's thread. Each pay call creates its own
 * PayResultHandler. The worker stores the result on that handler, then sends a message whose what
 * is this helper's random request code.
 */
package app.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.Random;

public class PayHelper {
    
    public interface PayCallback {
        void onResult(Map<String, String> result);
    }
    
    public Activity activity;
    
    public final int requestCode;
    
    public PayHelper(Activity activity) {
        this.activity = activity;
        // A code from 0 to 999, used as the message what and removed again once that message is
        // handled.
        this.requestCode = new Random().nextInt(1000);
    }
    
    private Activity getActivity() {
        return activity;
    }
    
    private int getRequestCode() {
        return requestCode;
    }
    
    public void pay(final String orderInfo, final PayCallback callback) {
        // The handler binds to the looper of the thread calling pay, so pay must be called from a
        // thread that has a Looper, normally the main thread.
        final PayResultHandler handler = new PayResultHandler(activity);
        handler.setCallback(callback);
        handler.setPayHelper(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PayTask task = new PayTask(getActivity());
                final Map<String, String> result = task.payV2(orderInfo, true);
                handler.setResult(result);
                handler.sendEmptyMessage(getRequestCode());
            }
        }).start();
    }
    
    public static class PayResultHandler extends Handler {
        public SoftReference<Activity> activityRef;
        public PayCallback callback;
        public Map<String, String> result;
        public PayHelper payHelper;
        
        public PayResultHandler(final Activity activity) {
            this.activityRef = new SoftReference<>(activity);
        }
        
        PayCallback setCallback(PayCallback val) {
            this.callback = val;
            return val;
        }
        
        PayHelper setPayHelper(PayHelper val) {
            this.payHelper = val;
            return val;
        }
        
        Map<String, String> setResult(Map<String, String> val) {
            this.result = val;
            return val;
        }
        
        @Override
        public void handleMessage(final Message msg) {
            // The callback runs only while the activity is still reachable through the soft
            // reference. In either case, pending messages with this code are then removed.
            if (activityRef != null) {
                final Activity activity = activityRef.get();
                if (activity != null) {
                    this.callback.onResult(result);
                }
            }
            removeMessages(this.payHelper.getRequestCode());
        }
    }
}
