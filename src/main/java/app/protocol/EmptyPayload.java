/*
 * Payload type with no fields; its type alone is sent.
 */
package app.protocol;

import de.ixnora.android.device.annotation.DomAction;

@DomAction
public final class EmptyPayload {
}
