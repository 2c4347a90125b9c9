/*
 * Mutable pair of short bounds; nothing here checks that minValue is not above maxValue.
 */
package app.protocol;

import de.ixnora.android.device.annotation.DomAction;

@DomAction
public class ShortRange {

    public short minValue;
    public short maxValue;

}
