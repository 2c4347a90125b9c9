/*
 * Checked exception with no message that carries a Layer7Frame response, set at construction and
 * returned unchanged by getResponse for the catcher to inspect.
 */
package de.ixnora.android.device.exception;

import device.frame.Layer7Frame;

public final class ErrorResponseException extends Exception {
    private final Layer7Frame response;

    public ErrorResponseException(Layer7Frame response) {
        this.response = response;
    }

    public Layer7Frame getResponse() {
        return response;
    }
}
