/*
 * Queries the device's permissions count with a ReadPermissionsCountRequest. When the response
 * arrives, the callback stores the current count as the range's minValue and the reported max as
 * its maxValue. The ShortRange is the output of this exchange.
 */
package app.protocol.codec;

import app.protocol.ShortRange;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.frame.ReadPermissionsCountRequest;
import device.frame.ReadPermissionsCountResponse;

public class InfoRequestConverter implements RequestConverter<ShortRange> {

    @Override
    public Class<ShortRange> getModelClass() {
        return ShortRange.class;
    }

    @Override
    public FrameExchange toCommand(SessionRouter sessionRouter, ShortRange range) {
        return FrameRequest.builderWithRequest(sessionRouter, new ReadPermissionsCountRequest())
                .setCallback(new FrameRequest.ResponseCallback<ReadPermissionsCountResponse>() {
                    @Override
                    public void onResponse(ReadPermissionsCountResponse response) {
                        range.minValue = response.getCount();
                        range.maxValue = response.getMax();
                    }
                }).build();
    }

}
