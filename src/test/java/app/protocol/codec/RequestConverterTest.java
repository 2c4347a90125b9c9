/*
 * Each converter test executes a converter's command against a SessionRouter that keeps only the
 * last Layer7 frame offered to it, then reads fixed offsets of that frame's payload.
 */
package app.protocol.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import app.device.session.DeviceSession.TransportType;
import app.protocol.DailyScheduleAction;
import app.protocol.PermissionAction;
import app.protocol.TimeRangeAction;
import app.session.SessionRouter;
import device.frame.Layer7Frame;
import device.model.DailySchedule;
import device.model.KeyedLock;
import device.model.PageRange;
import device.model.SerialNumber;
import device.model.TimeRange;
import app.crypto.ByteUtils;
import app.crypto.frame.Frame;
import support.util.conditional.ConditionalLogger;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The frames some converters build from their models, and the model checks they rest on. */
public class RequestConverterTest {
    private Layer7Frame sent;
    /**
     * Every method except offerFrame does nothing, so sent holds the frame from the last
     * offerFrame call and stays null if a command never makes one.
     */
    private final SessionRouter router = new SessionRouter() {
        @Override public void connect(KeyedLock lock, ConditionalLogger logger, TransportType... types) { }
        @Override public void sendPreferringBle(SerialNumber address) { }
        @Override public void disconnect(TransportType... types) { }
        @Override public void close(SerialNumber id) { }
        @Override public void sendRequest(Frame frame) { }
        @Override public void offerFrame(Layer7Frame frame, SerialNumber sender) {
            sent = frame;
        }
    };

    @SuppressWarnings("unchecked")
    private byte[] payload(RequestConverter converter, Object model) throws Exception {
        converter.toCommand(router, model).execute();
        return sent.getPayload();
    }

    @Test
    public void rtcTimesAreConvertedToSecondsOnce() throws Exception {
        TimeRange slot = new TimeRange(0, 1, TimeUnit.HOURS);
        // Two hours becomes 2 × 3600 = 7200 seconds at offset 0, and three hours becomes 10800 at
        // offset 4, both little-endian; converting a second time would give a far larger number.
        byte[] payload = payload(new AlarmEncoder(), new TimeRangeAction(2, 3, TimeUnit.HOURS, slot, slot, slot));
        assertEquals(7200, ByteUtils.readIntLittleEndian(payload, 0));
        assertEquals(10800, ByteUtils.readIntLittleEndian(payload, 4));
    }

    @Test
    public void permissionFlagsAreSent() throws Exception {
        // With an empty list, the flags 0x1234 are read back as an unsigned 16-bit value from
        // offset 1.
        byte[] payload = payload(new ListRequestConverter(), new PermissionAction(Collections.emptyList(), (short) 0x1234));
        assertEquals(0x1234, ByteUtils.readUInt16(payload, 1));
    }

    @Test
    public void scheduleIdAnyIsRejected() {
        DailySchedule any = new DailySchedule((byte) DailySchedule.VALID_ID_ANY, new PageRange[0]);
        assertThrows(IllegalArgumentException.class, () -> new DailyScheduleAction(Collections.singletonList(any)));
    }
}
