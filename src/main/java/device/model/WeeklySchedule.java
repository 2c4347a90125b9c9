package device.model;

import java.util.Arrays;
import java.util.List;

/**
 * Weekly schedules represent weekly validity of permission. It consist of 10 slots (0-9) which are reserved for daily schedule ids
 */
public final class WeeklySchedule
{
    /**
     * Definition of the value 0. This id is a valid weekly schedule id
     */
	public final static int VALID_ID_ZERO = 0x00;
	/**
     * Definition of the value 255. This id is a valid weekly schedule id
     */
	public final static int VALID_ID_ANY = 0xFF;
    /**
     * Definition of the value 1. This id is a valid weekly schedule id
     */
	public final static int VALID_ID_ONE = 0x01;

    /**
     * This is a fixed-size list of Integer. A byte id of 0xFF reads as -1, so apply id & 0xFF
     * before calling contains. Calling add or remove throws.
     */
    public final static List<Integer> VALID_IDS = Arrays.asList(new Integer[]{VALID_ID_ZERO, VALID_ID_ANY, VALID_ID_ONE});

    private byte id;

    /**
     * This returns the internal array itself, not a copy.
     */
    public byte[] getDailyScheduleIds() {
        return dailyScheduleIds;
    }

    public byte getId() {
        return id;
    }

    @Override
    public String toString() {
        return "WeeklySchedule{" +
                "id=" + id +
                ", dailyScheduleIds=" + Arrays.toString(dailyScheduleIds) +
                '}';
    }

    public static class Builder
    {
        /**
         * There are ten slots, but setters exist only for slots 0 to 6. Slots 7 to 9 always keep
         * the fill value.
         */
        private final byte[] dailyScheduleIds = new byte[10];


        public Builder() {
            Arrays.fill(dailyScheduleIds, (byte) WeeklySchedule.VALID_ID_ZERO);
        }

        public
        WeeklySchedule build(byte id)
        {
            // A copy of the builder's array is handed over, so each schedule keeps its own slots.
            return new WeeklySchedule(id, dailyScheduleIds.clone());
        }

        public Builder setSlotFour(byte id) {
            dailyScheduleIds[4] = id;
            return this;
        }

        public Builder setSlotZero(byte id) {
            dailyScheduleIds[0] = id;
            return this;
        }

        public Builder setSlotFive(byte id) {
            dailyScheduleIds[5] = id;
            return this;
        }

        public Builder setSlotSix(byte id) {
            dailyScheduleIds[6] = id;
            return this;
        }

        public Builder setSlotThree(byte id) {
            dailyScheduleIds[3] = id;
            return this;
        }

        public Builder setSlotOne(byte id) {
            dailyScheduleIds[1] = id;
            return this;
        }

        public Builder setSlotTwo(byte id) {
            dailyScheduleIds[2] = id;
            return this;
        }
    }

    private byte[] dailyScheduleIds;


    private WeeklySchedule(byte id, byte[] dailyScheduleIds){
        this.id = id;
        this.dailyScheduleIds = dailyScheduleIds;
    }
}
