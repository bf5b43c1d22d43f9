/*
 * Singleton holding one flag, false until setOAuthLogin runs; every injected user sees the same
 * value.
 */
package de.dravirix.app.services;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's context as the server set it up.
 */
@Singleton
public class ContextService {

    private boolean oAuthLogin;

    @Inject
    public ContextService() {
    }

    public boolean hasOAuthLogin() {
        return oAuthLogin;
    }

    public void setOAuthLogin(boolean oAuthLogin) {
        this.oAuthLogin = oAuthLogin;
    }
}
