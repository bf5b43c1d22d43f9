/*
 * Launcher activity that waits for the A/B remote config before opening LicenseActivity.
 */
package de.dravirix.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import de.dravirix.app.dagger.Injector;
import de.dravirix.app.services.abtest.ABTestingService;

import javax.inject.Inject;

/**
 * Launcher: loads the remote config, then opens the license screen.
 */
public class LoginActivity extends Activity {

    @Inject
    ABTestingService abTestingService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills abTestingService, which is null until this call.
        Injector.INSTANCE.getApplicationComponent().inject(this);

        // The loaded flag is ignored: LicenseActivity opens whenever the callback runs, whatever
        // the flag says.
        abTestingService.loadRemoteConfig(this, loaded -> startActivity(new Intent(this, LicenseActivity.class)));
    }
}
