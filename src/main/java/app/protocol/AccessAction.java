/*
 * Request object that pairs an access mode (delete, read or write) with an optional door settings
 * target; the one-argument constructor leaves the target null until setTarget stores one.
 */
package app.protocol;

import device.model.DoorSettings;
import de.ixnora.android.device.annotation.DomAction;

@DomAction
public class AccessAction {
    private AccessMode mode;
    private DoorSettings target;

    public AccessAction(AccessMode mode) {
        this.mode = mode;
    }

    public AccessAction(AccessMode mode, DoorSettings target) {
        this.mode = mode;
        this.target = target;
    }

    public AccessMode getMode() {
        return mode;
    }

    public DoorSettings getTarget() {
        return this.target;
    }

    public void setTarget(DoorSettings target) {
        this.target = target;
    }

    public enum AccessMode {
        DELETE, READ, WRITE
    }
}
