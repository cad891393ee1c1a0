package com.syviza.as;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Lets background loads finish: runs what they post to the main thread until done holds. */
public class Wait {
    public static void until(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 20 ms, about ten seconds; done is checked before each round.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more, so running out of rounds fails with "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }
}
