/*
 * Sends the ScheduleBuffer's bytes unchanged as a WriteSpecialFunctionsRequestFrame. It has no
 * callback, so the exchange only writes to the device.
 */
package app.protocol.codec;

import app.protocol.ScheduleBuffer;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.frame.WriteSpecialFunctionsRequestFrame;

public final class TimerRequestConverter implements RequestConverter<ScheduleBuffer> {

    @Override
    public Class<ScheduleBuffer> getModelClass() {
        return ScheduleBuffer.class;
    }

    @Override
    public FrameExchange toCommand(SessionRouter sessionRouter, ScheduleBuffer scheduleList) {
        return FrameRequest.builderWithRequest(sessionRouter, new WriteSpecialFunctionsRequestFrame(scheduleList.getBytes())).build();
    }
}
