package device.protocol.command;

import device.frame.ResponseFrame;

/**
 * Reads tag and subtag from bytes 1 and 2 of the parsed frame.
 */
public class Response extends ResponseFrame implements Tagged {
    private byte tag;
    private byte subtag;

    @Override
    public void parse(byte[] bytes) {
        super.parse(bytes);
        // Shorter frames get -1 for both, which Request.matchesResponse treats as a match for any request.
        if (bytes.length < 3) {
            tag = (byte) -1;
            subtag = (byte) -1;
        } else {
            tag = bytes[1];
            subtag = bytes[2];
        }
    }

    @Override
    public byte getTag() {
        return tag;
    }

    @Override
    public byte getSubtag() {
        return subtag;
    }

}
