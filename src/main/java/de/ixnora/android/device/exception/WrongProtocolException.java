/*
 * Checked exception with a fixed message about sending to the wrong protocol.
 */
package de.ixnora.android.device.exception;

public class WrongProtocolException extends Exception {
    public WrongProtocolException() {
        super("Trying to send message to wrong protocol");
    }
}
