/*
 * Converts a ResultWrapper holding DeviceSettings into a request exchange that writes those
 * settings as a ConfigEntry inside a WriteGarantDeviceParametersRequest.
 */
package app.protocol.codec;

import app.protocol.ResultWrapper;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.frame.WriteGarantDeviceParametersRequest;
import device.frame.entry.ConfigEntry;
import device.model.DeviceSettings;

final public class ScheduleEncoder implements RequestConverter<ResultWrapper> {
	@Override
	final public Class<ResultWrapper> getModelClass() {
		return ResultWrapper.class;
	}

	@Override
	final public FrameExchange toCommand(SessionRouter sessionRouter, ResultWrapper model) {
		DeviceSettings settings = model.result;
		// Rotation, brightness and operating mode are sent by their code fields, and access time
		// by its time field. If any of those four getters returns null, building the entry throws
		// a NullPointerException.
		ConfigEntry entry = new ConfigEntry(
				settings.isRfid(),
				settings.isPin(),
				settings.getDisplayRotation().code,
				settings.getAccessTime().time,
				settings.getDisplayBrightness().code,
				settings.getOperatingMode().code,
				settings.getPinMinLength(),
				settings.getPinMaxLength(),
				settings.isPadBacklight()
		);
		return FrameRequest.builderWithRequest(sessionRouter,
				new WriteGarantDeviceParametersRequest(entry)
		).build();
	}
}
