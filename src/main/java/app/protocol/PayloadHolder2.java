/*
 * Wraps one byte array, which is stored as given, null included, and returned as is by getPayload.
 */
package app.protocol;

import de.ixnora.android.device.annotation.DomAction;

@DomAction
public class PayloadHolder2 {

    private byte[] payload;

    public PayloadHolder2(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }

}
