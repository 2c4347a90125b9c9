package device.frame.entry;

import e.a.a.a.crypto.Packet;

/**
 * Adds no members to Packet. Implementors parse in write and serialize in readBytes.
 */
public interface ProtocolEntry extends Packet {
}
