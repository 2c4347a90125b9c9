package de.ixnora.android.device.frames.exception;

/**
 * Thrown to indicate an error with the Crc32 sequence of a frame.
 */
public class Crc32Exception extends Exception
{
    /**
     * Constructs an instance of this exception with the specified detail message.
     * @param message the detail message.
     */
    public Crc32Exception(String message) {
        // Checked, so any code verifying a frame checksum must declare or catch it.
        super(message);
    }
}
