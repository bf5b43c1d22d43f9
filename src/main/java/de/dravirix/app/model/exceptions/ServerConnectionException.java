/*
 * Carries an HTTP code and Retry-After seconds, or NO_HTTP_CODE for failures before any answer,
 * and sorts codes into retryable and non-retryable.
 */
package de.dravirix.app.model.exceptions;

/**
 * A request that got no usable answer: an HTTP error, or no connection (no HTTP code).
 */
public class ServerConnectionException extends Exception {

    /**
     * -1 lies outside every HTTP range, so both retry checks return false for it.
     */
    public static final int NO_HTTP_CODE = -1;

    private final int httpCode;
    // seconds, from the server's Retry-After
    private final int retryAfter;

    public ServerConnectionException(String message, int httpCode, int retryAfter) {
        // Example: a URL and 503 give a message ending in " (HTTP 503)".
        super(message + " (HTTP " + httpCode + ")");
        this.httpCode = httpCode;
        this.retryAfter = retryAfter;
    }

    public ServerConnectionException(String message, Throwable cause) {
        super(message, cause);
        this.httpCode = NO_HTTP_CODE;
        this.retryAfter = 0;
    }

    /**
     * 408, 429 and 5xx may succeed when the request is sent again.
     */
    public static boolean isErrorDoRetry(int httpCode) {
        // Example: 500 and 599 retry, while 600 and 404 don't.
        return httpCode == 408 || httpCode == 429 || (httpCode >= 500 && httpCode < 600);
    }

    public boolean isErrorDoRetry() {
        return isErrorDoRetry(httpCode);
    }

    /**
     * The other 4xx codes: sending the request again gives the same answer.
     */
    public boolean isHttpNoRetry() {
        // Example: 404 gives true, while 429 and -1 give false.
        return httpCode >= 400 && httpCode < 500 && !isErrorDoRetry();
    }

    public int getHttpCode() {
        return httpCode;
    }

    public int getRetryAfter() {
        return retryAfter;
    }
}
