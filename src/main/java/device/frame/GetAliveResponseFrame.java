/*
 * Parses an alive response into a FullAliveEntry after dropping the first byte of the data.
 */
package device.frame;

import device.frame.entry.AliveEntry;

import java.util.Arrays;

/**
 * Class for holding information for Alive response frames.
 */
public final class GetAliveResponseFrame extends ResponseFrame {

    // longer responses carry a full alive entry
    private static final int FULL_ALIVE_SIZE = 62;

    private FullAliveEntry aliveEntry;

    @Override
    public void parse(byte[] data) {
        super.parse(data);

        byte[] f7Data = Arrays.copyOfRange(data, 1, data.length);

        // Data longer than 62 bytes is decoded as a full entry. Shorter data only fills an
        // AliveEntry, which is then wrapped, so getAliveEntry returns a FullAliveEntry after any
        // parse.
        if (data.length > FULL_ALIVE_SIZE) {
            aliveEntry = new FullAliveEntry();
            aliveEntry.parse(f7Data);
        } else {
            final AliveEntry ae = new AliveEntry();
            ae.parse(f7Data);
            aliveEntry = new FullAliveEntry(ae);
        }
    }

    public FullAliveEntry getAliveEntry() {
        return aliveEntry;
    }

    @Override
    public String toString() {
        return "GetAliveResponseFrame{" +
                "aliveEntry=" + aliveEntry +
                '}';
    }
}
