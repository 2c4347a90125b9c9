/*
 * Holds a frame's id, length, body and optional header, plus a raw buffer and its size. create
 * gives a new four-byte zeroed buffer and leaves size at 0; fromBytes sets size from the given
 * array's length and keeps the result of ByteUtils.copy on that array as the buffer. The header
 * stays null until setHeader is called, and length is stored as given rather than taken from body.
 */
package app.protocol;

import de.ixnora.android.device.annotation.DomAction;

import app.crypto.ByteUtils;

@DomAction
public final class Frame {

    private byte[] buffer;
    private int id;
    private int length;
    private byte[] body;
    private byte[] header;
    private int size;

    private Frame(int id, int length, byte[] body) {
        // Frames made by create get four zero bytes as buffer and keep size at 0.
        this.buffer = new byte[4];
        this.id = id;
        this.length = length;
        this.body = body;
    }

    public static Frame create(int id, int length, byte[] body) {
        return new Frame(id, length, body);
    }

    public static Frame fromBytes(byte[] frame, int id, int length, byte[] body) {
        return new Frame(frame, id, length, body);
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public byte[] getBody() {
        return body;
    }

    public int getSize() {
        return size;
    }

    public int getLength() {
        return length;
    }

    public int getId() {
        return id;
    }

    public byte[] getHeader() {
        return header;
    }

    public void setHeader(byte[] header) {
        this.header = header;
    }

    private Frame(byte[] frame, int id, int length, byte[] body) {
        // frame.length is read first, so a null frame throws NullPointerException here.
        this.size = frame.length;
        this.buffer = ByteUtils.copy(frame);
        this.id = id;
        this.length = length;
        this.body = body;
    }
}
