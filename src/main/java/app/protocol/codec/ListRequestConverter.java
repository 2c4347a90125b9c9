/*
 * Serializes every TransponderId in a PermissionAction into raw entry bytes, in list order, and
 * sends them with the action's flags as one WritePermissionsRequest. Access permissions become
 * full CounterEntry records that carry their authorization, time window, schedule and function
 * settings. Any other id becomes a bare KeyEntry holding only its payload.
 */
package app.protocol.codec;

import app.protocol.PermissionAction;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.frame.WritePermissionsRequest;
import device.frame.entry.CounterEntry;
import device.frame.entry.KeyEntry;
import device.model.AccessPermission;
import device.model.TransponderId;
import support.util.TimeUnits;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts a {@link PermissionAction} object into a {@link WritePermissionsRequest} command.
 */
public final class ListRequestConverter implements RequestConverter<PermissionAction> {

    @Override
    public Class<PermissionAction> getModelClass() {
        return PermissionAction.class;
    }

    @Override
    public FrameExchange toCommand(SessionRouter sessionRouter, PermissionAction list) {
        // The raw list holds the byte arrays from readBytes, not entry objects.
        List entryData = new ArrayList(list.permissions.size());

        for (TransponderId id : list.permissions) {
            // The subtype decides the record format. An AccessPermission also carries timing and
            // mode data, so it needs the longer CounterEntry.
            if (id instanceof AccessPermission) {
                AccessPermission accessPassage = (AccessPermission) id;
                // Start and end times go from milliseconds to device time units. The boolean is
                // true for the start and false for the end, so the two ends are converted
                // differently.
                entryData.add(new CounterEntry(id.type(), id.getPayload(),
                        accessPassage.authorizationMode(),
                        TimeUnits.millisToUnits(accessPassage.startTimeMillis(), true),
                        TimeUnits.millisToUnits(accessPassage.endTimeMillis(), false),
                        accessPassage.weeklyScheduleId(),
                        accessPassage.specialFunction(),
                        accessPassage.sps()).readBytes());
            } else {

                // Plain ids get only their payload, with no type, times or schedule.
                entryData.add(new KeyEntry(id.getPayload()).readBytes());
            }
        }
        // list.flags travels once for the whole batch, not once per entry.
        return FrameRequest.builderWithRequest(sessionRouter, new WritePermissionsRequest(entryData, list.flags)).build();
    }

}
