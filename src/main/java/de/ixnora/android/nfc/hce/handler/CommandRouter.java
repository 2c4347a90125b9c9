/*
 * Dispatches a parsed command APDU by its INS byte to a select, read-binary or update-binary
 * handler. All three share one FileSystem, so a SELECT by path changes which node later reads and
 * writes reach. Any other instruction gets status 0x6900.
 */
package de.ixnora.android.nfc.hce.handler;

import de.ixnora.android.nfc.hce.filesystem.FileSystem;
import de.ixnora.android.nfc.hce.apdu.CommandApdu;
import de.ixnora.android.nfc.hce.apdu.ResponseApdu;
import timber.log.Timber;

public final class CommandRouter extends CommandHandler {

    private final CommandHandler selectHandler;
    private final CommandHandler readBinaryHandler;
    private final CommandHandler updateBinaryHandler;

    public CommandRouter(FileSystem fs, String expectedAid) {
        super(fs);

        // expectedAid is compared case-insensitively with the hex form of the SELECT data, so its
        // letter case does not matter.
        selectHandler = new SelectHandler(fs, expectedAid);
        readBinaryHandler = new ReadBinaryHandler(fs);
        updateBinaryHandler = new UpdateBinaryHandler(fs);
    }

    @Override
    public ResponseApdu process(CommandApdu command) {
        ResponseApdu response = null;

        // getIns returns a signed byte, which is why the case constants are byte casts such as
        // (byte) 0xA4 rather than int literals.
        switch (command.getIns()) {
            case CommandApdu.INS_SELECT:

                Timber.d("Ins=CMD_SELECT");
                response = selectHandler.process(command);
                break;

            case CommandApdu.INS_READ_BINARY:

                Timber.d("Ins=CMD_READ_BINARY");
                response = readBinaryHandler.process(command);
                break;

            case CommandApdu.INS_UPDATE_BINARY:

                Timber.d("Ins=CMD_UPDATE_BINARY");
                response = updateBinaryHandler.process(command);
                break;

            default:

                Timber.d("unhandled instruction received! (Ins=0x%02X) => STATUS_COMMAND_NOT_ALLOWED", command.getIns());
                response = new ResponseApdu((short) 0x6900);
                break;
        }

        return response;
    }
}
