/*
 * Keeps a non-OK ResponseStatus together with the URL it came from and whether a data request
 * caused it.
 */
package de.dravirix.app.model.exceptions;

import de.dravirix.app.model.ResponseStatus;

/**
 * A server response whose status is not OK.
 */
public class ServerResponseException extends Exception {

    private final ResponseStatus status;
    private final String url;
    private final boolean fromDataRequest;

    public ServerResponseException(ResponseStatus status, String url, boolean fromDataRequest) {
        // status must not be null, because its code goes into the message, for example "status 5
        // from" followed by the URL.
        super("status " + status.getCode() + " from " + url);
        this.status = status;
        this.url = url;
        this.fromDataRequest = fromDataRequest;
    }

    public ResponseStatus getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public boolean isFromDataRequest() {
        return fromDataRequest;
    }
}
