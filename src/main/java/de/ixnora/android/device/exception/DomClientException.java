/*
 * Base checked exception for client errors, carrying a required message and an optional underlying
 * cause.
 */
package de.ixnora.android.device.exception;

public class DomClientException extends Exception {
    public DomClientException(String message) {
        super(message);
    }

    public DomClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
