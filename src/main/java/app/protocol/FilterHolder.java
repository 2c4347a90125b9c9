/*
 * Holds one FilterMode value (ALL, UID or NONE); the field starts null.
 */
package app.protocol;

import de.ixnora.android.device.annotation.DomAction;

@DomAction
public class FilterHolder {

    public FilterMode mode;

    public enum FilterMode {
        ALL,
        UID,
        NONE;
    }
}
