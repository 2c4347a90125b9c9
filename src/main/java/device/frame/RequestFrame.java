/*
 * Base for outgoing frames. Its constructors set the command byte and pass the payload to write
 * when one is given. Subclasses that build their payload themselves call the Command-only
 * constructor first, then call write.
 */
package device.frame;

public class RequestFrame<R extends ResponseFrame> extends Layer7Frame {
    /**
     * Matches on the command byte alone, so any reply carrying the same opcode is accepted.
     */
    public boolean matchesResponse(R response) {
        return getCommand() == response.getCommand();
    }

    public RequestFrame(Command command) {
        // A null payload skips write, leaving payload setup to the subclass.
        this(command, null);
    }

    public RequestFrame(Command command, byte[] payload) {
        this(command.command, payload);
    }

    /**
     * All constructors end up here, so the command is always set before any payload is written.
     */
    public RequestFrame(byte command, byte[] payload) {
        setCommand(command);
        if (payload != null) {
            write(payload);
        }
    }

    @Override
    public final boolean isResponse() {
        return false;
    }
}
