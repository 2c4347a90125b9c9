package device.protocol.command;

/**
 * Exposes the tag and subtag pair that Request.matchesResponse compares to pair a response with its
 * request.
 */
public interface Tagged {
    byte getTag();

    byte getSubtag();
}
