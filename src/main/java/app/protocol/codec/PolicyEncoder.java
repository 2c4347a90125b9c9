/*
 * Converts a TimeRange into a request exchange that asks for events between its start and end. The
 * callback turns each StatusEntry of the ReadSchedulesResponseFrame into a DeviceInfo and stores
 * the list, plus the response's first-event value, back in the TimeRange.
 */
package app.protocol.codec;

import app.protocol.TimeRange;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.exchange.FrameRequest.ResponseCallback;
import device.frame.ReadEventsRequestFrame;
import device.frame.ReadSchedulesResponseFrame;
import device.frame.entry.StatusEntry;
import device.model.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class PolicyEncoder implements RequestConverter<TimeRange> {
	@Override
	public Class<TimeRange> getModelClass() {
		return TimeRange.class;
	}

	@Override
	public FrameExchange toCommand(SessionRouter sessionRouter, TimeRange timeRange) {
		return FrameRequest.builderWithRequest(sessionRouter,
				new ReadEventsRequestFrame(timeRange.start, timeRange.end)
		).setCallback(new ResponseCallback<ReadSchedulesResponseFrame>() {
			@Override
			final public void onResponse(ReadSchedulesResponseFrame response) {
				List<DeviceInfo> resultList = new ArrayList<>();
				List<StatusEntry> entries = response.getEntries();
				for (int loop = 0; loop < entries.size(); loop++) {
					StatusEntry entry = entries.get(loop);
					// The first argument is the response's last-event value plus the entry's
					// position. For example, with a last event of 40, entries 0, 1 and 2 get 40,
					// 41 and 42.
					DeviceInfo deviceInfo = DeviceInfo.fromStatusEntry(response.getLastEvent() + loop, entry);
					resultList.add(deviceInfo);
				}
				// A fresh list replaces entries on every response, so an empty response leaves an
				// empty list rather than the previous results.
				timeRange.entries = resultList;
				timeRange.duration = response.getFirstEvent();
			}
		}).build();
	}
}
