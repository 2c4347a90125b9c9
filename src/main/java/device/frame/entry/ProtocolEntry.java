/*
 * Groups the fixed-layout entries under Packet, from which they take the write(byte[]) and
 * readBytes() pair they override.
 */
package device.frame.entry;

import app.crypto.Packet;

public interface ProtocolEntry extends Packet {
}
