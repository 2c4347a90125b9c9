/*
 * Carries a single byte; the no-argument constructor stores NO_VALUE, which is -1.
 */
package app.protocol;

import de.ixnora.android.device.annotation.DomAction;

@DomAction
public class OptionalByteAction {
    public static final byte NO_VALUE = -1;

    public static final byte LENGTH = 6;

    public final byte value;

    public OptionalByteAction() {
        this(NO_VALUE);
    }

    public OptionalByteAction(byte value) {
        this.value = value;
    }
}
