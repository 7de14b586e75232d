package backend;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import app.common.CountdownThread;
import app.config.GlobalState;

import org.junit.rules.ExternalResource;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

/**
 * Starts the backend stand-in (stubs/backend) on a free loopback port for each test and points the
 * app at it through the mall.server setting. In a Robolectric test:
 * <pre>
 *   &#64;Rule public final BackendRule backend = new BackendRule();
 *   HttpClientHelper.newInstance(activity, true).get(url, callback); // the callback keeps the response
 *   BackendRule.waitFor(() -&gt; kept response != null);
 * </pre>
 * The app's requests run on background threads and post their results to the main looper;
 * waitFor runs that looper until the condition holds (10 s at most). backend.server is the
 * stand-in and its state.
 * <p>
 * The tests of a run share one process, where the app's process would end between them. So each
 * test starts with the after-sale flag a new start of the app has, and at its end the app's requests
 * under way finish before the stand-in stops, and the app's timers stop.
 */
public final class BackendRule extends ExternalResource {
    private static final Pattern APP_CODE = Pattern.compile("(app|base|lib|update|d|com\\.bradetix|com\\.em)\\.");

    public MallServer server;

    @Override
    protected void before() throws Exception {
        GlobalState.enabled = false;
        server = MallServer.start(0);
        System.setProperty("mall.server", server.url());
        // FileProvider keeps the roots it found in a static map, but each test has its own files dirs.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Override
    protected void after() {
        // The app's requests under way end first (their answers are dropped with the test's main looper).
        long end = System.currentTimeMillis() + 10000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            quiet = appIsWorking() ? 0 : quiet + 1;
            sleep(5);
        }
        stopTimers();
        System.clearProperty("mall.server");
        server.stop();
    }

    /**
     * True while one of the app's requests or other background jobs is under way. The app's
     * timers, which wait for their next tick, don't count.
     */
    public static boolean appIsWorking() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread() || thread.getKey() instanceof CountdownThread) continue;
            // OkHttp names its thread after the call it runs.
            if (thread.getKey().getName().startsWith("OkHttp http")) return true;
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("app.common.TickTimer")) break;
                if (APP_CODE.matcher(frame.getClassName()).lookingAt()) return true;
            }
        }
        return false;
    }

    /** Stops the threads of the app's countdowns and timers (a TickTimer reports its interruption on System.err). */
    private static void stopTimers() {
        List<Thread> timers = new ArrayList<>();
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            boolean ticks = Arrays.stream(thread.getValue()).anyMatch(f -> f.getClassName().startsWith("app.common.TickTimer"));
            if (ticks || thread.getKey() instanceof CountdownThread) timers.add(thread.getKey());
        }
        PrintStream err = System.err;
        System.setErr(new PrintStream(OutputStream.nullOutputStream()));
        try {
            for (Thread timer : timers) timer.interrupt();
            for (Thread timer : timers) timer.join(1000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        } finally {
            System.setErr(err);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the app's request");
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }
}
