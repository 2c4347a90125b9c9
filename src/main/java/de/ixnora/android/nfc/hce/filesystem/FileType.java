/*
 * Node kinds; FileSystem passes read and write through only for EF_PIPE.
 */
package de.ixnora.android.nfc.hce.filesystem;

public enum FileType {
    UNDEFINED,
    DF,
    EF_STATIC,
    EF_PIPE,
}
