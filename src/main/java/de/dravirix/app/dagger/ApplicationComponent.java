/*
 * Dagger's singleton component: it holds one instance of each @Singleton class and is built from
 * the Context given to its factory.
 */
package de.dravirix.app.dagger;

import android.content.Context;

import dagger.BindsInstance;
import dagger.Component;

import de.dravirix.app.activities.LicenseActivity;
import de.dravirix.app.activities.LoginActivity;
import de.dravirix.app.services.abtest.ABTestingService;
import de.dravirix.app.utils.ErrorHandler;

import javax.inject.Singleton;

@Singleton
@Component(modules = ApplicationModule.class)
public interface ApplicationComponent {

    void inject(ABTestingService abTestingService);

    void inject(ErrorHandler errorHandler);

    void inject(LicenseActivity licenseActivity);

    void inject(LoginActivity loginActivity);

    @Component.Factory
    interface Factory {
        ApplicationComponent create(@BindsInstance Context context);
    }
}
