/*
 * Checked exception bundling a message with the received Frame and a byte array; both references
 * are stored as given and returned by the getters, so a handler can inspect what was rejected.
 */
package de.ixnora.android.device.exception;

import app.crypto.frame.Frame;

public class SwingInvalidResponseException extends Exception {
    private final Frame response;
    private final byte[] data;

    public SwingInvalidResponseException(String message, Frame response, byte[] data) {
        super(message);
        this.response = response;
        this.data = data;
    }

    public Frame getResponse() {
        return response;
    }

    public byte[] getData() {
        return data;
    }
}
