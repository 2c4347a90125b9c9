/*
 * Handles UPDATE BINARY by writing the command's data field to the currently selected node through
 * FileSystem. It answers 0x9000 on success and 0x6986 when the write is refused.
 */
package de.ixnora.android.nfc.hce.handler;

import de.ixnora.android.nfc.hce.filesystem.FileSystem;
import de.ixnora.android.nfc.hce.apdu.CommandApdu;
import de.ixnora.android.nfc.hce.apdu.ResponseApdu;

final class UpdateBinaryHandler extends CommandHandler {

    UpdateBinaryHandler(FileSystem fileSystem) {
        super(fileSystem);
    }

    @Override
    public ResponseApdu process(CommandApdu command) {
        if (command.getP1() == (byte) 0x80) {
            // short EF identifier.
            return new ResponseApdu((short) 0x6A81);

        } else {
            // Big-endian offset from P1 and P2, e.g. 0x00 and 0x10 give 16.
            int offset = (command.getP1() & 0xFF) << 8 | (command.getP2() & 0xFF);

            // getData is null when the APDU has no data field, and that null is passed on to the
            // write.
            boolean success = fileSystem.write(offset, command.getData());
            return new ResponseApdu(success ? (short) 0x9000 : (short) 0x6986);
        }
    }
}
