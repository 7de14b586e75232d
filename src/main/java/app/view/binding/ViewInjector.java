package app.view.binding;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;

/**
 * Fills the fields marked with @ViewId, in the target's class and its own superclasses, with the
 * views of those ids found under a root view.
 */
public final class ViewInjector {

    private ViewInjector() {
    }

    /**
     * The root is the window of an Activity, the view itself for a View, and the item view for a
     * RecyclerView.ViewHolder.
     */
    public static void inject(Object target) {
        if (target instanceof Activity) {
            inject(target, ((Activity) target).getWindow().getDecorView());
        } else if (target instanceof View) {
            inject(target, (View) target);
        } else if (target instanceof RecyclerView.ViewHolder) {
            inject(target, ((RecyclerView.ViewHolder) target).itemView);
        }
    }

    /**
     * A field whose id is not under root is set to null.
     */
    public static void inject(Object target, View root) {
        for (Class<?> c = target.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewId viewId = field.getAnnotation(ViewId.class);
                if (viewId == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, root.findViewById(viewId.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static boolean isFramework(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.");
    }
}
