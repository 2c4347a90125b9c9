/*
 * Converts each WeeklySchedule in a WeeklyScheduleAction, in list order, into a DataBlockEntry of
 * its id and the ids of the daily schedules it refers to. It sends them all in one
 * WriteWeeklySchedulesRequestFrame. An empty schedule list still produces a request, with no
 * entries.
 */
package app.protocol.codec;

import app.protocol.WeeklyScheduleAction;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.frame.WriteWeeklySchedulesRequestFrame;
import device.frame.entry.DataBlockEntry;
import device.model.WeeklySchedule;

import java.util.ArrayList;
import java.util.List;

public final class RangeRequestConverter implements RequestConverter<WeeklyScheduleAction> {

    @Override
    public Class<WeeklyScheduleAction> getModelClass() {
        return WeeklyScheduleAction.class;
    }

    @Override
    public FrameExchange toCommand(SessionRouter sessionRouter, WeeklyScheduleAction rangesBuffer) {
        List<DataBlockEntry> entryData = new ArrayList(rangesBuffer.schedules.size());
        for (WeeklySchedule weeklySchedule : rangesBuffer.schedules) {
            entryData.add(new DataBlockEntry(weeklySchedule.getId(), weeklySchedule.getDailyScheduleIds()));
        }
        return FrameRequest.builderWithRequest(sessionRouter, new WriteWeeklySchedulesRequestFrame(entryData)).build();
    }
}
