/*
 * Checks DebouncedClickListener against Robolectric's controllable clock, which doesn't advance on
 * its own between taps.
 */
package app.listener;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DebouncedClickListenerTest {

    @Test
    public void tapsWithinTheIntervalAreIgnored() {
        int[] clicks = {0};
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                clicks[0]++;
            }
        });
        view.performClick();
        // The second tap comes at the same clock time and is dropped, so the count stays at 1.
        view.performClick();
        assertEquals(1, clicks[0]);
        // Moving the clock by exactly MIN_INTERVAL_MS lets the next tap count, so a gap equal to
        // the interval is enough.
        ShadowSystemClock.advanceBy(Duration.ofMillis(DebouncedClickListener.MIN_INTERVAL_MS));
        view.performClick();
        assertEquals(2, clicks[0]);
    }
}
