/*
 * Wraps the chunk bytes from FirmwareChunk.getChunk in an UploadFirmwareChunkRequestFrame. It
 * sends them without a callback, one exchange per chunk.
 */
package app.protocol.codec;

import app.protocol.FirmwareChunk;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.frame.UploadFirmwareChunkRequestFrame;

public final class ValueRequestConverter implements RequestConverter<FirmwareChunk> {

    @Override
    public Class<FirmwareChunk> getModelClass() {
        return FirmwareChunk.class;
    }

    @Override
    public FrameExchange toCommand(SessionRouter sessionRouter, FirmwareChunk firmwareChunk) {
        return FrameRequest.builderWithRequest(sessionRouter, new UploadFirmwareChunkRequestFrame(firmwareChunk.getChunk()))
                .build();
    }
}
