/*
 * Retry kinds that a CallbackEvent carries along with a connection error.
 */
package de.dravirix.app.model.exceptions;

public enum NetworkErrorEnum {
    NO_NETWORK_RETRY, NO_RETRY, RETRY, UNKOWN_RETRY
}
