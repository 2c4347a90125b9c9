/*
 * Each test adds a LockStandIn to a SessionManager and routes it through a DeviceSessionRouter
 * with three retries and a given resend timeout. Janet actions drive it through DomActionService
 * after a ConnectivityAction opens the link. The lock records every frame it carries, so the tests
 * check raw bytes: rising counters in signed frames, a resend and then a close when the lock
 * leaves range, and a SWING key served over plain frames.
 */
package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.device.session.DeviceSession.TransportType;
import app.device.session.LockStandIn;
import app.device.session.SessionManager;
import app.protocol.ConfigAction;
import app.protocol.ConnectivityAction;
import app.protocol.DeviceConfigAction;
import app.protocol.IdHolder;
import app.protocol.ReadRequest;
import com.neilalexander.jnacl.crypto.curve25519;
import de.ixnora.android.device.exception.WaitingResponseException;
import device.frame.Command;
import device.frame.OpenDoorRequest;
import device.model.AddressType;
import device.model.DeviceType;
import device.model.KeyedLock;
import device.model.SerialNumber;
import app.crypto.ByteUtils;
import app.crypto.frame.Frame;
import app.crypto.frame.FrameCodec;
import io.janet.DomActionService;
import io.janet.Janet;
import io.reactivex.subscribers.TestSubscriber;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The transport sessions under the router: counters, resends and close, and SWING's plain frames. */
public class TransportSessionTest {
    private static final SerialNumber SERIAL = new SerialNumber(new byte[]{0x53, 1, 2, 3, 4});

    private Janet connect(LockStandIn lock, KeyedLock key, long resendMillis) {
        SessionManager transports = new SessionManager();
        transports.add(lock);
        SessionRouter router = new DeviceSessionRouter.Builder(transports).setRetryCount(3)
                .setTimeout(resendMillis, TimeUnit.MILLISECONDS).build();
        Janet janet = new Janet.Builder().addService(new DomActionService.Builder(router).registerDefaults().build()).build();
        janet.createPipe(ConnectivityAction.class).send(new ConnectivityAction(key, lock.getTransportType()));
        return janet;
    }

    private static <A> A send(Janet janet, Class<A> type, A action) {
        // Blocks for the action's result and fails after five seconds instead of hanging.
        return janet.createPipe(type).createObservableResult(action).timeout(5, TimeUnit.SECONDS).blockingGet();
    }

    @Test
    public void countedFramesCarryRisingCounters() {
        byte[] appSecret = new byte[32];
        byte[] appPublic = new byte[32];
        byte[] lockSecret = new byte[32];
        Arrays.fill(appSecret, (byte) 7);
        Arrays.fill(lockSecret, (byte) 9);
        curve25519.crypto_scalarmult_base(appPublic, appSecret);
        // The lock gets its own secret and the app's public key, while the app's KeyedLock holds
        // the app secret, so the two sides hold matching halves of an X25519 key pair.
        LockStandIn lock = new LockStandIn(TransportType.BLE, SERIAL, DeviceType.ENIQ_PRO, 3, 2, 1).withKeys(lockSecret, appPublic);
        Janet janet = connect(lock, KeyedLock.createWithKey(AddressType.MASTER, appSecret), 500);

        assertTrue(send(janet, DeviceConfigAction.class, new DeviceConfigAction(SERIAL)).getConfig().isSignatureNonce());
        for (int i = 0; i < 3; i++) {
            send(janet, IdHolder.class, new IdHolder(1));
        }

        // Takes carried frames 1 to 3. In each one, byte 10 holds the signed and counted flags,
        // the four bytes at 13+8 equal those of the first frame taken, and the four bytes at 13+12
        // read 0, 1 and 2 in turn.
        List<byte[]> frames = lock.carriedFrames().subList(1, 4);
        for (int i = 0; i < 3; i++) {
            byte[] frame = frames.get(i);
            assertEquals(Frame.FLAG_SIGNED | Frame.FLAG_COUNTED, frame[10]);
            assertEquals(ByteUtils.readIntLittleEndian(frames.get(0), 13 + 8), ByteUtils.readIntLittleEndian(frame, 13 + 8));
            assertEquals(i, ByteUtils.readIntLittleEndian(frame, 13 + 12));
        }
    }

    @Test
    public void unansweredCommandIsResentThenTheLinkIsClosed() {
        LockStandIn lock = new LockStandIn(TransportType.BLE, SERIAL, DeviceType.ENIQ_PRO, 3, 2, 1);
        Janet janet = connect(lock, KeyedLock.createWithoutKeys(AddressType.MASTER), 50);
        send(janet, DeviceConfigAction.class, new DeviceConfigAction(SERIAL));
        // Subscribes before the lock leaves range, so the ConfigAction emitted on close is not
        // missed.
        TestSubscriber<ConfigAction> closed = janet.createPipe(ConfigAction.class).observeSuccess().test();
        // Once the lock is out of range, the IdHolder request goes unanswered. With the 50 ms
        // resend timeout, the action fails with DEVICE_DISCONNECT, and a ConfigAction whose source
        // is the lock's serial is emitted.
        lock.setInRange(false);

        Throwable failure = janet.createPipe(IdHolder.class).createObservableResult(new IdHolder(1)).test()
                .awaitDone(5, TimeUnit.SECONDS).errors().get(0);
        assertEquals(WaitingResponseException.Reason.DEVICE_DISCONNECT, ((WaitingResponseException) failure.getCause()).getReason());
        closed.awaitCount(1);

        List<byte[]> frames = lock.carriedFrames();
        // Four frames are carried in all, and frame 3 repeats frame 1 byte for byte, so a resend
        // sends identical bytes.
        assertEquals(4, frames.size());
        assertTrue(Arrays.equals(frames.get(1), frames.get(3)));
        assertEquals(SERIAL, closed.values().get(0).getSource());
    }

    @Test
    public void swingLockGoesThroughPlainCrcFrames() {
        LockStandIn lock = new LockStandIn(TransportType.NFC, SERIAL, DeviceType.ENIQ_PRO, 3, 2, 1);
        Janet janet = connect(lock, KeyedLock.createWithoutKeys(AddressType.SWING), 500);
        // Subscribes before announce, so the DeviceConfigAction raised by the lock's alive
        // announcement is caught.
        TestSubscriber<DeviceConfigAction> alive = janet.createPipe(DeviceConfigAction.class).observeSuccess().test();
        lock.announce();
        alive.awaitCount(1);
        assertEquals(SERIAL, alive.values().get(0).getSource());

        // Builds a frame with flags 0, from a SWING header with four zero address bytes to the
        // lock's serial. The response payload starts with the OPEN_DOOR command byte and has 0 at
        // index 2.
        ReadRequest read = new ReadRequest(FrameCodec.buildFrame(ByteUtils.buildAddressHeader(AddressType.SWING.addressType,
                new byte[4]), SERIAL.getBytes(), (byte) 0, new OpenDoorRequest(1)));
        assertNotNull(send(janet, ReadRequest.class, read).response);
        assertEquals(Command.OPEN_DOOR.command, read.response.getPayload()[0]);
        assertEquals(0, read.response.getPayload()[2]);
    }
}
