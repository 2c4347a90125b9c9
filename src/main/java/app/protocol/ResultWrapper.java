/*
 * Immutable wrapper that carries one DeviceSettings result, fixed when constructed.
 */
package app.protocol;

import device.model.DeviceSettings;
import de.ixnora.android.device.annotation.DomAction;

@DomAction
public class ResultWrapper {
    public final DeviceSettings result;

    public ResultWrapper(DeviceSettings result) {
        this.result = result;
    }
}
