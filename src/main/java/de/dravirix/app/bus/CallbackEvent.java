/*
 * Bus event that pairs a connection error's retry kind with the callback that repeats the request.
 */
package de.dravirix.app.bus;

import de.dravirix.app.model.exceptions.NetworkErrorEnum;
import de.dravirix.app.utils.CallbackFunctionalInterface;

/**
 * A connection error, with how it may be retried and the callback that retries it.
 */
public class CallbackEvent {

    /**
     * Takes one boolean; the event only carries it, and the observer decides when to run it.
     */
    public final CallbackFunctionalInterface callback;
    public final NetworkErrorEnum networkError;
    // seconds, from the server's Retry-After
    public final int retryAfter;

    /**
     * Without a Retry-After hint, retryAfter is 0.
     */
    public CallbackEvent(CallbackFunctionalInterface callback, NetworkErrorEnum networkError) {
        this(callback, networkError, 0);
    }

    public CallbackEvent(CallbackFunctionalInterface callback, NetworkErrorEnum networkError, int retryAfter) {
        this.callback = callback;
        this.networkError = networkError;
        this.retryAfter = retryAfter;
    }
}
