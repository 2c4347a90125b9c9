/*
 * Builds the parameterless request for the number of stored permissions.
 */
package device.frame;

public final class ReadPermissionsCountRequest extends RequestFrame {
    public ReadPermissionsCountRequest() {
        super(Command.READ_PERMISSIONS_COUNT);
    }

    /**
     * Prints only the command, because this frame carries no payload.
     */
    @Override
    public String toString() {
        return "ReadPermissionsCountRequestFrame{" +
                "command=" + getCommand() +
                '}';
    }
}
