/*
 * Bus event asking an observer to handle the OAuth login, with flags for how it runs and callbacks
 * for afterwards.
 */
package de.dravirix.app.bus;

import de.dravirix.app.utils.CallbackFunctionalInterface;

import java.util.function.UnaryOperator;

/**
 * Asks for the OAuth login; the callback runs once it is done.
 */
public class OAuthEvent {

    public final boolean startLogin;
    public final boolean cancelable;
    public final CallbackFunctionalInterface callback;
    public final UnaryOperator<Object> onLoginResult;
    public final boolean requireLogin;

    /**
     * Fields are stored as given; the event applies none of the flags itself, and its observer
     * does.
     */
    public OAuthEvent(boolean startLogin, boolean cancelable, CallbackFunctionalInterface callback, UnaryOperator<Object> onLoginResult, boolean requireLogin) {
        this.startLogin = startLogin;
        this.cancelable = cancelable;
        this.callback = callback;
        this.onLoginResult = onLoginResult;
        this.requireLogin = requireLogin;
    }

    /**
     * Shorter form for a login that cannot be cancelled: cancelable is always false.
     */
    public OAuthEvent(boolean startLogin, CallbackFunctionalInterface callback, UnaryOperator<Object> onLoginResult, boolean requireLogin) {
        this(startLogin, false, callback, onLoginResult, requireLogin);
    }
}
