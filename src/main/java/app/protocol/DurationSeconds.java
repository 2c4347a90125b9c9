/*
 * Converts a duration in any unit to whole seconds, truncating: 1500 milliseconds becomes 1, and
 * the int cast wraps very large values.
 */
package app.protocol;

import de.ixnora.android.device.annotation.DomAction;

import java.util.concurrent.TimeUnit;

@DomAction
public final class DurationSeconds {
    private int seconds;

    public DurationSeconds(long duration, TimeUnit unit) {
        seconds = (int) unit.toSeconds(duration);
    }

    public int getSeconds() {
        return seconds;
    }
}
