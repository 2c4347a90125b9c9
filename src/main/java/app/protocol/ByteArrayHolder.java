/*
 * Mutable holder for a byte array; it is null until setData stores the reference it is given, with
 * no copy.
 */
package app.protocol;

import de.ixnora.android.device.annotation.DomAction;

@DomAction
public class ByteArrayHolder {
    private byte[] data;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
