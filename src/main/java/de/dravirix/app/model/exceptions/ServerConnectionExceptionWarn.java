/*
 * Same data and HTTP classification as its parent; only the type differs, so handlers can tell it
 * apart.
 */
package de.dravirix.app.model.exceptions;

/**
 * A connection error that is only worth a warning.
 */
public class ServerConnectionExceptionWarn extends ServerConnectionException {

    public ServerConnectionExceptionWarn(String message, int httpCode, int retryAfter) {
        super(message, httpCode, retryAfter);
    }
}
