/*
 * Supplies ABTestingService by hand, and @Singleton makes the component return that one instance
 * every time.
 */
package de.dravirix.app.dagger;

import dagger.Module;
import dagger.Provides;

import de.dravirix.app.services.abtest.ABTestingService;

import javax.inject.Singleton;

@Module
public class ApplicationModule {

    // ABTestingService builds itself with new and injects itself.
    @Provides
    @Singleton
    static ABTestingService provideABTestingService() {
        return new ABTestingService();
    }
}
