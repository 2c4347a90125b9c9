/*
 * Tracks the selected node in a fixed tree: root 0x3F00 holds DF 0x4711, which holds the given
 * pipe node. select either jumps back to the root or moves down one level from the current DF.
 * read and write reach the current node only when it is an EF_PIPE, so a path must be selected
 * first.
 */
package de.ixnora.android.nfc.hce.filesystem;

import java.util.ArrayList;
import java.util.List;

public class FileSystem {

    private static final short ROOT_FILE_ID = 0x3F00;
    private static final short CURRENT_FILE_ID = 0x3FFF;

    private static final short PIPE_DF_ID = 0x4711;

    private final DedicatedFile root;

    private FileNode current;
    private List<Integer> history;

    public FileSystem(FileNode pipe) {
        this.root = new DedicatedFile(ROOT_FILE_ID, new DedicatedFile(PIPE_DF_ID, pipe));

        // Selecting the root here initialises current and history; select dereferences current and
        // history for any non-root id, so both must be set before use.
        select(ROOT_FILE_ID);
    }

    public boolean select(int fileId) {
        // 0x3FFF leaves the current selection unchanged and always succeeds.
        if (fileId == CURRENT_FILE_ID) {
            return true;
        }

        FileNode found = null;

        if (fileId == ROOT_FILE_ID) {
            found = root;
        } else if (current.type == FileType.DF) {
            DedicatedFile df = (DedicatedFile) current;
            FileNode child = df.getChild(fileId);
            if (child != null) {
                found = child;
            }
        }

        if (found != null) {
            current = found;
            if (found == root) {
                // Selecting the root starts a fresh history, and each other successful selection
                // appends its id.
                history = new ArrayList<>();
            } else {
                history.add(found.fileId);
            }
            return true;
        } else {
            return false;
        }
    }

    public byte[] read(int offset, int length) {
        // Offset and length are passed through unchanged; every other node type yields null.
        if (current.type == FileType.EF_PIPE) {
            return current.read(offset, length);
        } else {
            return null;
        }
    }

    public boolean write(int offset, byte[] data) {
        if (current.type == FileType.EF_PIPE) {
            return current.write(offset, data);
        } else {
            return false;
        }
    }
}
