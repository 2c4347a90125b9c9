/*
 * Turns a TimeRangeAction into a request exchange carrying a WriteRtcTimeRequest. The request is
 * built from the action's start, end, unit and three further values, in that argument order.
 */
package app.protocol.codec;

import app.protocol.TimeRangeAction;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.frame.WriteRtcTimeRequest;

final public class AlarmEncoder implements RequestConverter<TimeRangeAction> {
	@Override
	final public Class<TimeRangeAction> getModelClass() {
		return TimeRangeAction.class;
	}

	@Override
	final public FrameExchange toCommand(SessionRouter sessionRouter, TimeRangeAction alert) {
		// This method registers no reply callback, so the action is only read and never updated.
		return FrameRequest.builderWithRequest(sessionRouter,
				new WriteRtcTimeRequest(
						alert.getStart(),
						alert.getEnd(),
						alert.getUnit(),
						alert.getFirst(),
						alert.getSecond(),
						alert.getThird()
				)
		).build();
	}
}
