/*
 * Holds a count of at most MAX_COUNT (10), an interval and a list of access permissions; the list
 * starts null.
 */
package app.protocol;

import de.ixnora.android.device.annotation.DomAction;

import device.model.AccessPermission;

import java.util.List;

@DomAction
public class BatchConfig {

    public static final short MAX_COUNT = 10;
    public final short count;
    public final short interval;
    public List<AccessPermission> entries;

    public BatchConfig(short count, short interval) {
        // Only the upper bound is checked: 11 throws, while 0 and negative counts are accepted.
        if (count > MAX_COUNT) {
            throw new IllegalArgumentException("count should be =< 10");
        }
        this.count = count;
        this.interval = interval;
    }

}
