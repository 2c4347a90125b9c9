/*
 * Builds a request frame for the READ_PASSIVE_READERS_DATA command and passes no payload data.
 */
package device.frame;

public class ReadPassiveReadersRequestFrame extends RequestFrame {

    public ReadPassiveReadersRequestFrame() {
        super(Command.READ_PASSIVE_READERS_DATA);
    }
}
