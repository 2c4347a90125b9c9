/*
 * Mutable holder for a payload byte array that is null until setPayload stores a reference.
 */
package app.protocol;

import de.ixnora.android.device.annotation.DomAction;

@DomAction
public class PayloadHolder {
    private byte[] payload = null;

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
