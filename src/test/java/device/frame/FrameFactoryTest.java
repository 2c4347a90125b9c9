/*
 * Checks that FrameFactory turns reply bytes into typed response classes. The class is chosen by
 * the command byte and, where two replies share a command, by the data that follows. It also
 * checks that requests serialize as command, length and data, and that a request accepts only the
 * reply class that belongs to it.
 */
package device.frame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import device.protocol.command.ReadLockingIdRequest;
import device.protocol.command.ReadLockingIdResponse;
import device.protocol.command.Response;
import org.junit.Test;

public class FrameFactoryTest {

    @Test
    public void repliesAreDecodedByCommandAndTagAndMatchOnlyTheirRequest() {
        ReadPermissionsCountResponse count = (ReadPermissionsCountResponse) FrameFactory.create((byte) 0x89, new byte[]{0, 3, 0, 10, 0}, true);
        assertEquals(3, count.getCount());
        assertEquals(10, count.getMax());

        // Bytes: command 0x6A, length 10, 0x0102 low byte first, the four zero bytes, 0x0304 low
        // byte first, the 1, then the one data byte: 2+4+2+1+1 = 10.
        assertArrayEquals(new byte[]{0x6A, 10, 2, 1, 0, 0, 0, 0, 4, 3, 1, 9},
                new WriteBindingRequestFrame(0x0102, new byte[4], 0x0304, 1, new byte[]{9}).readBytes());
        ReadLockingIdRequest request = new ReadLockingIdRequest();
        assertArrayEquals(new byte[]{0x6F, 3, 6, 0, 0}, request.readBytes());

        Response lockingId = (Response) FrameFactory.create((byte) 0x6F, new byte[]{0, 6, 0, 0, 2, 0, 0x5A, 0x5B, 0, 0}, true);
        assertArrayEquals(new byte[]{2, 0, 0x5A, 0x5B}, ((ReadLockingIdResponse) lockingId).getLockingId());
        // Same command 0x6F as the locking-id reply, but a 1 in the second data byte instead of 6
        // selects DataBlockResponse.
        Response dataBlock = (Response) FrameFactory.create((byte) 0x6F, new byte[]{0, 1, 1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10}, true);
        assertEquals(DataBlockResponse.class, dataBlock.getClass());

        assertTrue(request.matchesResponse(lockingId));
        assertFalse(request.matchesResponse(dataBlock));
        assertFalse(new ReadAdditionalProductionDataRequest().matchesResponse(lockingId));
    }

    @Test
    public void replyWithoutFrameClassAndBaseDoorSettingsAreHandled() {
        assertNull(FrameFactory.create((byte) 0x63, new byte[]{0}, true));

        byte[] oss = new byte[2 + 65];
        oss[1] = 2;
        // Of the 67 payload bytes, the two leading ones are not part of the nested frame, which
        // leaves 65 bytes for it.
        NestedFrameResponseFrame reply = (NestedFrameResponseFrame) FrameFactory.create((byte) 0x70, oss, true);
        assertEquals(65, reply.getFrame().getLength());
    }
}
