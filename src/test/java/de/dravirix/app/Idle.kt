/*
 * Polls every 10 ms and fails the test with "timed out" after 20 seconds.
 */
package de.dravirix.app

import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper until the condition holds, while other threads do their part.
 */
fun idleUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (!condition()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
        // Sleeping lets background threads such as IO work finish; idle runs only tasks already on
        // the main looper.
        Thread.sleep(10)
    }
}
