/*
 * Gives each thread a cached reference to one factory-made instance that all threads share. get
 * checks the thread-local slot first. On a miss it fetches the weakly held shared instance and
 * stores it for that thread.
 */
package d.i.b.e.thread;

import java.lang.ref.WeakReference;

public class ThreadLocalSingleton<T extends Object> {
    public final Factory<T> factory;
    public WeakReference<T> weakRef;
    public final ThreadLocal<T> threadLocal;

    public ThreadLocalSingleton(Factory<T> factory) {
        super();
        this.threadLocal = new ThreadLocal<T>();
        this.weakRef = new WeakReference<T>(null);
        this.factory = factory;
    }

    public T get() {
        T value = this.threadLocal.get();
        if(value == null) {
            value = this.getShared();
            // Thread-local values are held strongly, so the shared instance survives while any
            // thread has cached it.
            this.threadLocal.set(value);
        }
        return value;
    }

    // Shared instance held weakly, created lazily with double-checked locking.
    public final T getShared() {
        T value = this.weakRef.get();
        if(value == null) {
            synchronized(this) {
                value = this.weakRef.get();
                if(value == null) {
                    value = this.factory.create();
                    this.weakRef = new WeakReference<T>(value);
                }
            }
        }
        return value;
    }

    public interface Factory<T> {
        T create();
    }

}
