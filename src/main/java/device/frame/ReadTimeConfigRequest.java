/*
 * Builds the parameterless time-configuration read request.
 */
package device.frame;

public class ReadTimeConfigRequest extends RequestFrame {
    public ReadTimeConfigRequest() {
        super(Command.READ_TIME_CONFIG);
    }
}
