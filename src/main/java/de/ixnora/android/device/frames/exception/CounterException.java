package de.ixnora.android.device.frames.exception;

/**
 * Thrown to indicate an error with a counter sequence of a frame.
 */
public class CounterException extends Exception
{
    /**
     * Constructs an instance of this exception with the specified detail message.
     * @param message the detail message.
     */
    public CounterException(String message) {
        // Checked, so callers that validate frame counters must declare or catch it.
        super(message);
    }
}
