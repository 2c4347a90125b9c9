/*
 * Holder with one public, mutable permission settings schedule field.
 */
package app.protocol;

import device.model.PermissionSettings;
import de.ixnora.android.device.annotation.DomAction;

@DomAction
public class TimeProfile {
    public PermissionSettings schedule;
}
