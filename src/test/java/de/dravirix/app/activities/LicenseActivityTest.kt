/*
 * Robolectric test that starts LicenseActivity, checks that the title and license list appear,
 * then clicks the navigation icon and expects the activity to finish.
 */
package de.dravirix.app.activities

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LicenseActivityTest {

    @get:Rule
    val composeRule = createAndroidComposeRule<LicenseActivity>()

    @Test
    fun showsTitleAndLibrariesAndNavigationIconCloses() {
        composeRule.onNodeWithText("Open source licences").assertExists()
        // The library list appears later than the title, so this waits up to 10 seconds for an
        // entry.
        composeRule.waitUntil(10_000) { composeRule.onAllNodes(hasText("AboutLibraries")).fetchSemanticsNodes().isNotEmpty() }
        assertTrue(composeRule.onAllNodes(hasText("Apache License 2.0")).fetchSemanticsNodes().isNotEmpty())

        // Relies on the navigation icon being the only node with Button role; onNode fails if
        // several nodes match.
        composeRule.onNode(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)).performClick()
        assertTrue(composeRule.activity.isFinishing)
    }
}
