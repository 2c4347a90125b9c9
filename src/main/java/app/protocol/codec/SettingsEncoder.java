/*
 * Converts a PeriodAction holding PermissionSettings into a request exchange that writes those
 * settings as a DeviceParametersEntry in a WriteDeviceParametersRequest.
 */
package app.protocol.codec;

import app.protocol.PeriodAction;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.frame.WriteDeviceParametersRequest;
import device.frame.entry.DeviceParametersEntry;
import device.model.PermissionSettings;

final public class SettingsEncoder implements RequestConverter<PeriodAction> {
	@Override
	final public Class<PeriodAction> getModelClass() {
		return PeriodAction.class;
	}

	@Override
	final public FrameExchange toCommand(SessionRouter sessionRouter, PeriodAction model) {
		PermissionSettings settings = model.period;
		// The arguments follow the order in which SessionEncoder maps entry getters into
		// PermissionSettings. The device state is unwrapped with getValue, so a null device state
		// throws here.
		DeviceParametersEntry entry = new DeviceParametersEntry(
				settings.getMode(),
				settings.isLocked(),
				settings.isEnabled(),
				settings.getAuthorizationMode(),
				settings.getSpecialFunction(),
				settings.isPaired(),
				settings.getRank(),
				settings.getWeeklyScheduleId(),
				settings.getDeviceState().getValue(),
				settings.getFlags(),
				settings.getOffset(),
				settings.getCounter(),
				settings.getStatus(),
				settings.getLevel(),
				settings.getSlot(),
				settings.getIndex(),
				settings.getPriority()
		);
		return FrameRequest.builderWithRequest(sessionRouter,
				new WriteDeviceParametersRequest(entry)
		).build();
	}
}
