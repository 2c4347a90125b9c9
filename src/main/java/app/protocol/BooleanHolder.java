/*
 * Immutable wrapper that carries one boolean, fixed at construction and read back through
 * getValue.
 */
package app.protocol;

import de.ixnora.android.device.annotation.DomAction;

@DomAction
public class BooleanHolder {
    private boolean value;

    public BooleanHolder(boolean v) {
        this.value = v;
    }

    public boolean getValue() {
        return value;
    }
}
