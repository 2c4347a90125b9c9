/*
 * Supplies a byte array that represents an implementing object's content.
 */
package app.crypto;

public interface ByteSource {
    byte[] readBytes();
}
