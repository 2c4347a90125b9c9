/*
 * Directory node of the emulated file system: it holds child nodes keyed by fileId and refuses
 * every read and write.
 */
package de.ixnora.android.nfc.hce.filesystem;

import android.util.SparseArray;

public class DedicatedFile extends FileNode {

    public final SparseArray<FileNode> children;

    public DedicatedFile(int fileId, FileNode... children) {
        super(fileId);
        this.type = FileType.DF;

        this.children = new SparseArray<>();

        if (children != null) {
            for (FileNode child : children) {
                // A later child with the same fileId replaces an earlier one, and a null element
                // would throw when child.fileId is read.
                this.children.put(child.fileId, child);
            }
        }
    }

    /**
     * Returns null for an unknown id, which FileSystem.select treats as not found.
     */
    public FileNode getChild(int childId) {
        return children.get(childId);
    }

    @Override
    public byte[] read(int offset, int length) {
        return null;
    }

    @Override
    public boolean write(int offset, byte[] data) {
        return false;
    }
}
