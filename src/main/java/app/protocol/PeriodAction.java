/*
 * Wraps permission settings as a period; create() applies withMode(mode) and replaces the device
 * state with its withUnlocked(isEnabled) variant before wrapping.
 */
package app.protocol;

import device.model.PermissionSettings;
import de.ixnora.android.device.annotation.DomAction;

@DomAction
public class PeriodAction {
    public final PermissionSettings period;

    public PeriodAction(PermissionSettings schedule) {
        period = schedule;
    }

    public static PeriodAction create(PermissionSettings settings, byte mode, boolean isEnabled) {
        return new PeriodAction(settings
                .withMode(mode)
                .withDeviceState(settings.getDeviceState().withUnlocked(isEnabled)));
    }
}
