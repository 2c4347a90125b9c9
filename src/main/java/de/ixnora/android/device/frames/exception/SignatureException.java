package de.ixnora.android.device.frames.exception;

/**
 * Thrown to indicate an error with the signature sequence of a frame.
 */
public class SignatureException extends Exception
{
    /**
     * Constructs an instance of this exception with the specified detail message.
     * @param message the detail message.
     */
    public SignatureException(String message) {
        // Checked, so any code verifying frame signatures must declare or catch it.
        super(message);
    }
}
