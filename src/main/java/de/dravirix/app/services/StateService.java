/*
 * Singleton login flag, false until setLoggedIn runs and shared by everything that injects it.
 */
package de.dravirix.app.services;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The user's state in the app.
 */
@Singleton
public class StateService {

    private boolean loggedIn;

    @Inject
    public StateService() {
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
