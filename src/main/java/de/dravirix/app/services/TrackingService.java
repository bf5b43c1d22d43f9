/*
 * Singleton whose trackError writes a warning tagged with the class's simple name and prefixed
 * with trackError.
 */
package de.dravirix.app.services;

import de.dravirix.app.utils.Log;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Stand-in for the tracking vendor, which can't be had here: a tracked error is written to the log.
 */
@Singleton
public class TrackingService {

    private static final String TAG = TrackingService.class.getSimpleName();

    @Inject
    public TrackingService() {
    }

    public void trackError(String error) {
        Log.w(TAG, "trackError: " + error);
    }
}
