package de.ixnora.android.nfc.hce.handler;

import de.ixnora.android.nfc.hce.apdu.CommandApdu;
import de.ixnora.android.nfc.hce.apdu.ResponseApdu;
import de.ixnora.android.nfc.hce.filesystem.FileSystem;

/**
 * Answers one kind of command APDU on the shared file system.
 */
public abstract class CommandHandler {

    protected final FileSystem fileSystem;

    public CommandHandler(FileSystem fileSystem) {
        this.fileSystem = fileSystem;
    }

    public abstract ResponseApdu process(CommandApdu command);
}
