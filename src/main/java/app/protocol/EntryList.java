/*
 * Carries permission templates in a public array, kept exactly as passed to the varargs
 * constructor.
 */
package app.protocol;

import device.model.PermissionTemplate;
import de.ixnora.android.device.annotation.DomAction;

@DomAction
public class EntryList {
    public final PermissionTemplate[] entries;

    public EntryList(PermissionTemplate... entries) {
        this.entries = entries;
    }
}
