/*
 * Converts a TimeRange2 into a request exchange that sends a ReadEventsCountRequestFrame. The
 * callback fills that same TimeRange2 with the first and last event values from the
 * ReadEventsCountResponseFrame, so the argument serves as an output holder.
 */
package app.protocol.codec;

import app.protocol.TimeRange2;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.exchange.FrameRequest.ResponseCallback;
import device.frame.ReadEventsCountRequestFrame;
import device.frame.ReadEventsCountResponseFrame;

public class FeatureEncoder implements RequestConverter<TimeRange2> {
	@Override
	public Class<TimeRange2> getModelClass() {
		return TimeRange2.class;
	}

	@Override
	public FrameExchange toCommand(SessionRouter sessionRouter, TimeRange2 timeRange2) {
		return FrameRequest.builderWithRequest(sessionRouter,
				new ReadEventsCountRequestFrame()
		).setCallback(new ResponseCallback<ReadEventsCountResponseFrame>() {
			@Override
			final public void onResponse(ReadEventsCountResponseFrame response) {
				// Both bounds are taken from one response, so they always form a matching pair.
				timeRange2.startTime = response.getFirstEvent();
				timeRange2.endTime = response.getLastEvent();
			}
		}).build();
	}
}
