package device.model;

import java.util.HashMap;

/**
 * Keyed by a duration in seconds; the lookup finds only exact matches.
 */
public enum TimeOut {
    SHORT(3),
    STANDARD(5),
    LONG(10);
    
    public final int time;
    
    private static final HashMap<Integer, TimeOut> CODE2TIME = new HashMap<>();

    /**
     * Returns null for null and for any other value. Example: fromTime(4) gives null.
     */
    public static TimeOut fromTime(Integer seconds) {
        if (seconds == null) {
            return null;
        }
        return CODE2TIME.get(seconds);
    }

    static {
        for (TimeOut e : TimeOut.values()) {
            CODE2TIME.put(e.time, e);
        }
    }

    TimeOut(int time) {
        this.time = time;
    }
}
