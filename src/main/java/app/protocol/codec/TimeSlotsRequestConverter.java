/*
 * Requests count permission entries at the given interval from the device and turns the returned
 * CounterEntry records into timed AccessPermission objects. The finished list is stored in the
 * BatchConfig's entries. The callback converts each entry's start and end values from device units
 * back to milliseconds and narrows code, mode and level to bytes.
 */
package app.protocol.codec;

import app.protocol.BatchConfig;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.frame.ReadPermissionsRequest;
import device.frame.ReadPermissionsResponse;
import device.frame.entry.CounterEntry;
import device.model.AccessPermission;
import support.util.TimeUnits;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TimeSlotsRequestConverter implements RequestConverter<BatchConfig> {

    @Override
    public Class<BatchConfig> getModelClass() {
        return BatchConfig.class;
    }

    @Override
    public FrameExchange toCommand(SessionRouter sessionRouter, BatchConfig timeSlots) {
        return FrameRequest.builderWithRequest(sessionRouter, new ReadPermissionsRequest(timeSlots.count, timeSlots.interval))
                .setCallback(new FrameRequest.ResponseCallback<ReadPermissionsResponse>() {
                    @Override
                    public void onResponse(ReadPermissionsResponse response) {
                        // The list is built separately and assigned to timeSlots only at the end,
                        // so readers never see a half-filled list.
                        List<AccessPermission> list = new ArrayList();
                        Iterator<CounterEntry> iterator = response.getPermissions().iterator();
                        AccessPermission createTimed;
                        while (true) {
                            if (!iterator.hasNext()) break;
                            CounterEntry next = iterator.next();
                            byte type = next.type;
                            // A type of -21 stops the conversion. Every entry before it is handled
                            // normally.
                            if (type != -21) {
                                createTimed = AccessPermission.createTimed(type, next.payload, (byte) next.code, (byte) next.mode, (byte) next.level, Long.valueOf(TimeUnits.unitsToMillis(next.startValue)), Long.valueOf(TimeUnits.unitsToMillis(next.endValue)), next.flags, TimeUnit.MILLISECONDS);
                            } else {
                                // Returning here skips the assignment below, so timeSlots.entries
                                // keeps its earlier value and the permissions collected so far are
                                // discarded.
                                return;
                            }

                            list.add(createTimed);
                        }
                        // This is reached only when every entry converted without meeting type
                        // -21. An empty response stores an empty list.
                        timeSlots.entries = list;
                    }
                }).build();
    }
}
