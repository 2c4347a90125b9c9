/*
 * Validated batch of up to 16 weekly schedules. A null list, too many entries, an id from
 * WeeklySchedule.VALID_IDS or a repeated id each throw IllegalArgumentException, in the order the
 * constructor checks them.
 */
package app.protocol;

import device.model.WeeklySchedule;
import de.ixnora.android.device.annotation.DomAction;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@DomAction
public final class WeeklyScheduleAction {
    public static final int MAX_SCHEDULES = 16;

    public List<WeeklySchedule> schedules;

    public WeeklyScheduleAction(List<WeeklySchedule> weeklySchedules) {
        if (weeklySchedules == null) {
            throw new IllegalArgumentException("Weekly schedules cannot be null");
        } else if (MAX_SCHEDULES < weeklySchedules.size()) {
            throw new IllegalArgumentException("you can maximum transfer " + MAX_SCHEDULES + " weekly schedules in one action, you are trying " + weeklySchedules.size());
        }

        // The set keeps one entry per id, so its size falls below the list size exactly when some
        // id repeats.
        Set<Byte> distinctIds = new HashSet<>(weeklySchedules.size());
        for (WeeklySchedule weeklySchedule : weeklySchedules) {
            distinctIds.add(weeklySchedule.getId());

            List<Integer> validIds = WeeklySchedule.VALID_IDS;
            // Masking with 0xFF reads the id as unsigned, so -2 is looked up as 254.
            if (validIds.contains(weeklySchedule.getId() & 0xFF)) {
                throw new IllegalArgumentException("you can't use default weekly schedules " + validIds.toString() + ". These schedules are already written to device by default.");
            }
        }

        if (distinctIds.size() != weeklySchedules.size()) {
            throw new IllegalArgumentException("All weekly schedule ids should be unique");
        }

        // This is a read-only view over the caller's list, not a copy.
        this.schedules = Collections.unmodifiableList(weeklySchedules);
    }
}
