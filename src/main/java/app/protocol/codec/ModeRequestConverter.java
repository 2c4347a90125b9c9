/*
 * Forwards the DataBlock's total length, buffer, index, size and data unchanged to
 * WriteProvisioningRequest.create. It sends the resulting write request without a callback.
 */
package app.protocol.codec;

import app.protocol.DataBlock;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.frame.WriteProvisioningRequest;

public final class ModeRequestConverter implements RequestConverter<DataBlock> {

    @Override
    public Class<DataBlock> getModelClass() {
        return DataBlock.class;
    }

    @Override
    public FrameExchange toCommand(SessionRouter sessionRouter, DataBlock dataBlock) {
        return FrameRequest.builderWithRequest(sessionRouter, WriteProvisioningRequest.create(
                dataBlock.getTotalLength(), dataBlock.getBuffer(),
                dataBlock.getIndex(), dataBlock.getSize(), dataBlock.getData())).build();
    }

}
