/*
 * Encodes outgoing frames and decodes incoming ones using the secret held by a KeyHandle. encode
 * uses the source and destination set beforehand. Counted frames get a 24-byte extra part with the
 * counter values and a tag from CryptoPrimitives, while other frames get a CRC32. When FLAG_SIGNED
 * is set, the payload is run through the xsalsa20 stream with the extra part as the nonce. decode
 * reverses this: it checks the tag or CRC and the counters of responses, then applies the same
 * stream to recover the payload. The static helpers read the layer-7 content of an already decoded
 * frame.
 */
package app.crypto.frame;

import de.ixnora.android.device.frames.exception.CounterException;
import de.ixnora.android.device.frames.exception.Crc32Exception;
import de.ixnora.android.device.frames.exception.SignatureException;
import de.ixnora.android.device.frames.exception.SubcounterException;

import app.crypto.ByteUtils;
import app.crypto.primitives.CryptoPrimitives;
import device.frame.FrameFactory;
import device.frame.Layer7Frame;
import device.model.KeyHandle;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

public class SecureFrameCodec {

    private final Random random = new SecureRandom();
    private final KeyHandle keyHandle;
    /**
     * Stays null until setDestination runs. hasDestination reports this, and RequestScheduler uses
     * it to decide whether decode skips the tag check.
     */
    private byte[] source;
    private byte[] destination;

    public SecureFrameCodec(KeyHandle keyHandle) {
        this.keyHandle = keyHandle;
    }

    /**
     * Payload byte 0 is the frame type and byte 1 a body length. For example, {5, 3, a, b, c, …}
     * yields type 5 with body a, b, c.
     */
    public static Layer7Frame toLayer7Frame(Frame frame) {
        byte[] payload = frame.payload;
        return FrameFactory.create(
                payload[0],
                Arrays.copyOfRange(payload, 2, 2 + (payload[1] & 0xFF)),
                isResponse(frame)
        );
    }

    /**
     * Returns the first body byte, which follows the type and length bytes.
     */
    public static int getResponseCode(Frame frame) {
        if (!isResponse(frame)) {
            throw new IllegalAccessError("Should be used with response only");
        }
        return frame.payload[2];
    }

    public static boolean isResponse(Frame frame) {
        return ((frame.flags & Frame.FLAG_RESPONSE) != 0);
    }

    /**
     * Checks only integrity. Counted frames need a matching tag under the current secret, and
     * other frames need a matching CRC32. A frame with a flag that needs a key fails when no
     * secret is held.
     */
    public boolean verifyFrame(byte[] response) {
        byte flags = response[10];
        boolean isMac = (flags & Frame.FLAG_SIGNED) != 0;
        boolean isCounterUsed = (flags & Frame.FLAG_COUNTED) != 0;
        // Returns false here when the frame needs a key but no secret is held.
        if ((isCounterUsed || isMac) && !keyHandle.hasSecret()) {
            return false;
        }
        int signatureLength = (isCounterUsed) ? 16 : 4;
        byte[] header = Arrays.copyOfRange(response, 0, response.length - (signatureLength));
        byte[] signature = Arrays.copyOfRange(response, response.length - (signatureLength), response.length);

        // A tag mismatch returns false at once, and a counted frame that passes skips the CRC
        // branch below.
        if (isCounterUsed && !Arrays.equals(CryptoPrimitives.computeTag(header, keyHandle.getSecret()), signature)) {
            return false;
        }

        if (!isCounterUsed) {
            return Arrays.equals(ByteUtils.crc32Bytes(header), signature);
        }
        return true;
    }

    public boolean hasDestination() {
        return destination != null;
    }

    /**
     * Returns null when a key is needed but no handle exists. The counter and subcounter are
     * written into the extra part only for counted frames.
     */
    public Frame encode(byte[] payload, byte flags, int counter, int subcounter) {

        Frame frame = new Frame();
        boolean isMac = (flags & Frame.FLAG_SIGNED) != 0;
        boolean isCounted = (flags & Frame.FLAG_COUNTED) != 0;

        // encryption or counting needs a key context
        if ((isCounted || isMac) && keyHandle == null) {
            return null;
        }

        int extraLength = (isCounted) ? 24 : 0;
        int signatureLength = (isCounted) ? 16 : 4;

        frame.source = source;
        frame.destination = destination;
        frame.flags = flags;
        frame.version = (byte) 12;
        // The cast keeps only the low 8 bits. For example, a counted 10-byte payload gives 16 + 24
        // + 10 = 50.
        frame.dataLength = (byte) (signatureLength + extraLength + payload.length);
        if (isCounted) {
            byte[] nonce = new byte[8];
            random.nextBytes(nonce);
            // The buffer holds 24 bytes: the prefix, the counter, the subcounter and 8 random
            // bytes. It fills exactly only when the prefix is 8 bytes. Reversing the bytes of each
            // int in this big-endian buffer stores them little-endian at offsets 8 and 12, where
            // Frame reads them.
            frame.extra = ByteBuffer.allocate(extraLength)
                    .put(ByteUtils.randomPrefix())
                    .putInt(Integer.reverseBytes(counter))
                    .putInt(Integer.reverseBytes(subcounter))
                    .put(nonce)
                    .array();
        } else {
            frame.extra = new byte[extraLength];
        }

        // Sealing must precede the signature, because headerBytes includes the payload, so the tag
        // or CRC covers the stream-transformed bytes.
        if (isMac) {
            frame.payload = CryptoPrimitives.seal(payload, frame.extra, keyHandle.getSecret());
        } else {
            frame.payload = payload;
        }
        // The tag derivation takes its nonce from the header bytes after offset 13, which begin
        // with the random extra part. A fresh extra part therefore gives each frame a fresh
        // one-time key.
        if (isCounted) {
            frame.signature = CryptoPrimitives.computeTag(frame.headerBytes(), keyHandle.getSecret());
        } else {
            frame.signature = ByteUtils.crc32Bytes(frame.headerBytes());
        }
        return frame;

    }

    public void setDestination(byte[] destination) {
        this.destination = destination;
    }

    /**
     * Replaces the secret on the shared KeyHandle. Later tag checks and stream transforms all use
     * it.
     */
    public void write(byte[] secret) {
        keyHandle.setSecret(secret);
    }

    public void setSource(byte[] source) {
        this.source = source;
    }

    /**
     * isInit skips the key requirement and the tag check, so frames can be read before any key
     * context exists. Returns null on size problems, and throws on a bad tag, a bad CRC or a
     * counter mismatch.
     */
    public Frame decode(byte[] outputBytes,
                        int counter,
                        int subcounter,
                        boolean isInit
    )
            throws
            CounterException,
            Crc32Exception,
            SignatureException,
            SubcounterException {


        if (outputBytes.length < 13) {
            return null;
        }
        byte flags = outputBytes[10];
        boolean isMac = (flags & Frame.FLAG_SIGNED) != 0;
        boolean isCounterUsed = (flags & Frame.FLAG_COUNTED) != 0;
        // Returns null here when the frame needs a key, none exists, and this is not an initial
        // decode.
        if ((isCounterUsed || isMac) && keyHandle == null && !isInit) {
            return null;
        }


        int extraLength = (isCounterUsed) ? 24 : 0;
        int signatureLength = (isCounterUsed) ? 16 : 4;
        // This is the minimum for the chosen layout: 13 header bytes plus 24 extra and 16 tag
        // bytes when counted, otherwise 13 + 4.
        if (outputBytes.length < 13 + extraLength + signatureLength) {
            return null;
        }

        byte[] header = Arrays.copyOfRange(outputBytes, 0, outputBytes.length - (signatureLength));
        byte[] signature = Arrays.copyOfRange(outputBytes, outputBytes.length - (signatureLength), outputBytes.length);

        // The tag is checked only on counted, non-initial frames. Uncounted frames get a CRC check
        // instead.
        if (isCounterUsed && !isInit && !Arrays.equals(CryptoPrimitives.computeTag(header, keyHandle.getSecret()), signature)) {
            throw new SignatureException("Poly1305 signature is incorrect");
        }

        if (!isCounterUsed && !Arrays.equals(ByteUtils.crc32Bytes(header), signature)) {
            throw new Crc32Exception("CRC32 is incorrect");
        }

        // check counters
        byte[] extra = new byte[extraLength];
        if (isCounterUsed) {
            extra = Arrays.copyOfRange(outputBytes, 13, 13 + extraLength);
            // Only responses must echo the caller's counter and subcounter. Counted requests pass
            // without a counter check.
            if ((flags & Frame.FLAG_RESPONSE) != 0) {
                int deviceCounter = ByteUtils.readIntLittleEndian(extra, 8);
                if (deviceCounter != counter) {
                    throw new CounterException("Counter doesn't match, ctr = " + deviceCounter + ", counter = " + counter);
                }
                int subCounter = ByteUtils.readIntLittleEndian(extra, 12);
                if (subCounter != subcounter) {
                    throw new SubcounterException("Subcounter doesn't match, subctr = " + subCounter + ", subcounter = " + subcounter);
                }
            }
        }

        byte dataLength = outputBytes[12];
        // The payload size has the same meaning as in FrameCodec.parseFrame. A negative size, or
        // one reaching past the end of the data, yields null.
        int payloadSize = (dataLength & 0xFF) - extraLength - signatureLength;
        if (payloadSize < 0 || 13 + extraLength + payloadSize > outputBytes.length) {
            return null;
        }
        byte[] encryptedPayload = new byte[payloadSize];
        System.arraycopy(outputBytes, 13 + extraLength, encryptedPayload, 0, payloadSize);

        byte[] plainTextPayload;
        // XOR with the same xsalsa20 stream undoes itself, so encrypt with the frame's own extra
        // part as the nonce recovers the sealed payload.
        if (isMac) {
            plainTextPayload = CryptoPrimitives.encrypt(
                    encryptedPayload,
                    Arrays.copyOfRange(outputBytes, 13, 13 + extraLength),
                    keyHandle.getSecret());
        } else {
            plainTextPayload = encryptedPayload;
        }

        Frame frame = new Frame();
        frame.destination = Arrays.copyOfRange(outputBytes, 0, 5);
        frame.source = Arrays.copyOfRange(outputBytes, 5, 10);
        frame.flags = flags;
        frame.version = outputBytes[11];
        frame.dataLength = outputBytes[12];
        frame.payload = plainTextPayload;
        frame.extra = extra;
        frame.signature = signature;
        return frame;

    }

}
