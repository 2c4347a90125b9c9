/*
 * Action with no fields, so its type alone carries the request.
 */
package app.protocol;

import de.ixnora.android.device.annotation.DomAction;

@DomAction
public final class CleanupAction {
}
