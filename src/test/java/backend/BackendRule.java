package backend;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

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
 */
public final class BackendRule extends ExternalResource {
    public MallServer server;

    @Override
    protected void before() throws Exception {
        server = MallServer.start(0);
        System.setProperty("mall.server", server.url());
        // FileProvider keeps the roots it found in a static map, but each test has its own files dirs.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Override
    protected void after() {
        System.clearProperty("mall.server");
        server.stop();
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the app's request");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
