/*
 * Builds a reply by hand with a 130-byte alive entry and wraps it in a response frame sent from
 * the lock's serial to a master address. It then decodes the frame again without a key and checks
 * that LockInfo.from reads each field back.
 */
package device.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import device.frame.GetAliveResponseFrame;
import app.crypto.ByteUtils;
import app.crypto.frame.Frame;
import app.crypto.frame.SecureFrameCodec;
import org.junit.Test;

public class LockInfoTest {

    @Test
    public void aliveReplyBecomesLockInfo() throws Exception {
        // Two header bytes, one status byte, then the 130-byte entry, so reply[1] holds the length
        // after the header: 131.
        byte[] reply = new byte[2 + 1 + 130];
        // The command byte, which toLayer7Frame uses to pick GetAliveResponseFrame.
        reply[0] = 0x62;
        reply[1] = (byte) (reply.length - 2);
        byte[] serial = {0x62, 0x11, 0x22, 0x33, 0x44};
        System.arraycopy(serial, 0, reply, 3, 5);
        // The field offsets below count from the start of the entry, which is byte 3.
        int entry = 3;
        reply[entry + 58] = 1; // crypto
        reply[entry + 59] = 1; // signature
        reply[entry + 74] = 26; // RTC valid
        reply[entry + 75] = 2;
        reply[entry + 76] = 7;
        reply[entry + 77] = 0x34;
        // 0x1234 is stored low byte first and read back as the firmware revision.
        reply[entry + 78] = 0x12;
        reply[entry + 93] = 1; // feature unlock flag 1
        reply[entry + 129] = 3;

        SecureFrameCodec lock = new SecureFrameCodec(null);
        lock.setDestination(ByteUtils.buildAddressHeader(AddressType.MASTER.addressType, new byte[]{9, 8, 7, 6}));
        lock.setSource(serial);
        byte[] wire = lock.encode(reply, Frame.FLAG_RESPONSE, 0, 0).toBytesWithSignature();
        Frame frame = new SecureFrameCodec(null).decode(wire, 0, 0, true);
        GetAliveResponseFrame alive = (GetAliveResponseFrame) SecureFrameCodec.toLayer7Frame(frame);

        // The object id comes from the decoded frame's destination header, which carries 9, 8, 7,
        // 6.
        LockInfo info = LockInfo.from(alive.getAliveEntry(), frame, ByteUtils.toObjectId(frame.getDestination()), true, 5, 0);
        assertEquals("62.11223344", new SerialNumber(info.getSerialNumber()).getFormatted());
        assertArrayEquals(new byte[]{9, 8, 7, 6}, info.getObjectId());
        assertEquals(2, info.getFwVersionMajor());
        assertEquals(7, info.getFwVersionMinor());
        assertEquals(0x1234, info.getFwRevision());
        assertEquals(3, info.getBatteryWarnLevel());
        assertEquals(DeviceType.ENIQ_ACM_TERMINAL, info.getDeviceType());
        assertTrue(info.isCrypto());
        assertTrue(info.isSignatureNonce());
        assertTrue(info.isRtcValid());
    }
}
