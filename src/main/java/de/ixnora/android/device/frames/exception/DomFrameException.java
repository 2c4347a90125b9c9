package de.ixnora.android.device.frames.exception;

/**
 * Runtime exception to indicate a runtime error with the processing of a frame.
 */
public class DomFrameException extends RuntimeException
{
    /**
     * Constructs an instance of this exception with the specified detail message.
     * @param message the detail message.
     */
    public DomFrameException(String message) {
        // Unchecked, so it propagates through frame processing without throws clauses.
        super(message);
    }
}
