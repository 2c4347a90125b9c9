/*
 * Leaf node backed by a Pipe: read ignores offset and length, and write ignores offset, going
 * straight to the pipe.
 */
package de.ixnora.android.nfc.hce.filesystem;

import shared.lib.core.nfc.pipe.Pipe;

public class ElementaryFile extends FileNode {

    private final Pipe pipe;

    public ElementaryFile(int fileId, Pipe pipe) {
        super(fileId);
        this.type = FileType.EF_PIPE;

        this.pipe = pipe;
    }

    @Override
    public byte[] read(int offset, int length) {
        return pipe.read();
    }

    @Override
    public boolean write(int offset, byte[] data) {
        return pipe.write(data);
    }
}
