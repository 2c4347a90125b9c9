/*
 * DomClientException subtype that passes its message, and optionally a cause, straight to the
 * parent constructors.
 */
package de.ixnora.android.device.exception;

public class DeviceSessionNotFoundException extends DomClientException {
    public DeviceSessionNotFoundException(String message) {
        super(message);
    }

    public DeviceSessionNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
