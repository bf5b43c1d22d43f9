/*
 * Shows a screen that lists the app's third-party libraries and their licenses, using the
 * AboutLibraries Compose container inside a Scaffold with a top bar. Dependencies are
 * field-injected in onCreate before any UI is composed, because the top bar title reads its text
 * from the localization service. Colors come from the app's own color resources, so the screen
 * follows the app palette.
 */
package de.dravirix.app.activities

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import com.google.accompanist.themeadapter.appcompat.AppCompatTheme
import com.mikepenz.aboutlibraries.ui.compose.LibrariesContainer
import com.mikepenz.aboutlibraries.ui.compose.LibraryDefaults
import de.dravirix.app.R
import de.dravirix.app.dagger.Injector
import de.dravirix.app.l10n.L10NService
import javax.inject.Inject

class LicenseActivity : ComponentActivity() {
    
    /**
     * Filled by the injector in onCreate; as a lateinit property, reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var l10NService: L10NService
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Must run before setContent, since composing the title calls l10NService and would fail
        // on an uninjected field.
        Injector.getApplicationComponent().inject(this)
        
        setContent {
            // Maps the activity's AppCompat XML theme onto the Compose Material theme, so unstyled
            // Compose widgets match the rest of the app.
            AppCompatTheme {
                // The content lambda's padding value is applied to the library list so it is not
                // drawn under the top bar. A null lookup for the title key shows an empty title.
                // The navigation icon closes the screen with finish().
                Scaffold(
                    topBar = {
                        TopAppBar(
                            title = {
                                Text(l10NService.getString("ux_license_introduction_header") ?: "")
                            },
                            navigationIcon = {
                                IconButton(
                                    onClick = { finish() },
                                    content = { Icon(painterResource(R.drawable.ic_arrow_out_black), null) }
                                )
                            },
                            backgroundColor = colorResource(R.color.colorPrimaryDark),
                            contentColor = colorResource(R.color.foregroundWhite)
                        )
                    },
                    content = {
                        LibrariesContainer(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(it),
                            colors = LibraryDefaults.libraryColors(
                                backgroundColor = colorResource(R.color.colorPrimary),
                                badgeBackgroundColor = colorResource(R.color.colorAccent),
                                badgeContentColor = colorResource(R.color.foregroundWhite),
                                dialogConfirmButtonColor = colorResource(R.color.colorAccent)
                            )
                        )
                    }
                )
            }
        }
    }
}
