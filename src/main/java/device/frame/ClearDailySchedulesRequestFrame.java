/*
 * Builds a request frame for the CLEAR_DAILY_SCHEDULES command and passes no payload data.
 */
package device.frame;

public class ClearDailySchedulesRequestFrame extends RequestFrame {

    public ClearDailySchedulesRequestFrame() {
        super(Command.CLEAR_DAILY_SCHEDULES);
    }
}
