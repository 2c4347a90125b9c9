/*
 * Splits the permissions reply into 18-byte CounterEntry records that follow a two-byte header,
 * dropping slots that are all zeros.
 */
package device.frame;

import device.frame.entry.CounterEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReadPermissionsResponse extends ResponseFrame {
    private static final int HEADER_SIZE = 2;
    private final List<CounterEntry> permissions = new ArrayList<>();

    @Override
    public void write(byte[] data) {
        super.write(data);

        // Byte 1 holds the entry count as a signed byte, so a value above 127 reads as negative
        // and the loop does not run.
        int numberOfPermissions = data[1];
        // Entries start at offsets 2, 20, 38 and so on. The data must hold 2 + 18 × count bytes,
        // or arraycopy throws.
        for (int i = HEADER_SIZE; i < HEADER_SIZE + numberOfPermissions * 18; i = i + 18) {
            byte[] payload = new byte[18];
            System.arraycopy(data, i, payload, 0, 18);

            // if the array is filled with zeros skip this entry
            if (Arrays.equals(payload, new byte[18])) {
                continue;
            }

            // Each kept slot is parsed by its own CounterEntry, in reply order.
            CounterEntry permissionEntry = new CounterEntry();
            permissionEntry.write(payload);
            permissions.add(permissionEntry);
        }

    }

    public List<CounterEntry> getPermissions() {
        return permissions;
    }
}
