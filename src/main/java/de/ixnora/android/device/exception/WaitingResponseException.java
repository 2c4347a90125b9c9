/*
 * Failure while waiting for a response. It is created only through four static factories, each
 * pairing a formatted message with one Reason, so callers can branch on getReason instead of
 * parsing text.
 */
package de.ixnora.android.device.exception;

import java.util.Locale;

/**
 * Extends Throwable directly rather than Exception, so it is still checked, but a catch of
 * Exception will not catch it.
 */
public final class WaitingResponseException extends Throwable {
    private final Reason reason;

    /**
     * Private, so every instance comes from a factory and carries a Reason.
     */
    private WaitingResponseException(String message, Reason reason) {
        super(message);
        this.reason = reason;
    }

    public static WaitingResponseException deviceDisconnected() {
        return new WaitingResponseException(
                String.format(Locale.getDefault(), "Dom device is disconnected by device"),
                Reason.DEVICE_DISCONNECT);
    }

    /**
     * The limit only appears in the message, e.g. limitExceeded(5) ends with "(5)"; nothing else
     * records it.
     */
    public static WaitingResponseException limitExceeded(int limit) {
        return new WaitingResponseException(
                String.format(Locale.getDefault(), "Too much actions were sent. More then defined limit (%d)", limit),
                Reason.LIMIT);
    }

    public static WaitingResponseException timeoutExpired(long timeout) {
        return new WaitingResponseException(
                String.format(Locale.getDefault(), "Timeout has expired (%d)", timeout),
                Reason.TIMEOUT);
    }

    public static WaitingResponseException userDisconnected() {
        return new WaitingResponseException(
                String.format(Locale.getDefault(), "Dom device is disconnected by user"),
                Reason.USER_DISCONNECT);
    }

    public Reason getReason() {
        return reason;
    }

    /**
     * One constant per factory: timeoutExpired, limitExceeded, userDisconnected and
     * deviceDisconnected.
     */
    public enum Reason {
        TIMEOUT, LIMIT, USER_DISCONNECT, DEVICE_DISCONNECT
    }
}
