/*
 * Converts a ResultHolder into a request exchange that sends a GetAliveRequestFrame over the given
 * router. Its response callback builds an AliveInfo from the reply's alive entry and stores it in
 * the holder's result field, so the caller reads the outcome from the same holder it passed in.
 */
package app.protocol.codec;

import app.protocol.ResultHolder;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.frame.GetAliveRequestFrame;
import device.frame.GetAliveResponseFrame;
import device.model.AliveInfo;

public class AccountEncoder implements RequestConverter<ResultHolder> {
	@Override
	public Class<ResultHolder> getModelClass() {
		return ResultHolder.class;
	}

	@Override
	public FrameExchange toCommand(SessionRouter router, ResultHolder resultHolder) {
		return FrameRequest.builderWithRequest(router,
				new GetAliveRequestFrame()
		).setCallback((GetAliveResponseFrame response) -> resultHolder.result = AliveInfo.of(response.getAliveEntry().getAliveEntry())
		).build();
	}
}
