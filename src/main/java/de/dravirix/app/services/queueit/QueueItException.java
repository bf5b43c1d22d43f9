/*
 * An exception tagged with its ErrorType, whose name starts the message: NetworkError with message
 * m gives "NetworkError: m".
 */
package de.dravirix.app.services.queueit;

public class QueueItException extends Exception {

    public enum ErrorType { NetworkError, ConfigurationError }

    private final ErrorType errorType;

    public QueueItException(ErrorType errorType, String message) {
        super(errorType + ": " + message);
        this.errorType = errorType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }
}
