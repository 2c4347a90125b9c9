/*
 * Mutable holder exposing one AliveInfo result as a public field.
 */
package app.protocol;

import device.model.AliveInfo;
import de.ixnora.android.device.annotation.DomAction;

@DomAction
public class ResultHolder {
    public AliveInfo result;
}
