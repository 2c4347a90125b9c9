/*
 * Header fields for one protocol frame: type, flags, address, channel and mode. The short
 * constructor fills type with MAGIC and flags with VERSION. Both constructors set mode to
 * MODE_EXTENDED (3) when isExtended is true and to 0 otherwise.
 */
package app.protocol;

import de.ixnora.android.device.annotation.DomAction;

@DomAction
public class ProtocolHeader {
    public final static byte MAGIC = (byte) 0xa0;
    public final static byte VERSION = 2;

    public static final int MODE_EXTENDED = 3;

    private byte type;
    private byte flags;
    private byte address;
    private byte channel;
    private byte mode;

    public ProtocolHeader(byte address, byte channel, boolean isExtended) {
        this(MAGIC, VERSION, address, channel, isExtended);
    }

    public ProtocolHeader(byte type, byte flags, byte address, byte channel, boolean isExtended) {
        this.type = type;
        this.flags = flags;
        this.address = address;
        this.channel = channel;

        if (isExtended) {
            // The int constant fits a byte, so this compile-time constant assignment to the byte
            // field needs no cast.
            mode = MODE_EXTENDED;
        } else {
            mode = 0;
        }
    }

    public byte getType() {
        return type;
    }

    public byte getMode() {
        return mode;
    }

    public byte getFlags() {
        return flags;
    }

    public byte getChannel() {
        return channel;
    }

    public byte getAddress() {
        return address;
    }
}
