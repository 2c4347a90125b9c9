/*
 * Converts a ValueFlag into a request exchange carrying a StartFirmwareUpdateRequestFrame built
 * from the flag's level and enabled fields. No reply callback is registered, so the flag is only
 * read.
 */
package app.protocol.codec;

import app.protocol.ValueFlag;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.frame.StartFirmwareUpdateRequestFrame;

final public class PermissionEncoder implements RequestConverter<ValueFlag> {
	@Override
	final public Class<ValueFlag> getModelClass() {
		return ValueFlag.class;
	}

	@Override
	final public FrameExchange toCommand(SessionRouter sessionRouter, ValueFlag flag) {
		return FrameRequest.builderWithRequest(sessionRouter,
				new StartFirmwareUpdateRequestFrame(flag.level, flag.enabled)
		).build();
	}
}
