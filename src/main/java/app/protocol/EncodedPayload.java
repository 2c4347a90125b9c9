/*
 * Immutable pair of a byte array and a boolean; the array itself is stored as given, so its
 * contents can still change.
 */
package app.protocol;

import de.ixnora.android.device.annotation.DomAction;

@DomAction
public class EncodedPayload {

    public final byte[] payload;
    public final boolean isFinal;

    public EncodedPayload(byte[] payload, boolean isFinal) {
        this.payload = payload;
        this.isFinal = isFinal;
    }
}
