/*
 * Runs one scanned lock through the whole BLE path. A scan result makes the device known, and the
 * router's ping is written to the data characteristic in numbered chunks. Two notifications are
 * merged into one frame for the listener and acknowledged on the control characteristic, and a
 * dropped link is reported as an error for that serial. onNewGatt takes over each GATT the library
 * opens and records the app's writes, while runUntil advances the main looper until a condition
 * holds. The steps share the gatt and library fields, so they depend on the test's order.
 */
package app.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.device.session.DeviceSession;
import app.device.session.SessionManager;
import app.session.DeviceSessionRouter;
import app.session.SessionRouter;
import common.util.HexFormatter;
import de.ixnora.android.device.ble.scanner.DefaultBleScanner;
import device.frame.GetAliveRequestFrame;
import device.frame.Layer7Frame;
import device.model.AddressType;
import device.model.KeyedLock;
import device.model.LockInfo;
import device.model.SerialNumber;
import app.crypto.ByteUtils;
import app.crypto.frame.FrameCodec;
import support.util.conditional.ConditionalLogger;
import transport.nfc.NfcTransport;

/**
 * A scanned lock is reached over Robolectric's GATT shadows, which stand in for the radio and the
 * lock's GATT server; the test plays the lock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BleLinkTest {

    /**
     * This is the standard Bluetooth Client Characteristic Configuration descriptor. It is added
     * to both characteristics so the library can switch notifications on.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final String ADDRESS = "00:11:22:33:44:01";
    // manufacturer data CF04 at offset 5: serial 1122334455, object id 0A0B0C0D
    private static final String ADVERT = "020106" + "1BFFCF04" + "01" + "1122334455" + "0A0B0C0D"
            + "A1A2A3A4A5A6A7" + "0300" + "0201" + "000000";

    /**
     * The recording lists are copy-on-write because library threads add to them while runUntil
     * reads them on the test thread.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final List<byte[]> dataWrites = new CopyOnWriteArrayList<>();
    private final List<byte[]> controlWrites = new CopyOnWriteArrayList<>();
    private final List<byte[]> rawFrames = new CopyOnWriteArrayList<>();
    private final List<SerialNumber> errors = new CopyOnWriteArrayList<>();
    /**
     * This field is declared before control and data because their initializers add each
     * characteristic to this service.
     */
    private final BluetoothGattService service = new BluetoothGattService(BleConnection.SERVICE_UUID_PRIMARY,
            BluetoothGattService.SERVICE_TYPE_PRIMARY);
    /**
     * Writes on data are recorded in dataWrites and writes on control in controlWrites, as sorted
     * in onNewGatt.
     */
    private final BluetoothGattCharacteristic control = characteristic(BleConnection.CONTROL_CHAR_UUID);
    private final BluetoothGattCharacteristic data = characteristic(BleConnection.NOTIFY_CHAR_UUID);
    private BluetoothGatt gatt;
    private BluetoothGattCallback library;

    /**
     * Each characteristic gets write and notify properties and a CCCD, and it is added to the
     * shared service before being returned.
     */
    private BluetoothGattCharacteristic characteristic(UUID uuid) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        return characteristic;
    }

    // Plays the lock's GATT server: records what the app writes and answers each write
    private void onNewGatt(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt lock = shadowOf(newGatt);
        // The library's callback is saved before the wrapper replaces it, so every forwarded event
        // still reaches the library.
        library = lock.getGattCallback();
        lock.addDiscoverableService(service);
        // Allowing notifications on both characteristics lets the library enable them through the
        // CCCD during setup.
        lock.allowCharacteristicNotification(control);
        lock.allowCharacteristicNotification(data);
        lock.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                library.onConnectionStateChange(g, status, state);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                library.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                library.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                (c == data ? dataWrites : controlWrites).add(c.getValue().clone());
                // The write is forwarded after the value is recorded, so the library gets its
                // write confirmation as it would from a real server. The value is cloned because
                // the characteristic's array is reused by the next write.
                library.onCharacteristicWrite(g, c, status);
            }
        });
    }

    /**
     * This loop runs at most 1000 rounds, each idling the main looper for 10 ms and sleeping 5 ms
     * so background threads progress. That is about 10 s of looper time before the final assertion
     * fails the test.
     */
    private void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        assertEquals(true, done.getAsBoolean());
    }

    @Test
    public void connectsAScannedLockAndExchangesChunkedFramesWithTheSessionLayer() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        // Every GATT connection to this device goes through onNewGatt, where the test takes the
        // lock's side.
        shadowOf(device).setGattConnectionInterceptor(this::onNewGatt);
        DefaultBleScanner scanner = new DefaultBleScanner(10, 1, 3, TimeUnit.SECONDS);
        SessionManager sessions = new SessionManager();
        sessions.add(new BleDeviceScanner.Builder(app, scanner).build());
        // NfcTransport is a second transport, so the router holds both. The final close makes use
        // of this.
        sessions.add(new NfcTransport(app));
        DeviceSessionRouter router = new DeviceSessionRouter.Builder(sessions).build();
        router.setListener(new SessionRouter.Listener() {
            public void onRawFrame(byte[] frame) { rawFrames.add(frame); }
            public void onError(SerialNumber serialNumber) { errors.add(serialNumber); }
            public void onResponse(Layer7Frame responseFrame, SerialNumber address) { }
            public void onMessage(LockInfo lockInfo, DeviceSession.TransportType transportType) { }
        });
        // The lock is connected without keys. The logger's sink ignores every message.
        router.connect(KeyedLock.createWithoutKeys(AddressType.SWING), new ConditionalLogger((s, m) -> { }, () -> true),
                DeviceSession.TransportType.BLE);
        scanner.start();
        // The advertisement goes to every callback the scanner registered, so the one the scanner
        // listens on is sure to see it.
        for (android.bluetooth.le.ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(1, new ScanResult(device, ScanRecord.parseFromBytes(HexFormatter.fromHex(ADVERT)),
                    -60, SystemClock.elapsedRealtimeNanos()));
        }
        // The main looper is drained so the scan result is handled before the first send.
        shadowOf(Looper.getMainLooper()).idle();

        // The session layer pings the lock: the link is made and the frame written in chunks
        SerialNumber serial = SerialNumber.fromHex("1122334455");
        router.sendPreferringBle(serial);
        // Sending makes the library open a GATT. The interceptor hands that GATT to onNewGatt,
        // which sets gatt.
        runUntil(() -> gatt != null);
        // The chunked data writes are expected only after this connection report passes through
        // the wrapper to the library.
        shadowOf(gatt).notifyConnection(ADDRESS);
        byte[] ping = FrameCodec.buildFrame(ByteUtils.buildAddressHeader(AddressType.MASTER.addressType,
                HexFormatter.fromHex("0A0B0C0D")), serial.getBytes(), (byte) 0, new GetAliveRequestFrame()).toBytesWithSignature();
        // This is the ceiling of the length over 18, so each chunk carries at most 18 payload
        // bytes after its two header bytes. For example, a 40-byte ping gives (40 + 17) / 18 = 3
        // chunks of 18, 18 and 4 bytes.
        int chunks = (ping.length + 17) / 18;
        runUntil(() -> dataWrites.size() == chunks);
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        for (int i = 0; i < chunks; i++) {
            byte[] chunk = dataWrites.get(i);
            // Each chunk starts with its 1-based index and the total chunk count, such as {1, 3},
            // {2, 3} and {3, 3}.
            assertArrayEquals(new byte[]{(byte) (i + 1), (byte) chunks}, Arrays.copyOf(chunk, 2));
            sent.write(chunk, 2, chunk.length - 2);
        }
        // The payloads joined in order equal the ping exactly, so the two header bytes are the
        // only additions per chunk.
        assertArrayEquals(ping, sent.toByteArray());

        // The lock answers in two notifications: merged, handed to the session layer, acknowledged
        byte[] answer = FrameCodec.buildFrame(new byte[5], serial.getBytes(), (byte) 0, new GetAliveRequestFrame())
                .toBytesWithSignature();
        // An odd length puts the extra byte in the second notification. For example, 41 bytes
        // split into 20 and 21.
        int half = answer.length / 2;
        ByteArrayOutputStream first = new ByteArrayOutputStream();
        // These headers follow the same scheme as outgoing chunks: index 1 of 2 here, and index 2
        // of 2 in the second notification.
        first.write(new byte[]{1, 2});
        first.write(answer, 0, half);
        ByteArrayOutputStream second = new ByteArrayOutputStream();
        second.write(new byte[]{2, 2});
        second.write(answer, half, answer.length - half);
        // The notifications go straight to the library's callback, not through the wrapper, just
        // as a lock's notifications would arrive.
        library.onCharacteristicChanged(gatt, data, first.toByteArray());
        library.onCharacteristicChanged(gatt, data, second.toByteArray());
        // The test waits for both results because the merged frame and the acknowledgement may
        // arrive in either order.
        runUntil(() -> !rawFrames.isEmpty() && !controlWrites.isEmpty());
        assertArrayEquals(answer, rawFrames.get(0));
        // The acknowledgement is a single-byte control write.
        assertArrayEquals(new byte[]{0x0F}, controlWrites.get(0));

        // The lock drops the link: the session layer hears of it
        shadowOf(gatt).notifyDisconnection(ADDRESS);
        // The disconnect reaches the listener as onError carrying the lock's serial number.
        runUntil(() -> !errors.isEmpty());
        assertEquals(serial, errors.get(0));
        // Closing a lock that BLE does not know asks NFC too, which was never connected
        router.close(SerialNumber.fromHex("0000000001"));
    }
}
