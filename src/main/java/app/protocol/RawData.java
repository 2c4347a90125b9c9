/*
 * Bare holder with one public, mutable byte array that starts null.
 */
package app.protocol;

import de.ixnora.android.device.annotation.DomAction;

@DomAction
public class RawData {
    public byte[] bytes;
}
