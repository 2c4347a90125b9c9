/*
 * Handles SELECT in two modes. By AID, it only compares the data with the configured AID and
 * leaves the selection unchanged. By path, it calls FileSystem.select for each two-byte id in
 * turn.
 */
package de.ixnora.android.nfc.hce.handler;

import de.ixnora.android.nfc.hce.filesystem.FileSystem;
import de.ixnora.android.nfc.hce.apdu.CommandApdu;
import de.ixnora.android.nfc.hce.apdu.ResponseApdu;
import common.util.HexFormatter;

final class SelectHandler extends CommandHandler {

    private final String aid;

    SelectHandler(FileSystem fileSystem, String aid) {
        super(fileSystem);
        this.aid = aid;
    }

    @Override
    public ResponseApdu process(CommandApdu command) {
        byte[] commandData = command.getData();
        if (command.getP1() == 0x04 && command.getP2() == 0x00) {
            // select by AID
            boolean isTargetAid = commandData != null && aid.equalsIgnoreCase(HexFormatter.toHex(commandData));
            // A missing data field or any other AID returns 0x6A82.
            return new ResponseApdu(!isTargetAid ? (short) 0x6A82 : (short) 0x9000);

        } else if (command.getP1() == 0x08 && command.getP2() == 0x00) {
            // select by path: two bytes per file id, low byte first
            int count = commandData != null ? commandData.length / 2 : 0;
            for (int i = 0; i < count; i++) {
                // Example: data 00 3F 11 47 selects 0x3F00 and then 0x4711; a trailing odd byte is
                // ignored.
                short fileId = (short) ((commandData[i * 2] & 0xFF) | (commandData[i * 2 + 1] << 8));
                // The path stops at the first unknown id, but the steps before it have already
                // moved the current node.
                if (!fileSystem.select(fileId)) {
                    return new ResponseApdu((short) 0x6A82);
                }
            }
            return new ResponseApdu((short) 0x9000);

        } else {
            // Any other P1 and P2 combination is answered with 0x6A81.
            return new ResponseApdu((short) 0x6A81);
        }
    }
}
