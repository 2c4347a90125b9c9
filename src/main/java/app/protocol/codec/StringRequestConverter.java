/*
 * Reads the SPS header data and copies it into a ReaderInfo when the response arrives. Several
 * values land in fields named differently from their source; for example, the interpreter version
 * goes to offset and the timer to payload. The name is decoded from the description bytes.
 */
package app.protocol.codec;

import app.protocol.ReaderInfo;
import app.session.SessionRouter;
import device.exchange.FrameExchange;
import device.exchange.FrameRequest;
import device.frame.ReadSpsHeaderDataRequest;
import device.frame.ReadSpsHeaderDataResponse;

import java.nio.charset.Charset;
import java.util.Arrays;

public class StringRequestConverter implements RequestConverter<ReaderInfo> {

    /**
     * The description bytes are decoded as US-ASCII, and any byte outside that range becomes a
     * replacement character.
     */
    private static final Charset ASCII_CHARSET = Charset.forName("US-ASCII");

    @Override
    public Class<ReaderInfo> getModelClass() {
        return ReaderInfo.class;
    }

    @Override
    public FrameExchange toCommand(SessionRouter sessionRouter, ReaderInfo serverInfo) {
        return FrameRequest.builderWithRequest(sessionRouter, new ReadSpsHeaderDataRequest())
                .setCallback(new FrameRequest.ResponseCallback<ReadSpsHeaderDataResponse>() {
                    @Override
                    public void onResponse(ReadSpsHeaderDataResponse response) {
                        serverInfo.offset = response.getInterpreterVersion();
                        // Only an activated value of exactly 1 counts as enabled. For example, 0
                        // or 2 both give false.
                        serverInfo.enabled = response.getActivated() == 1;
                        serverInfo.length = response.getCodeLength();
                        serverInfo.header = response.getVarDefaultVal();
                        serverInfo.payload = response.getTimer();
                        // Only the first getDescriptionLength bytes are decoded. For example, a
                        // length of 5 takes bytes 0 to 4. A length larger than the array pads with
                        // zero bytes, and a negative length throws.
                        serverInfo.name = new String(Arrays.copyOfRange(response.getDescription(), 0, response.getDescriptionLength()), ASCII_CHARSET);
                    }
                }).build();
    }

}
