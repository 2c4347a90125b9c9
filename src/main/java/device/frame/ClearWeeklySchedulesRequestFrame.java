/*
 * Builds a request frame for the CLEAR_WEEKLY_SCHEDULES command and passes no payload data.
 */
package device.frame;

public class ClearWeeklySchedulesRequestFrame extends RequestFrame {

    public ClearWeeklySchedulesRequestFrame() {
        super(Command.CLEAR_WEEKLY_SCHEDULES);
    }
}
