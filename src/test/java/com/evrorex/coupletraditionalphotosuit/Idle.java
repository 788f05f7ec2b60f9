package com.evrorex.coupletraditionalphotosuit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds, for work that background threads post back. */
public class Idle {

    public static void until(BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 s, then one final check.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The real sleep lets background threads run; idleFor only advances the looper's
            // clock.
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
