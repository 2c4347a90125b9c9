/*
 * Mutable set of seven int counters, all zero until set, with no logic of its own.
 */
package app.protocol;

import de.ixnora.android.device.annotation.DomAction;

@DomAction
public class CounterSet {

    public int total;
    public int sent;
    public int failed;
    public int received;
    public int retries;
    public int timeouts;
    public int errors;
}
