package de.ixnora.android.device.exception;

import io.janet.JanetException;
import io.janet.f_2;

/**
 * Unchecked by Janet's callers; wraps any failure while handling one action.
 */
public class DomServiceException extends JanetException {

    public DomServiceException(f_2 action, Throwable cause) {
        // The message names the runtime class of action.a(); if that is null, getClass throws.
        super("Something went wrong with " + action.a().getClass().getSimpleName(), cause);
    }
}
