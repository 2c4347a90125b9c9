/*
 * Accepts a byte array that an implementing type consumes or stores.
 */
package app.crypto;

public interface ByteSink {
    void write(byte[] input);
}
