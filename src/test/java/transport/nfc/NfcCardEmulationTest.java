/*
 * Binds CardEmulationService as Android's NFC service would and sends it APDUs as messenger
 * messages. A DeviceSessionRouter holding an NfcTransport plays the app side. The exchange follows
 * ISO 7816 commands: SELECT of the service's AID, SELECT of the pipe file by path, UPDATE BINARY
 * to hand a frame to the router, and READ BINARY to fetch the frame the router queued. The service
 * answers 9000 only while the router is connected over NFC; before connecting and after
 * disconnecting, each command shown here gets 6A82. Deactivation reaches the router's listener as
 * one error with a null serial.
 */
package transport.nfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;
import android.os.IMessenger;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.device.session.DeviceSession;
import app.device.session.SessionManager;
import app.session.DeviceSessionRouter;
import app.session.SessionRouter;
import common.util.HexFormatter;
import de.ixnora.android.nfc.hce.CardEmulationService;
import de.ixnora.android.service.R;
import device.frame.GetAliveRequestFrame;
import device.frame.Layer7Frame;
import device.model.AddressType;
import device.model.KeyedLock;
import device.model.LockInfo;
import device.model.SerialNumber;
import app.crypto.frame.FrameCodec;
import support.util.conditional.ConditionalLogger;

/**
 * A reader talks to CardEmulationService the way Android's NFC service does (messages to the bound
 * service); the frames go through NfcConnection and NfcTransport to the session layer and back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NfcCardEmulationTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled through reader's binder; transceive clears it before each command and returns its
     * first entry.
     */
    private final List<byte[]> replies = new ArrayList<>();
    // Takes each reply at once, as the NFC service in another process would
    private final Messenger reader = new Messenger(new IMessenger.Stub() {
        @Override
        public void send(Message message) {
            replies.add(message.getData().getByteArray(HostApduService.KEY_DATA));
        }
    });
    /**
     * Frames the router receives from the card side and serials it reports as failed, both
     * recorded by the listener.
     */
    private final List<byte[]> rawFrames = new ArrayList<>();
    private final List<SerialNumber> errors = new ArrayList<>();
    private Messenger service;

    private void send(int what, byte[] apdu) throws Exception {
        Message message = Message.obtain(null, what);
        Bundle data = new Bundle();
        data.putByteArray(HostApduService.KEY_DATA, apdu);
        message.setData(data);
        // replyTo is where the service sends its answer, so replies come back to reader.
        message.replyTo = reader;
        service.send(message);
    }

    private String transceive(String apdu) throws Exception {
        replies.clear();
        send(HostApduService.MSG_COMMAND_APDU, HexFormatter.fromHex(apdu));
        // Polls up to 1000 times with 5 ms sleeps, about five seconds, idling the main looper so
        // the service's handler runs; if no reply comes, get(0) then throws.
        for (int i = 0; i < 1000 && replies.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return HexFormatter.toHex(replies.get(0));
    }

    /**
     * A GET_ALIVE request addressed to serial 1122334455, encoded with its signature, as the card
     * side would receive it.
     */
    private static byte[] frame() {
        return FrameCodec.buildFrame(new byte[5], SerialNumber.fromHex("1122334455").getBytes(), (byte) 0,
                new GetAliveRequestFrame()).toBytesWithSignature();
    }

    @Test
    public void readerExchangesFramesWithTheSessionLayerThroughThePipeFile() throws Exception {
        // LocalBroadcastManager is a process singleton: drop the one an earlier test's app left with its receivers
        java.lang.reflect.Field instance = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        CardEmulationService hce = Robolectric.setupService(CardEmulationService.class);
        // Binding with the host APDU service action returns the binder that the service reads
        // commands from.
        service = new Messenger(hce.onBind(new Intent(HostApduService.SERVICE_INTERFACE)));
        SessionManager sessions = new SessionManager();
        sessions.add(new NfcTransport(context));
        DeviceSessionRouter router = new DeviceSessionRouter.Builder(sessions).build();
        router.setListener(new SessionRouter.Listener() {
            public void onRawFrame(byte[] frame) { rawFrames.add(frame); }
            public void onError(SerialNumber serialNumber) { errors.add(serialNumber); }
            public void onResponse(Layer7Frame responseFrame, SerialNumber address) { }
            public void onMessage(LockInfo lockInfo, DeviceSession.TransportType transportType) { }
        });
        String aid = context.getString(R.string.hce_aid);
        int pipe = context.getResources().getInteger(R.integer.hce_pipe_file_id);
        // Data for a SELECT by path: length 06, then the path, which ends in the pipe file id low
        // byte first, so an id of 0x1234 is written as 3412.
        String pipePath = "06" + "003F" + "1147" + String.format("%02X%02X", pipe & 0xFF, pipe >> 8);

        // Not connected yet: the app side does not run, so every APDU gets 6A82
        assertEquals("6A82", transceive("00A40400" + String.format("%02X", aid.length() / 2) + aid + "00"));

        router.connect(KeyedLock.createWithoutKeys(AddressType.SWING), new ConditionalLogger((s, m) -> { }, () -> true),
                DeviceSession.TransportType.NFC);
        // An AID other than hce_aid is refused even while connected.
        assertEquals("6A82", transceive("00A4040005F000000001"));
        assertEquals("9000", transceive("00A40400" + String.format("%02X", aid.length() / 2) + aid + "00"));
        // A path the service does not know is refused, while the pipe path is accepted.
        assertEquals("6A82", transceive("00A40800" + "04003F9999"));
        assertEquals("9000", transceive("00A40800" + pipePath));

        byte[] frame = frame();
        // The whole frame goes in one UPDATE BINARY, so its length has to fit the one-byte Lc
        // written here.
        assertEquals("9000", transceive("00D60000" + String.format("%02X", frame.length) + HexFormatter.toHex(frame)));
        assertArrayEquals(frame, rawFrames.get(0));

        router.sendRequest(FrameCodec.parseFrame(frame));
        // READ BINARY returns the frame the router queued, followed by the 9000 status.
        assertEquals(HexFormatter.toHex(frame) + "9000", transceive("00B0000000"));

        send(HostApduService.MSG_DEACTIVATED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, errors.size());
        assertNull(errors.get(0));

        router.disconnect(DeviceSession.TransportType.NFC);
        // After disconnect, selecting the pipe file is refused again.
        assertEquals("6A82", transceive("00A40800" + pipePath));
    }
}
