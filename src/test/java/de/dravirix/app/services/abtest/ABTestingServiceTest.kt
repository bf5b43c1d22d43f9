/*
 * Checks ABTestingService against a remote config with no values: loading must still call back
 * with true and leave headerJson empty.
 */
package de.dravirix.app.services.abtest

import android.app.Activity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import de.dravirix.app.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ABTestingServiceTest {

    @Test
    fun noRemoteValuesGiveNoHeaderAndStillCallBack() {
        // Empty defaults rule out local fallback values, and the task is kept so the test also
        // waits for it to finish.
        val defaults = FirebaseRemoteConfig.getInstance().setDefaultsAsync(emptyMap<String, Any>())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val service = ABTestingService()
        var loaded: Boolean? = null
        service.loadRemoteConfig(activity) { loaded = it }
        idleUntil { loaded != null && defaults.isComplete }
        assertEquals(true, loaded)
        assertEquals("", service.headerJson)
    }
}
