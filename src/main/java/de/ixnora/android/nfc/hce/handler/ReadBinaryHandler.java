/*
 * Handles READ BINARY by reading from whatever node FileSystem currently has selected.
 */
package de.ixnora.android.nfc.hce.handler;

import de.ixnora.android.nfc.hce.filesystem.FileSystem;
import de.ixnora.android.nfc.hce.apdu.CommandApdu;
import de.ixnora.android.nfc.hce.apdu.ResponseApdu;

final class ReadBinaryHandler extends CommandHandler {

    ReadBinaryHandler(FileSystem fileSystem) {
        super(fileSystem);
    }

    @Override
    public ResponseApdu process(CommandApdu command) {
        // P1 of exactly 0x80 is rejected with 0x6A81 and nothing is read.
        if (command.getP1() == (byte) 0x80) {
            // short EF identifier.
            return new ResponseApdu((short) 0x6A81);

        } else {
            // P1 and P2 form a big-endian offset, e.g. P1 0x01 and P2 0x02 give 258.
            int offset = (command.getP1() & 0xFF) << 8 | (command.getP2() & 0xFF);

            // Le is -1 when the command carries no Le byte.
            int length = command.getLe();
            byte[] data = fileSystem.read(offset, length);
            // A null read, as when the current node is not an EF_PIPE, yields 0x6986 with no data;
            // otherwise 0x9000 with the bytes.
            return new ResponseApdu(data == null ? (short) 0x6986 : (short) 0x9000, data);
        }
    }
}
