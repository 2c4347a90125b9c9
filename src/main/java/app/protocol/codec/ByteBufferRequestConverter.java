/*
 * Packs five ProtocolHeader values into a fixed 8-byte array and sends it as a
 * WriteMultiConfigRequest with no callback. The layout is set by absolute offsets, not by write
 * order.
 */
package app.protocol.codec;

import app.protocol.ProtocolHeader;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.frame.WriteMultiConfigRequest;

import java.nio.ByteBuffer;

/**
 * Converts a {@link ProtocolHeader} into a {@link WriteMultiConfigRequest} command.
 */
public class ByteBufferRequestConverter implements RequestConverter<ProtocolHeader> {

    @Override
    public Class<ProtocolHeader> getModelClass() {
        return ProtocolHeader.class;
    }

    @Override
    public FrameExchange toCommand(SessionRouter sessionRouter, ProtocolHeader settings) {
        // The absolute puts leave the buffer position alone, and array() returns the whole backing
        // array. The flags go at byte 0, bytes 1 to 3 stay zero, and type, address, channel and
        // mode fill bytes 4 to 7.
        byte[] array = ByteBuffer.allocate(8)
                .put(0, settings.getFlags())
                .put(4, settings.getType())
                .put(5, settings.getAddress())
                .put(6, settings.getChannel())
                .put(7, settings.getMode())
                .array();
        return FrameRequest.builderWithRequest(sessionRouter, new WriteMultiConfigRequest(array)).build();
    }
}
