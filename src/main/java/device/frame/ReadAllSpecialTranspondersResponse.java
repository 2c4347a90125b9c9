/*
 * Parses a reply that holds a two-byte header followed by ten-byte special-transponder entries,
 * turning each entry into a PermissionTemplate. Entries are added to one list that lives as long
 * as the object, so every write call appends to it.
 */
package device.frame;

import device.model.PermissionTemplate;
import java.util.ArrayList;
import java.util.List;

public class ReadAllSpecialTranspondersResponse extends ResponseFrame {
    private static final int ENTRY_SIZE = 10;
    private List<PermissionTemplate> entries = new ArrayList<>();

    @Override
    public void write(byte[] data) {
        super.write(data);

        // Integer division drops a trailing partial entry. For example, 25 bytes give (25-2)/10 =
        // 2 entries, and inputs shorter than 12 bytes give none.
        int numberOfEntries = (data.length - 2) / ENTRY_SIZE;

        for (int i = 0; i < numberOfEntries; i++) {
            // Each entry is laid out as mode byte, function byte, seven-byte media id, and type
            // byte, so entry 1 starts at offset 12.
            int index = 2 + i * ENTRY_SIZE;
            byte authorizationMode = data[index];
            byte specialFunction = data[index + 1];
            byte[] lockingMediaId = new byte[7];
            System.arraycopy(data, index + 2, lockingMediaId, 0, 7);
            byte type = data[index + 9];
            entries.add(PermissionTemplate.newBuilder()
                    .setAuthorizationMode(authorizationMode)
                    .setSpecialFunction(specialFunction)
                    .setLockingMediaId(lockingMediaId)
                    .setType(type)
                    .build());
        }
    }

    public List<PermissionTemplate> getEntries() {
        return entries;
    }
}
