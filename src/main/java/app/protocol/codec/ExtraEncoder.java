/*
 * Builds a request exchange that sends a ReadAdditionalProductionDataRequest. On a
 * DataBlockResponse, it copies the response data into the RawData's bytes field, so the caller
 * reads the result from the same object it passed in.
 */
package app.protocol.codec;

import app.protocol.RawData;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.frame.DataBlockResponse;
import device.frame.ReadAdditionalProductionDataRequest;

public class ExtraEncoder implements RequestConverter<RawData> {
	@Override
	public Class<RawData> getModelClass() {
		return RawData.class;
	}

	@Override
	public FrameExchange toCommand(SessionRouter sessionRouter, RawData payload) {
		return FrameRequest.builder(sessionRouter
		).setRequest(new ReadAdditionalProductionDataRequest()
		).setCallback((DataBlockResponse response) -> payload.bytes = response.getData()
		).build();
	}
}
