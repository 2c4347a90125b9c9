/*
 * Response type with no fields; only its type carries meaning.
 */
package app.protocol;

import de.ixnora.android.device.annotation.DomAction;

@DomAction
public class EmptyResponse {
}
