/*
 * Converts a ReaderProfile into a request exchange that sends a ReadEniqProProductionDataRequest.
 * The callback fills the profile from a ReadProductionDataResponseFrame and then derives its flags
 * from three of the fields it has just set.
 */
package app.protocol.codec;

import app.protocol.ReaderProfile;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.exchange.FrameRequest.ResponseCallback;
import device.frame.ReadEniqProProductionDataRequest;
import device.frame.ReadProductionDataResponseFrame;
import device.model.ConstructionForm;

public class LocaleEncoder implements RequestConverter<ReaderProfile> {
	@Override
	public Class<ReaderProfile> getModelClass() {
		return ReaderProfile.class;
	}

	@Override
	public FrameExchange toCommand(SessionRouter router, ReaderProfile profile) {
		return FrameRequest.builderWithRequest(router,
				new ReadEniqProProductionDataRequest()
		).setCallback(new ResponseCallback<ReadProductionDataResponseFrame>() {

			@Override
			public void onResponse(ReadProductionDataResponseFrame response) {
				// Mapping: hardware and mechanical versions go to minValue and maxValue;
				// production year, calendar day and serial number go to code, count and index;
				// vars, batch and lot go to data, status and mode; extra goes to key.
				profile.minValue = response.getHardwareVersion();
				profile.maxValue = response.getHardwareMechVersion();
				profile.code = response.getProdYear();
				profile.count = response.getProdCalendarDay();
				profile.index = response.getProdSerialNumber();
				profile.data = response.getProdVars();
				profile.status = response.getProdBatch();
				profile.mode = response.getProdLot();
				profile.key = response.getProdExtra();
				// This line must run after data, status and mode are assigned, because flags is
				// parsed from those three fields; moving it earlier would parse stale values.
				profile.flags = ConstructionForm.parseConstructionForms(profile.data, profile.status, profile.mode);
			}
		}).build();
	}
}
