/*
 * Sends hex command APDUs to a CommandRouter and checks the status word of each answer. Its file
 * system holds one elementary file, id 4712, backed by a pipe that always reads null and records
 * each write.
 */
package de.ixnora.android.nfc.hce.handler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import common.util.HexFormatter;
import de.ixnora.android.nfc.hce.apdu.CommandApdu;
import de.ixnora.android.nfc.hce.filesystem.ElementaryFile;
import de.ixnora.android.nfc.hce.filesystem.FileSystem;
import shared.lib.core.nfc.pipe.Pipe;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommandRouterTest {

    private final List<byte[]> written = new ArrayList<>();
    private final CommandRouter router = new CommandRouter(new FileSystem(new ElementaryFile(0x4712, new Pipe() {
        @Override
        public byte[] read() {
            return null;
        }

        @Override
        public boolean write(byte[] data) {
            written.add(data);
            return true;
        }
    })), "F0010203");

    /**
     * For these commands, the hex answer is just the two status bytes.
     */
    private String run(String apdu) {
        return HexFormatter.toHex(router.process(CommandApdu.parse(HexFormatter.fromHex(apdu))).toBytes());
    }

    @Test
    public void answersTheStatusWordOfEachRule() {
        // The root is selected at first: a directory has nothing to read or write
        assertEquals("6986", run("00B0000000"));
        assertEquals("6986", run("00D6000001AA"));
        assertEquals("6A81", run("00A4020C00"));
        assertEquals("6900", run("00CA000000"));
        // Path ids low byte first: 4711, then the pipe 4712
        assertEquals("9000", run("00A408000411471247"));
        // With P1 set to 0x80, both read and update are refused with 6A81 even though the pipe is
        // selected.
        assertEquals("6A81", run("00B0800000"));
        assertEquals("6A81", run("00D6800001AA"));
        // An empty pipe gives no data
        assertEquals("6986", run("00B0000000"));
        // A two-byte update reaches the pipe as exactly AABB, without the APDU header.
        assertEquals("9000", run("00D6000002AABB"));
        assertArrayEquals(HexFormatter.fromHex("AABB"), written.get(0));
    }
}
