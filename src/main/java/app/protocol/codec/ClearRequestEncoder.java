/*
 * Maps a CleanupAction to a request exchange carrying a DeleteProvisioningRequestFrame. The
 * action's contents are never read, so any CleanupAction yields an equivalent request, and no
 * reply callback is registered.
 */
package app.protocol.codec;

import app.protocol.CleanupAction;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.frame.DeleteProvisioningRequestFrame;

final public class ClearRequestEncoder implements RequestConverter<CleanupAction> {
	@Override
	final public Class<CleanupAction> getModelClass() {
		return CleanupAction.class;
	}

	@Override
	final public FrameExchange toCommand(SessionRouter sessionRouter, CleanupAction action) {
		return FrameRequest.builderWithRequest(sessionRouter,
				new DeleteProvisioningRequestFrame()
		).build();
	}
}
