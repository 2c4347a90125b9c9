/*
 * Builds two SecureFrameCodec ends that share one lock serial and hold each other's X25519 public
 * keys. It sends a reply from the lock end to the app end and checks what decode accepts and what
 * it refuses. The second test takes the plain path: FrameCodec builds and parses a frame with
 * flags 0, and a codec with no key handle still checks that frame's CRC.
 */
package app.crypto.frame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.neilalexander.jnacl.crypto.curve25519;
import de.ixnora.android.device.frames.exception.CounterException;
import de.ixnora.android.device.frames.exception.Crc32Exception;
import de.ixnora.android.device.frames.exception.SignatureException;
import device.frame.GetAliveRequestFrame;
import device.frame.ReadPermissionsCountResponse;
import device.model.AddressType;
import device.model.KeyStore;
import device.model.SerialNumber;
import app.crypto.ByteUtils;
import java.util.Arrays;
import org.junit.Test;

public class SecureFrameCodecTest {

    private static final SerialNumber LOCK = new SerialNumber(new byte[]{0x62, 1, 2, 3, 4});
    private static final byte[] APP = ByteUtils.buildAddressHeader(AddressType.MASTER.addressType, new byte[]{9, 8, 7, 6});
    private static final byte[] APP_SECRET = filled(1);
    private static final byte[] LOCK_SECRET = filled(77);
    private static final byte[] REPLY = {(byte) 0x89, 5, 0, 3, 0, 10, 0};
    private static final byte SECURE_REPLY = Frame.FLAG_SIGNED | Frame.FLAG_COUNTED | Frame.FLAG_RESPONSE;

    /**
     * Fills 32 bytes counting up from start, so filled(77) gives 77, 78, ... 108; the (byte) cast
     * would wrap any value above 127 to a negative byte.
     */
    private static byte[] filled(int start) {
        byte[] key = new byte[32];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) (start + i);
        }
        return key;
    }

    /** One end: its own X25519 secret as the key store's base key, the peer's public key as key material. */
    private static SecureFrameCodec end(byte[] secret, byte[] peerSecret, byte[] source, byte[] destination) {
        // Derives the peer's public key from the peer's secret. Each end then holds its own secret
        // and the other's public key, which is what lets both ends reach the same X25519 shared
        // secret.
        byte[] peerPublic = new byte[32];
        curve25519.crypto_scalarmult_base(peerPublic, peerSecret);
        SecureFrameCodec codec = new SecureFrameCodec(KeyStore.fromBaseKey(secret).handleFor(LOCK));
        codec.setSource(source);
        codec.setDestination(destination);
        codec.write(peerPublic);
        return codec;
    }

    @Test
    public void signedEncryptedCountedFrameRoundTripsAndIsChecked() throws Exception {
        SecureFrameCodec app = end(APP_SECRET, LOCK_SECRET, APP, LOCK.getBytes());
        SecureFrameCodec lock = end(LOCK_SECRET, APP_SECRET, LOCK.getBytes(), APP);
        byte[] wire = lock.encode(REPLY, SECURE_REPLY, 7, 2).toBytesWithSignature();
        // The seven bytes at offset 37 of the signed wire frame must differ from REPLY, so the
        // reply does not appear there in plain.
        assertFalse(Arrays.equals(REPLY, Arrays.copyOfRange(wire, 37, 37 + REPLY.length)));

        Frame frame = app.decode(wire, 7, 2, false);
        assertArrayEquals(APP, frame.getDestination());
        assertEquals(7, frame.getCounter());
        ReadPermissionsCountResponse reply = (ReadPermissionsCountResponse) SecureFrameCodec.toLayer7Frame(frame);
        assertEquals(3, reply.getCount());
        assertEquals(10, reply.getMax());

        // Decoding with 8 in place of the 7 the frame carries raises CounterException, and
        // flipping one bit at offset 40 makes the signature check fail.
        assertThrows(CounterException.class, () -> app.decode(wire, 8, 2, false));
        byte[] tampered = wire.clone();
        tampered[40] ^= 1;
        assertThrows(SignatureException.class, () -> app.decode(tampered, 7, 2, false));
        // A frame cut short is refused instead of read past its end
        assertNull(app.decode(Arrays.copyOf(wire, 30), 7, 2, false));
    }

    @Test
    public void plainCrcFrameCarriesTheLayer7BytesAndRefusesABadCrc() throws Exception {
        byte[] wire = FrameCodec.buildFrame(APP, LOCK.getBytes(), (byte) 0, new GetAliveRequestFrame()).toBytesWithSignature();
        Frame frame = FrameCodec.parseFrame(wire);
        assertArrayEquals(LOCK.getBytes(), frame.getDestination());
        assertArrayEquals(APP, frame.getSource());
        assertEquals(GetAliveRequestFrame.class, SecureFrameCodec.toLayer7Frame(frame).getClass());

        // Flipping one bit at byte 14 makes a codec built with a null key handle refuse the plain
        // frame with a CRC error.
        wire[14] ^= 1;
        assertThrows(Crc32Exception.class, () -> new SecureFrameCodec(null).decode(wire, 0, 0, false));
    }
}
