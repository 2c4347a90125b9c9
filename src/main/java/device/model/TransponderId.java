/*
 * Declares a transponder identifier as a one-byte type plus a byte-array payload.
 */
package device.model;

public interface TransponderId {
    byte type();
    byte[] getPayload();
}
