/*
 * Validated batch of daily schedules: the constructor rejects a null list, more than 14 entries,
 * any id from DailySchedule.VALID_IDS and repeated ids, then keeps the list read-only.
 */
package app.protocol;

import device.model.DailySchedule;
import de.ixnora.android.device.annotation.DomAction;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@DomAction
public final class DailyScheduleAction {
    public static final int MAX_SCHEDULES = 14;

    public List<DailySchedule> schedules;

    public DailyScheduleAction(List<DailySchedule> dailySchedules) {
        if (dailySchedules == null) {
            throw new IllegalArgumentException("daily schedules cannot be null");
        } else if (MAX_SCHEDULES < dailySchedules.size()) {
            throw new IllegalArgumentException("you can maximum transfer " + MAX_SCHEDULES + " daily schedules in one action, you are trying " + dailySchedules.size());
        }

        // Ids go into a set so the check after the loop can compare sizes; two schedules with id 5
        // give a set of size 1 for a list of size 2.
        Set<Byte> distinctIds = new HashSet<>(dailySchedules.size());
        for (DailySchedule dailySchedule : dailySchedules) {
            distinctIds.add(dailySchedule.id);

            List<Integer> validIds = DailySchedule.VALID_IDS;
            // Masking with 0xFF compares the id as unsigned, so a byte of -1 is looked up as 255.
            if (validIds.contains(dailySchedule.id & 0xFF)) {
                throw new IllegalArgumentException("you can't use default daily schedules " + validIds.toString() + ". These schedules are already written to device by default.");
            }
        }

        if (distinctIds.size() != dailySchedules.size()) {
            throw new IllegalArgumentException("All daily schedule ids should be unique");
        }

        // This is a read-only view over the caller's list, not a copy, so later changes to that
        // list still show here.
        this.schedules = Collections.unmodifiableList(dailySchedules);
    }
}
