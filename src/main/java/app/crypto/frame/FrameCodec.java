/*
 * Builds and parses plain frames whose layout is 5 destination bytes, 5 source bytes, then flags,
 * version and length bytes, then an optional 24-byte extra part, the payload and a trailing
 * signature. buildFrame produces CRC32-signed frames with no extra part. parseFrame splits
 * received bytes back into a Frame after a size check and a CRC check. parseChecked first compares
 * the counters of a counted response with those of the request Frame it answers, then hands over
 * to parseFrame. Neither parser decrypts the payload, and neither checks the 16-byte tag of
 * counted frames.
 */
package app.crypto.frame;

import de.ixnora.android.device.frames.exception.CounterException;
import de.ixnora.android.device.frames.exception.Crc32Exception;
import de.ixnora.android.device.frames.exception.SubcounterException;

import app.crypto.ByteUtils;
import device.frame.Layer7Frame;

import java.util.Arrays;

public class FrameCodec {

    /**
     * Written into the version byte at offset 11 of every frame that buildFrame produces.
     */
    static final int DEFAULT_VERSION = 0x0C; //12

    /**
     * The frame never carries an extra part, so dataLength is the payload length plus the 4 CRC
     * bytes. For example, a 6-byte payload gives a dataLength of 10. The CRC is computed over
     * headerBytes, so all other fields must be set before it.
     */
    public static Frame buildFrame(byte[] source, byte[] destination, byte flags,
                                   Layer7Frame payload) {
        Frame frame = new Frame();
        frame.source = source;
        frame.destination = destination;
        frame.flags = flags;
        frame.payload = payload.readBytes();
        frame.version = (byte) DEFAULT_VERSION;
        frame.extra = new byte[0];
        frame.dataLength = (byte) (frame.payload.length + 4);
        frame.signature = ByteUtils.crc32Bytes(frame.headerBytes());
        return frame;
    }

    /**
     * Flags sit at offset 10. A counted frame needs at least 55 bytes, which covers the 13 header
     * bytes, the 24 extra bytes and the 16 tag bytes with room left over.
     */
    private static boolean isWellFormed(byte[] frame) {
        if (frame.length < 19) {
            return false;
        }
        if ((frame[10] & Frame.FLAG_COUNTED) != 0) {
            return frame.length >= 55;
        }
        return true;

    }

    /**
     * Returns null for malformed output. Counters are compared only when the request was counted
     * and has an extra part and the response also sets FLAG_COUNTED. The counter is read
     * little-endian at offset 8 of the extra part and the subcounter at offset 12, the same
     * offsets Frame uses.
     */
    public static Frame parseChecked(Frame frame, byte[] output) throws
            CounterException,
            Crc32Exception,
            SubcounterException {
        // if counter is active:
        // check counter in device response
        // compare to internal counter memory

        if (!isWellFormed(output)) {
            return null;
        }

        if ((frame.flags & Frame.FLAG_COUNTED) != 0 && frame.extra.length > 0) {

            boolean isCounterUsed = (output[10] & Frame.FLAG_COUNTED) != 0;
            int extraLength = (isCounterUsed) ? 24 : 0;
            if (isCounterUsed) {
                byte[] extra = Arrays.copyOfRange(output, 13, 13 + extraLength);
                if (ByteUtils.readIntLittleEndian(extra, 8) != frame.getCounter()) {
                    throw new CounterException("Counter doesn't match");
                }
                if (ByteUtils.readIntLittleEndian(extra, 12) != frame.getSubcounter()) {
                    throw new SubcounterException("Subcounter doesn't match");
                }

            }
        }
        // The counter checks pass or are skipped before the CRC is checked here.
        return parseFrame(output);
    }

    /**
     * Returns null when the frame is too short or its length byte does not fit the data. It throws
     * only when the CRC of an uncounted frame is wrong.
     */
    public static Frame parseFrame(byte[] response) throws Crc32Exception {
        if (!isWellFormed(response)) {
            return null;
        }
        byte flags = response[10];
        boolean isCounterUsed = (flags & Frame.FLAG_COUNTED) != 0;
        int extraLength = (isCounterUsed) ? 24 : 0;
        // A counted frame ends in a 16-byte tag, and any other frame ends in a 4-byte CRC32 of
        // everything before it.
        int signatureLength = (isCounterUsed) ? 16 : 4;

        byte[] header = Arrays.copyOfRange(response, 0, response.length - (signatureLength));
        byte[] signature = Arrays.copyOfRange(response, response.length - (signatureLength), response.length);
        // The tag of a counted frame cannot be checked here without a key, so it is accepted as
        // received.
        if (!isCounterUsed && !Arrays.equals(ByteUtils.crc32Bytes(header), signature)) {
            throw new Crc32Exception("CRC32 is incorrect");
        }

        byte[] extra = new byte[extraLength];
        if (isCounterUsed) {
            extra = Arrays.copyOfRange(response, 13,  13 + extraLength);
        }


        byte dataLength = response[12];
        // The length byte is read as 0–255. For example, a counted frame with dataLength 44 gives
        // 44 − 24 − 16 = 4 payload bytes.
        int payloadSize = (dataLength & 0xFF) - extraLength - signatureLength;
        if (payloadSize < 0 || 13 + extraLength + payloadSize > response.length) {
            return null;
        }
        // The payload is copied as received, without decryption.
        byte[] encryptedPayload = new byte[payloadSize];
        System.arraycopy(response, 13 + extraLength, encryptedPayload, 0, payloadSize);



        Frame frame = new Frame();
        frame.destination = Arrays.copyOfRange(response, 0, 5);
        frame.source = Arrays.copyOfRange(response, 5, 10);
        frame.flags = flags;
        frame.version = response[11];
        frame.dataLength = response[12];
        frame.payload = encryptedPayload;
        frame.extra = extra;
        frame.signature = signature;
        return frame;
    }

}
