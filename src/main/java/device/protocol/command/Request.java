/*
 * Frames a Command as a request by giving its payload a three-byte header of tag, subtag and
 * request length; responses are then matched on that tag pair.
 */
package device.protocol.command;

import device.frame.RequestFrame;

import java.nio.ByteBuffer;

public class Request extends RequestFrame<Response> implements Tagged {

    private final Command command;

    public Request(Command command) {
        this(command, new byte[0]);
    }

    /**
     * Static because it runs inside super(...), before this object exists; e.g. ENABLE_OSS with
     * payload {9} yields {2, 1, 1, 9}.
     */
    private static byte[] buildPayload(Command command, byte[] payload) {
        ByteBuffer buffer = ByteBuffer.allocate(3 + payload.length);
        buffer.put(command.tag);
        buffer.put(command.subtag);
        buffer.put(command.requestLength);
        buffer.put(payload);
        return buffer.array();
    }

    @Override
    public byte getTag() {
        return command.tag;
    }

    @Override
    public byte getSubtag() {
        return command.subtag;
    }

    // A response without tag and subtag (both -1) is accepted for any request.
    @Override
    public boolean matchesResponse(Response response) {
        // && binds tighter than ||, so the result is super's check combined with either an exact
        // tag and subtag match or the -1/-1 case.
        return super.matchesResponse(response) && (
                getTag() == response.getTag() && getSubtag() == response.getSubtag() ||
                        response.getTag() == -1 && response.getSubtag() == -1
        );
    }

    public Request(Command command, byte[] payload) {
        super(command.command, buildPayload(command, payload));
        this.command = command;
    }
}
