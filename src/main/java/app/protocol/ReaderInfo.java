/*
 * Plain record of reader data in public mutable fields, with no logic or validation.
 */
package app.protocol;

import de.ixnora.android.device.annotation.DomAction;

@DomAction
public class ReaderInfo {
    public int sequence;
    public boolean enabled;
    public int length;
    public int offset;
    public String name;
    public byte[] header;
    public byte[] payload;
}
