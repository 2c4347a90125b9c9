/*
 * Builds the parameterless production-data request.
 */
package device.frame;

public class ReadProductionDataRequest extends RequestFrame {
    public ReadProductionDataRequest() {
        super(Command.READ_PRODUCTION_DATA);
    }
}
