/*
 * Builds DoorSettings with three schedules filled with distinct values, checks where the third one
 * lands in toBytes, and checks that parse followed by toBytes gives back the same bytes.
 */
package device.model;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;
import org.junit.Test;

public class DoorSettingsTest {

    @Test
    public void schedulesSurviveConstructionAndParsing() {
        byte[] schedule1 = new byte[38];
        byte[] schedule2 = new byte[38];
        byte[] schedule3 = new byte[38];
        Arrays.fill(schedule1, (byte) 1);
        Arrays.fill(schedule2, (byte) 2);
        Arrays.fill(schedule3, (byte) 3);
        byte[] bytes = new DoorSettings(new byte[3], new byte[16], (short) 5, (short) 6, new short[16], (byte) 1, (byte) 0,
                schedule1, schedule2, schedule3, true).toBytes();
        // Because each schedule has its own fill value, a swapped or shifted schedule would not
        // match bytes 141 to 178.
        assertArrayEquals(schedule3, Arrays.copyOfRange(bytes, 141, 179));

        byte[] reparsed = DoorSettings.parse(bytes).toBytes();
        assertArrayEquals(bytes, reparsed);
    }
}
