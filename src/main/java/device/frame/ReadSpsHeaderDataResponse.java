/*
 * Decodes the SPS header reply into fixed-offset fields after the status byte. It holds two
 * single-byte values, a two-byte code length, two eight-byte blocks, a length byte, and a 32-byte
 * description area. A full parse needs 54 bytes. copyOfRange zero-pads the byte ranges when the
 * input is shorter, but the single-byte reads at indices 1, 2 and 21 throw if the input is too
 * short.
 */
package device.frame;

import app.crypto.ByteUtils;
import java.util.Arrays;

public class ReadSpsHeaderDataResponse extends ResponseFrame {
    private int interpreterVersion;
    private int activated;
    private int codeLength;
    private byte[] varDefaultVal;
    private byte[] timer;
    private int descriptionLength;
    private byte[] description;

    @Override
    public void write(byte[] data) {
        super.write(data);

        // Widening a signed byte keeps its sign, so 0xFF is stored as -1. The same applies to
        // activated and descriptionLength.
        interpreterVersion = data[1];
        activated = data[2];
        codeLength = ByteUtils.readInt(Arrays.copyOfRange(data, 3, 5));
        // varDefaultVal is bytes 5 to 12 and timer is bytes 13 to 20, eight bytes each.
        varDefaultVal = Arrays.copyOfRange(data, 5, 13);
        timer = Arrays.copyOfRange(data, 13, 21);
        descriptionLength = data[21];
        // Always copies 32 bytes whatever descriptionLength says, so callers must trim using that
        // length.
        description = Arrays.copyOfRange(data, 22, 54);
    }

    public int getActivated() {
        return activated;
    }

    public int getCodeLength() {
        return codeLength;
    }

    public byte[] getDescription() {
        return description;
    }

    public int getDescriptionLength() {
        return descriptionLength;
    }

    public int getInterpreterVersion() {
        return interpreterVersion;
    }

    public byte[] getTimer() {
        return timer;
    }

    public byte[] getVarDefaultVal() {
        return varDefaultVal;
    }

    @Override
    public String toString() {
        // Prints the byte-array fields as decimal lists.
        return "ReadSPSHeaderDataResponseFrame{" +
                "interpreterVersion=" + interpreterVersion +
                ", activated=" + activated +
                ", codeLength=" + codeLength +
                ", varDefaultVal=" + Arrays.toString(varDefaultVal) +
                ", timer=" + Arrays.toString(timer) +
                ", descriptionLength=" + descriptionLength +
                ", description=" + Arrays.toString(description) +
                '}';
    }

    /**
     * Returns an empty array whatever fields were parsed.
     */
    @Override
    public byte[] readBytes() {
        return new byte[0];
    }
}
