/*
 * Pairs a transponder entry with a slot index that the constructor limits to -3 through 30
 * inclusive; -4 or 31 throw IllegalArgumentException, while the entry itself is not checked.
 */
package app.protocol;

import device.model.TransponderInfo;
import de.ixnora.android.device.annotation.DomAction;

import java.util.Locale;

@DomAction
public class IndexedEntry {
    public final static byte MIN_INDEX = -3;
    public final static byte MAX_INDEX = 30;

    public final byte index;
    public final TransponderInfo entry;

    public IndexedEntry(byte index, TransponderInfo entry) {
        if (index < MIN_INDEX || index > MAX_INDEX) {
            // The error message is formatted with the default locale.
            throw new IllegalArgumentException(String.format(Locale.getDefault(),
                    "Index should be between %d and %d but was %d",
                    MIN_INDEX, MAX_INDEX, index));
        }
        this.index = index;
        this.entry = entry;
    }
}
