/*
 * Plain data record of public mutable fields, including value bounds, raw data and key bytes, and
 * construction form flags; it has no logic.
 */
package app.protocol;

import device.model.ConstructionForm;
import de.ixnora.android.device.annotation.DomAction;

import java.util.EnumSet;

@DomAction
public class ReaderProfile {
    public float maxValue;
    public float minValue;
    public byte[] data;
    public EnumSet<ConstructionForm> flags;
    public byte[] key;
    public int count;
    public int status;
    public int code;
    public int mode;
    public int index;
}
