/*
 * Runs once per process before any activity: initializes Firebase, then builds the Dagger
 * component with this Application as its Context and stores it in Injector for activities and
 * services.
 */
package de.dravirix.app;

import android.app.Application;

import com.google.firebase.FirebaseApp;

import de.dravirix.app.dagger.DaggerApplicationComponent;
import de.dravirix.app.dagger.Injector;

/**
 * Starts Firebase and builds the Dagger component that the app's classes inject themselves from.
 */
public class DravirixApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        Injector.INSTANCE.setApplicationComponent(DaggerApplicationComponent.factory().create(this));
    }
}
