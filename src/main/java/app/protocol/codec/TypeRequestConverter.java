/*
 * Asks the device for all special transponders of the profile target's type. When the response
 * arrives, the callback sets the returned entries as the profile's rules. The ProfileAction is the
 * output of this exchange and changes only once it has finished.
 */
package app.protocol.codec;

import app.protocol.ProfileAction;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.frame.ReadAllSpecialTranspondersRequest;
import device.frame.ReadAllSpecialTranspondersResponse;

public class TypeRequestConverter implements RequestConverter<ProfileAction> {

    @Override
    public Class<ProfileAction> getModelClass() {
        return ProfileAction.class;
    }

    @Override
    public FrameExchange toCommand(SessionRouter sessionRouter, ProfileAction profile) {
        return FrameRequest.builderWithRequest(sessionRouter, new ReadAllSpecialTranspondersRequest(profile.target.getType()))
                .setCallback(new FrameRequest.ResponseCallback<ReadAllSpecialTranspondersResponse>() {
                    @Override
                    public void onResponse(ReadAllSpecialTranspondersResponse response) {
                        profile.setRules(response.getEntries());
                    }
                }).build();
    }

}
