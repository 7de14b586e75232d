/*
 * Shows short text messages either as a system Toast with a custom view or, when
 * shouldUseCustomToast returns false, as a PopupWindow centered over the activity content. One
 * static ToastPopup is shared: initPopup creates it lazily, and a show call that finds it showing
 * only replaces its text. A delayed runnable dismisses it after 3 seconds and clears the static,
 * so the next call builds a new one. The entry points need an Activity context and a thread with a
 * Looper.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.NotificationManagerCompat;

import com.bradetix.mall.R;
import com.bradetix.mall.enums.MobileDevices;

public final class ToastUtil {
    /**
     * Keeps its own showing flag, set after showAtLocation and cleared in dismiss. isPopupShowing
     * reads this flag rather than PopupWindow.isShowing.
     */
    public static final class ToastPopup extends PopupWindow {
        public boolean showing;
        
        public ToastPopup(Context context) {
            super(context);
            this.showing = false;
        }
    
        public static boolean isPopupShowing(ToastPopup popup) {
            return popup.showing;
        }
    
        @Override
        public void dismiss() {
            this.showing = false;
            super.dismiss();
        }
        
        @Override
        public void showAtLocation(View parent, int gravity, int x, int y) {
            super.showAtLocation(parent, gravity, x, y);
            this.showing = true;
        }
    }
    
    public static ToastPopup popup;
    
    public static ToastPopup getPopup() {
        return popup;
    }
    
    public static ToastPopup setPopup(ToastPopup val) {
        popup = val;
        return val;
    }
    
    /**
     * Builds a wrap-content text view with white 15 dp text, 12 dp side and 8 dp vertical padding,
     * and a 300 dp maximum width. Its rounded 5 dp background is black at alpha 0xC9 (201 of 255).
     * The text size is given in pixels after dp conversion, so the system font scale does not
     * apply.
     */
    public static TextView createToastView(Context context) {
        AppCompatTextView toastView = new AppCompatTextView(context);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        shape.setCornerRadius(DensityUtils.dpToPx(context, 5f));
        shape.setColor(0xC9000000);
        toastView.setBackground(shape);
        toastView.setMaxWidth(DensityUtils.dpToPx(context, 300f));
        toastView.setTextColor(Color.WHITE);
        final int space = DensityUtils.dpToPx(context, 12f);
        final int verticalSpace = DensityUtils.dpToPx(context, 8f);
        toastView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        toastView.setPadding(space, verticalSpace, space, verticalSpace);
        toastView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dpToPx(context, 15f));
        return toastView;
    }
    
    /**
     * Synchronized so that concurrent first calls create only one popup. The popup keeps the first
     * caller's context until it is cleared.
     */
    public static synchronized void initPopup(Context context) {
        if (popup == null) {
            popup = new ToastPopup(context);
            getPopup().setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            getPopup().setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
            getPopup().setBackgroundDrawable(cd);
            getPopup().setAnimationStyle(android.R.style.Animation_Toast);
        }
    }
    
    // Chooses a system Toast instead of the popup window
    public static boolean shouldUseCustomToast(Context context) {
        // Build.BRAND is uppercased before the lookup. The toast path is also taken on two listed
        // device brands even when notifications are disabled.
        final MobileDevices device = MobileDevices.getInstance(Build.BRAND.toUpperCase());
        return NotificationManagerCompat.from(context).areNotificationsEnabled() || device.equals(MobileDevices.VIVO) || device.equals(MobileDevices.OPPO);
    }
    
    public static void showToast(Context context, String message) {
        // A non-Activity context or an empty message does nothing.
        if (context instanceof Activity && EmptyChecks.isStringNotEmpty(message)) {
            if (shouldUseCustomToast(context)) {
                final Toast toast = new Toast(context);
                final TextView view = createToastView(context);
                view.setText(message);
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                showPopupToast(context, message);
            }
        }
    }
    
    public static void showPopupToast(Context context, String message) {
        initPopup(context);
        // While a popup is showing, only its text changes, and its existing 3 second timer is not
        // restarted.
        if (getPopup().isShowing()) {
            TextView view = toastTextOf(getPopup().getContentView());
            view.setText(message);
            return;
        }
        TextView label = createToastView(context);
        label.setText(message);
        getPopup().setContentView(label);
        View parent = ((Activity) context).findViewById(android.R.id.content);
        getPopup().showAtLocation(parent, Gravity.CENTER, 0, 0);
        // new Handler() posts to the calling thread's looper. After 3000 ms this clears the static
        // popup whatever it holds then, even if a newer popup has replaced it.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getPopup() != null && ToastPopup.isPopupShowing(getPopup())) {
                    getPopup().dismiss();
                }
                setPopup(null);
            }
        }, 3 * 1000);
    }
    
    /** The popup's text: its content view itself, or the toast layout's text view. */
    private static TextView toastTextOf(View content) {
        return content instanceof TextView ? (TextView) content : content.findViewById(R.id.toast_text);
    }

    public static void showLayoutToast(Context context, String message) {
        if (context instanceof Activity && EmptyChecks.isStringNotEmpty(message)) {
            if (shouldUseCustomToast(context)) {
                // Same toast flow as showToast, but the content is the R.layout.toast layout with
                // the message placed in its R.id.toast_text view.
                final View contentView = View.inflate(context, R.layout.toast, null);
                final ViewGroup.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                contentView.setLayoutParams(params);
                ((TextView) contentView.findViewById(R.id.toast_text)).setText(message);
                final Toast toast = new Toast(context);
                toast.setView(contentView);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                showLayoutPopup(context, message);
            }
        }
    }
    
    public static void showLayoutPopup(Context context, String message) {
        initPopup(context);
        if (getPopup().isShowing()) {
            // The content view is either the inflated toast layout set below or the plain text
            // view set by showPopupToast.
            TextView view = toastTextOf(getPopup().getContentView());
            view.setText(message);
            return;
        }
        final View contentView = View.inflate(context, R.layout.toast, null);
        final ViewGroup.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(params);
        ((TextView) contentView.findViewById(R.id.toast_text)).setText(message);
        getPopup().setContentView(contentView);
        View parent = ((Activity) context).findViewById(android.R.id.content);
        getPopup().showAtLocation(parent, Gravity.CENTER, 0, 0);
        // The runnable captures the popup it showed and dismisses only that one. It clears the
        // static only if the static still holds that same popup, so a newer popup is left alone.
        final ToastPopup shown = getPopup();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (shown.isShowing()) {
                    shown.dismiss();
                }
                if (getPopup() == shown) {
                    setPopup(null);
                }
            }
        }, 3 * 1000);
    }
}
