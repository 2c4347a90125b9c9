/*
 * Wraps jnacl primitives. transform XORs a message with an xsalsa20 stream, and both encrypt and
 * seal call it, so the same call both hides and restores a payload. computeTag produces a 16-byte
 * poly1305 tag over a whole frame, with a one-time key drawn from the stream. deriveKey computes a
 * 32-byte shared key from a secret key and a public key.
 */
package app.crypto.primitives;

import com.neilalexander.jnacl.crypto.curve25519xsalsa20poly1305;
import com.neilalexander.jnacl.crypto.poly1305;
import com.neilalexander.jnacl.crypto.xsalsa20;

public class CryptoPrimitives {

    private static final int KEY_LENGTH = 32;
    private static final int BUFFER_SIZE = 300;
    private static final int TAG_LENGTH = 16;
    private static final int HEADER_LENGTH = 13;

    public static byte[] encrypt(byte[] plain, byte[] nonce, byte[] keyData) {
        return transform(plain, nonce, keyData);
    }

    /**
     * The message is placed at offset 32 and XORed over length + 32 bytes. The result therefore
     * uses stream bytes from offset 32 on, and the first 32 stream bytes go unused.
     */
    private static byte[] transform(byte[] message, byte[] nonce, byte[] keyData) {
        // The buffer is never smaller than 300 bytes, but only the length + 32 bytes given below
        // are processed.
        final byte[] buffer = new byte[Math.max(BUFFER_SIZE, message.length + KEY_LENGTH)];
        int payloadLength = message.length + KEY_LENGTH;
        System.arraycopy(message, 0, buffer, KEY_LENGTH, message.length);
        xsalsa20.crypto_stream_xor(buffer, buffer, payloadLength, nonce, keyData);
        byte[] result = new byte[message.length];
        System.arraycopy(buffer, KEY_LENGTH, result, 0, message.length);
        return result;
    }

    public static byte[] seal(byte[] payload, byte[] nonce, byte[] authKey) {
        return transform(payload, nonce, authKey);
    }

    /**
     * The shared key comes from curve25519 and is written into a fresh 32-byte array.
     */
    public static byte[] deriveKey(byte[] sk, byte[] publicKey) {
        byte[] sharedKey = new byte[KEY_LENGTH];
        curve25519xsalsa20poly1305.crypto_box_beforenm(sharedKey, publicKey, sk);
        return sharedKey;
    }

    /**
     * The 32-byte one-time key is the xsalsa20 stream under authKey, with the bytes from offset 13
     * onward as the nonce. poly1305 then authenticates all of data, header included.
     */
    public static byte[] computeTag(byte[] data, byte[] authKey) {
        byte[] buffer = new byte[TAG_LENGTH];
        byte[] auth = new byte[KEY_LENGTH];

        // The input must be at least 13 bytes long, or this length is negative and the array
        // allocation throws.
        int aov_len = data.length - HEADER_LENGTH;
        byte[] associated_data = new byte[aov_len];
        System.arraycopy(data, HEADER_LENGTH, associated_data, 0, aov_len);
        xsalsa20.crypto_stream(auth, KEY_LENGTH, associated_data, authKey);
        poly1305.crypto_onetimeauth(buffer, 0, data, 0, data.length, auth);

        return buffer;
    }

}
