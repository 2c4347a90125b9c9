package de.ixnora.android.device.exception;

import io.janet.JanetException;
import io.janet.ActionHolder;

/**
 * Unchecked by Janet's callers; wraps any failure while handling one action.
 */
public class DomServiceException extends JanetException {

    public DomServiceException(ActionHolder action, Throwable cause) {
        // The message names the runtime class of action.action(); if that is null, getClass throws.
        super("Something went wrong with " + action.action().getClass().getSimpleName(), cause);
    }
}
