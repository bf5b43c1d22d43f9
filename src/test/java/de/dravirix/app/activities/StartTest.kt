/*
 * Runs the real start path under Robolectric and checks how remote config defaults become
 * experiments, tracking values and a header.
 */
package de.dravirix.app.activities

import android.util.Base64
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import de.dravirix.app.idleUntil
import de.dravirix.app.services.abtest.Experiment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as Android does, the Application and then the launcher, and prints the screen
 * it ends on.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @get:Rule
    val composeRule = createEmptyComposeRule()

    @Test
    fun startLoadsExperimentsAndOpensLicenseScreen() {
        val defaults = FirebaseRemoteConfig.getInstance()
            .setDefaultsAsync(mapOf("checkout_2" to "B", "banner_1" to "A", "promo_3" to "default", "nounderscore" to "X"))
        // Defaults must be in place before LoginActivity starts, because its onCreate begins
        // loading the config.
        idleUntil { defaults.isComplete }

        // setup runs onCreate, which injects the service and starts the load.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Waits for the load callback, which starts LicenseActivity.
        idleUntil { shadowOf(login).peekNextStartedActivity() != null }
        // Reading nextStartedActivity consumes the intent, so it is kept here to launch later.
        val next = shadowOf(login).nextStartedActivity
        assertEquals(LicenseActivity::class.java.name, next.component!!.className)

        val abTesting = login.abTestingService
        // Keys shaped name_number become Experiment(name, value): checkout_2 with B gives checkout
        // B.
        assertTrue(abTesting.containsExperiment(Experiment("checkout", "B")))
        assertFalse(abTesting.containsExperiment(Experiment("checkout", "A")))
        // tcMap maps splittest_name_number to name_value; the value default, from promo_3, leaves
        // the key present but null.
        assertEquals("checkout_B", abTesting.tcMap["splittest_name_2"])
        assertEquals("banner_A", abTesting.tcMap["splittest_name_1"])
        assertTrue(abTesting.tcMap.containsKey("splittest_name_3"))
        assertNull(abTesting.tcMap["splittest_name_3"])
        // The header is Base64 JSON mapping name to variant, holding neither promo nor the key
        // without an underscore.
        val header = String(Base64.decode(abTesting.headerJson, Base64.NO_WRAP))
        assertEquals(mapOf("checkout" to "B", "banner" to "A"), Gson().fromJson(header, Map::class.java))

        ActivityScenario.launch<LicenseActivity>(next)
        composeRule.onNodeWithText("Open source licences").assertExists()
        composeRule.waitUntil(10_000) { composeRule.onAllNodes(hasText("AboutLibraries")).fetchSemanticsNodes().isNotEmpty() }
        // Prints the semantics tree for inspection; no assertion depends on it.
        println(composeRule.onRoot().printToString())
    }
}
