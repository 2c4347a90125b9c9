/*
 * Wraps one byte array, which is stored as given, null included, and returned as is by getPayload.
 */
package app.protocol;

import de.ixnora.android.device.annotation.DomAction;

@DomAction
public class BytesHolder2 {

    private byte[] payload;

    public BytesHolder2(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
