/*
 * Converts a CounterSet into a request exchange that sends a ReadPd2ProductionDataRequestFrame. On
 * a ReadPD2ProductionDataResponseFrame, it copies seven response values into the set's fields.
 */
package app.protocol.codec;

import app.protocol.CounterSet;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.frame.ReadPD2ProductionDataResponseFrame;
import device.frame.ReadPd2ProductionDataRequestFrame;

public class InfoEncoder implements RequestConverter<CounterSet> {
	@Override
	public Class<CounterSet> getModelClass() {
		return CounterSet.class;
	}

	@Override
	public FrameExchange toCommand(SessionRouter router, CounterSet counterSet) {
		return FrameRequest.builderWithRequest(router,
				new ReadPd2ProductionDataRequestFrame()
		).setCallback((ReadPD2ProductionDataResponseFrame response) -> {
			// Field mapping: consecutive number goes to total, hardware and firmware versions go
			// to sent and failed, and production year, week, number and serial number go to
			// received, retries, timeouts and errors.
			counterSet.total = response.getConsecutiveNumber();
			counterSet.sent = response.getHardwareVersion();
			counterSet.failed = response.getFirmwareVersion();
			counterSet.received = response.getProdYear();
			counterSet.retries = response.getProdWeek();
			counterSet.timeouts = response.getProdNumber();
			counterSet.errors = response.getProdSerialNumber();
		}).build();
	}
}
