/*
 * Converts a TimeProfile into a request exchange that sends a ReadDeviceParametersRequest. The
 * callback rebuilds a PermissionSettings from the returned DeviceParametersEntry and stores it in
 * the profile's schedule field. SettingsEncoder reads the same seventeen PermissionSettings values
 * in the same order when it builds a DeviceParametersEntry, so a change to one mapping usually
 * needs the matching change in the other.
 */
package app.protocol.codec;

import app.protocol.TimeProfile;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.exchange.FrameRequest.ResponseCallback;
import device.frame.ReadDeviceParametersRequest;
import device.frame.ReadDeviceParametersResponse;
import device.frame.entry.DeviceParametersEntry;
import device.model.FeatureUnlock;
import device.model.PermissionSettings;

public class SessionEncoder implements RequestConverter<TimeProfile> {
	@Override
	public Class<TimeProfile> getModelClass() {
		return TimeProfile.class;
	}

	@Override
	public FrameExchange toCommand(SessionRouter sessionRouter, TimeProfile schedule) {
		return FrameRequest.builderWithRequest(sessionRouter,
				new ReadDeviceParametersRequest()
		).setCallback(new ResponseCallback<ReadDeviceParametersResponse>() {
			@Override
			final public void onResponse(ReadDeviceParametersResponse response) {
				DeviceParametersEntry entry = response.getDeviceParameters();
				// Mapping: access time goes to mode, rfid to locked, pin to enabled, and display
				// rotation and brightness to authorization mode and special function. Pad
				// backlight goes to paired, and the remaining entry values fill rank through
				// priority in order. The feature-unlock value is wrapped in a FeatureUnlock.
				schedule.schedule = PermissionSettings.newBuilder()
						.setMode(entry.getAccessTime())
						.setLocked(entry.isRfid())
						.setEnabled(entry.isPin())
						.setAuthorizationMode(entry.getDisplayRotation())
						.setSpecialFunction(entry.getDisplayBrightness())
						.setPaired(entry.isPadBacklight())
						.setRank(entry.getUcEventOutputLevel())
						.setWeeklyScheduleId(entry.getEventOutputAction())
						.setDeviceState(new FeatureUnlock(entry.getFeatureUnlock()))
						.setFlags(entry.getDeviceServiceTests())
						.setOffset(entry.getPinMinLength())
						.setCounter(entry.getPinLengthMinForce())
						.setStatus(entry.getPinMaxLength())
						.setLevel(entry.getPinLengthMaxForce())
						.setSlot(entry.getTouchSkipValue())
						.setIndex(entry.getTouchDiffValue())
						.setPriority(entry.getFutureUse())
						.build();
			}
		}).build();
	}
}
