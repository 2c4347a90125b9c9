package de.ixnora.android.device.frames.exception;

/**
 * Thrown to indicate an error with a subcounter sequence of a frame.
 */
public class SubcounterException extends Exception
{
    /**
     * Constructs an instance of this exception with the specified detail message.
     * @param message the detail message.
     */
    public SubcounterException(String message) {
        // Checked, so any code validating subcounters must declare or catch it.
        super(message);
    }
}
