/*
 * Builds the parameterless request for the ENIQ_PRO production-data read.
 */
package device.frame;

public class ReadEniqProProductionDataRequest extends RequestFrame {

    public ReadEniqProProductionDataRequest() {
        super(Command.READ_ENIQ_PRO_PRODUCTION_DATA);
    }
}
