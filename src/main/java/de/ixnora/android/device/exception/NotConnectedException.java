/*
 * Checked exception with neither message nor cause; its type alone conveys the condition.
 */
package de.ixnora.android.device.exception;

public class NotConnectedException extends Exception {
    public NotConnectedException() {
        super();
    }
}
