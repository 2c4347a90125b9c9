/*
 * Batch of at most ten transponder ids plus a flags short; eleven ids throw
 * IllegalArgumentException, and the list is kept as a read-only view over the caller's list.
 */
package app.protocol;

import device.model.TransponderId;
import de.ixnora.android.device.annotation.DomAction;

import java.util.Collections;
import java.util.List;

@DomAction
public final class PermissionAction {
    public static final int MAX_PERMISSIONS = 10;
    /**
     * The cast leaves only the top bit of the 16-bit value set, which as a signed short is -32768.
     */
    public static final short DEFAULT_FLAGS = (short) 0x8000;

    public final List<TransponderId> permissions;
    public final short flags;

    public PermissionAction(List<TransponderId> permissions) {
        this(permissions, DEFAULT_FLAGS);
    }

    public PermissionAction(List<TransponderId> permissions, short flags) {
        if (MAX_PERMISSIONS < permissions.size()) {
            throw new IllegalArgumentException("you can maximum transfer " + MAX_PERMISSIONS + " permissions in one action, you are trying " + permissions.size());
        }

        this.permissions = Collections.unmodifiableList(permissions);
        this.flags = flags;
    }
}
