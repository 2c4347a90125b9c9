/*
 * Tagged action that only records the serial number it concerns; that source is final and set once
 * in the constructor.
 */
package app.protocol;

import device.model.SerialNumber;
import de.ixnora.android.device.annotation.DomAction;

@DomAction
public final class ConfigAction implements Tagged {
    private final SerialNumber source;

    public ConfigAction(SerialNumber source) {
        this.source = source;
    }

    public SerialNumber getSource() {
        return source;
    }
}
