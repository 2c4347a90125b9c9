/*
 * Turns a DailyScheduleAction into one device exchange that writes daily schedules. Each
 * DailySchedule, in list order, becomes a TokenEntry holding its id and a 12-byte bitmap built
 * from its intervals by toBitmap. The exchange has no callback, so nothing is written back to the
 * model.
 */
package app.protocol.codec;

import app.protocol.DailyScheduleAction;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.frame.WriteDailySchedulesRequestFrame;
import device.frame.entry.TokenEntry;
import device.model.DailySchedule;
import device.model.PageRange;

import java.util.ArrayList;
import java.util.List;

public final class BitmapRequestConverter implements RequestConverter<DailyScheduleAction> {

    @Override
    public Class<DailyScheduleAction> getModelClass() {
        return DailyScheduleAction.class;
    }

    @Override
    public FrameExchange toCommand(SessionRouter sessionRouter, DailyScheduleAction schedulesBuffer) {
        List<TokenEntry> entryData = new ArrayList(schedulesBuffer.schedules.size());

        for (DailySchedule schedule : schedulesBuffer.schedules) {
            entryData.add(new TokenEntry(schedule.id, toBitmap(schedule.intervals)));
        }
        return FrameRequest.builderWithRequest(sessionRouter, new WriteDailySchedulesRequestFrame(entryData)).build();
    }

    // Sets one bit per slot in the ranges, most significant bit first
    public byte[] toBitmap(PageRange[] ranges) {
        byte[] bitmap = new byte[12];
        for (PageRange pageRange : ranges) {
            for (int i = pageRange.from; i < pageRange.to; i++) {
                // The 12 bytes hold 96 slots, and each PageRange covers from inclusive to to
                // exclusive. For example, from=0 and to=3 sets bits 7, 6 and 5 of byte 0, which
                // gives 0xE0. Overlapping ranges just set the same bits again. A slot index of 96
                // or more throws ArrayIndexOutOfBoundsException.
                bitmap[i / 8] |= (byte) (1 << (7 - (i % 8)));
            }
        }
        return bitmap;
    }
}
