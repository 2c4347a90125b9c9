package device.protocol.command;

/**
 * Exposes the tag and subtag pair that Request.matches compares to pair a response with its
 * request.
 */
public interface Tagged {
    byte getTag();

    byte getSubtag();
}
