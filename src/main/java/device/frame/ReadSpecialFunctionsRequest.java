/*
 * Builds the parameterless special-functions read request.
 */
package device.frame;

public class ReadSpecialFunctionsRequest extends RequestFrame {
    public ReadSpecialFunctionsRequest() {
        super(Command.READ_SPECIAL_FUNCTIONS);
    }
}
