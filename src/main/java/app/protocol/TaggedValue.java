/*
 * Generic pair of a value with the serial number it came from, both fixed at construction and read
 * through getters.
 */
package app.protocol;

import device.model.SerialNumber;
import de.ixnora.android.device.annotation.DomAction;

@DomAction
public class TaggedValue<A> {
    private A value;
    private SerialNumber source;

    public TaggedValue(SerialNumber source, A value) {
        this.source = source;
        this.value = value;
    }

    public A getValue() {
        return value;
    }

    public SerialNumber getSource() {
        return source;
    }
}
