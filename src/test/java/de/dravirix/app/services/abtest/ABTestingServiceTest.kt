package de.dravirix.app.services.abtest

import android.app.Activity
import android.os.Looper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ABTestingServiceTest {

    @Test
    fun noRemoteValuesGiveNoHeaderAndStillCallBack() {
        val defaults = FirebaseRemoteConfig.getInstance().setDefaultsAsync(emptyMap<String, Any>())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val service = ABTestingService()
        var loaded: Boolean? = null
        service.loadRemoteConfig(activity) { loaded = it }

        val end = System.currentTimeMillis() + 20_000
        while ((loaded == null || !defaults.isComplete) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(true, loaded)
        assertEquals("", service.headerJson)
    }
}
