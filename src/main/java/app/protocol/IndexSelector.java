/*
 * Holds one index byte, checked to lie between MIN_INDEX (-2) and MAX_INDEX (30) inclusive, and a
 * TransponderInfo that starts null.
 */
package app.protocol;

import de.ixnora.android.device.annotation.DomAction;

import device.model.TransponderInfo;

import java.util.Locale;

@DomAction
public class IndexSelector {

    public static final byte MIN_INDEX = -2;
    public static final byte MAX_INDEX = 30;
    public final byte index;
    public TransponderInfo option;

    public IndexSelector(byte index) {
        // For example, -2 and 30 pass, while -3 and 31 throw IllegalArgumentException.
        if (index < MIN_INDEX || index > MAX_INDEX) {
            throw new IllegalArgumentException(
                    String.format(Locale.getDefault(), "Index should be between %d and %d but was %d", MIN_INDEX, MAX_INDEX, index)
            );
        }
        this.index = index;
    }
}
