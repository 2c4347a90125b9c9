/*
 * Pairs a changeable level byte with a fixed enabled flag; VERSION is a class constant of 1 that
 * the constructor does not use.
 */
package app.protocol;

import de.ixnora.android.device.annotation.DomAction;

@DomAction
public class ValueFlag {

    public static final byte VERSION = 1;
    public byte level;

    public final boolean enabled;

    public ValueFlag(byte level, boolean enabled) {
        this.level = level;
        this.enabled = enabled;
    }

}
