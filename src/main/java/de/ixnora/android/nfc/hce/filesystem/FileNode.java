/*
 * Abstract node of the emulated file system. Subclasses set type in their constructors, and
 * FileSystem checks that type before it calls read or write.
 */
package de.ixnora.android.nfc.hce.filesystem;

public abstract class FileNode {

    public int fileId = 0;
    public FileType type = FileType.UNDEFINED;

    public FileNode(int fileId) {
        this.fileId = fileId;
    }

    public abstract byte[] read(int offset, int length);

    public abstract boolean write(int offset, byte[] data);
}
