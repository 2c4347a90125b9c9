/*
 * Converts a PassiveReadersAction into a request exchange carrying a
 * WritePassiveReadersDataRequest built from the reader count and three reader values.
 * ListenerEncoder reads the same count and three readers back from the device.
 */
package app.protocol.codec;

import app.protocol.PassiveReadersAction;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.frame.WritePassiveReadersDataRequest;

final public class TimerEncoder implements RequestConverter<PassiveReadersAction> {
	@Override
	final public Class<PassiveReadersAction> getModelClass() {
		return PassiveReadersAction.class;
	}

	@Override
	final public FrameExchange toCommand(SessionRouter sessionRouter, PassiveReadersAction action) {
		return FrameRequest.builderWithRequest(sessionRouter,
				new WritePassiveReadersDataRequest(
						action.getCount(),
						action.getFirstReader(),
						action.getSecondReader(),
						action.getThirdReader()
				)
		).build();
	}
}
