/*
 * Mutable holder whose byte array starts null and is replaced by setBytes with the exact reference
 * passed in.
 */
package app.protocol;

import de.ixnora.android.device.annotation.DomAction;

@DomAction
public class BytesHolder {
    private byte[] bytes = null;

    public byte[] getBytes() {
        return this.bytes;
    }

    public void setBytes(byte[] byteArray) {
        this.bytes = byteArray;
    }
}
