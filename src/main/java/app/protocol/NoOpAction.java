/*
 * Action with no fields; its type alone names the request.
 */
package app.protocol;

import de.ixnora.android.device.annotation.DomAction;

@DomAction
public final class NoOpAction {
}
