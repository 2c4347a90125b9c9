/*
 * Mutable holder of a type byte and three byte arrays named key, iv and data, all null until set.
 */
package app.protocol;

import de.ixnora.android.device.annotation.DomAction;

@DomAction
public class MultiPayload {

    public byte type;
    public byte[] key;
    public byte[] iv;
    public byte[] data;
}
