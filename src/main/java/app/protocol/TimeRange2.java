/*
 * Mutable pair of long start and end values, both zero until set; no order between them is
 * checked.
 */
package app.protocol;

import de.ixnora.android.device.annotation.DomAction;

@DomAction
public class TimeRange2 {

    public long startTime;
    public long endTime;
}
