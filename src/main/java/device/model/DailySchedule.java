package device.model;

import java.util.Arrays;
import java.util.List;

public class DailySchedule {

    /**
     * Definition of the value 0. This id is a valid daily schedule id.
     */
    public static final int VALID_ID_ZERO = 0x00;
    /**
     * Definition of the value 255. This id is a valid daily schedule id.
     */
    public static final int VALID_ID_ANY = 0xFF;
    /**
     * Definition of the value 1. This id is a valid daily schedule id.
     */
    public static final int VALID_ID_ONE = 0x01;

    /**
     * This is a fixed-size list of Integer. A byte id of 0xFF is -1, so apply id & 0xFF before
     * calling contains.
     */
    public static final List<Integer> VALID_IDS = Arrays.asList(new Integer[]{VALID_ID_ZERO, VALID_ID_ANY, VALID_ID_ONE});

    /**
     * The intervals array is stored as given, and both fields stay public and mutable.
     */
    public DailySchedule(byte id, PageRange[] intervals){
        this.id = id;
        this.intervals = intervals;
    }

    public byte id;
    public PageRange[] intervals;

    @Override
    public String toString() {
        return "DailySchedule{" +
                "id=" + id +
                ", intervals=" + Arrays.toString(intervals) +
                '}';
    }
}
