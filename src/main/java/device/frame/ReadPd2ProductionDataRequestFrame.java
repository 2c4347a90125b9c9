/*
 * Builds a request frame for the READ_PD2_PRODUCTION_DATA command and passes no payload data.
 */
package device.frame;

public class ReadPd2ProductionDataRequestFrame extends RequestFrame {

    public ReadPd2ProductionDataRequestFrame() {
        super(Command.READ_PD2_PRODUCTION_DATA);
    }
}
