package shared.lib.core.nfc.pipe;

/**
 * The data behind a pipe file: a write hands a frame on, a read takes the next frame (null if none).
 */
public interface Pipe {

    byte[] read();

    boolean write(byte[] data);
}
