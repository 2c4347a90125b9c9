/*
 * Immutable carrier of a single int id set at construction.
 */
package app.protocol;

import de.ixnora.android.device.annotation.DomAction;

@DomAction
public final class IdHolder {
    public final int id;

    public IdHolder(int id) {
        this.id = id;
    }
}
