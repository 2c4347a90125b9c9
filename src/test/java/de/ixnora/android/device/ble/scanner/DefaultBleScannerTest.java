/*
 * Drives DefaultBleScanner through Robolectric's shadow Bluetooth LE scanner. Advert bytes become
 * ScanResults handed to every registered scan callback, and the main looper is idled so the
 * scanner's work runs before the assertions. The tests read the found, lost and device-list
 * streams to check several things: how each advert layout is parsed, that an advert with another
 * manufacturer id is ignored, and that devices expire when the clock moves on. They also check
 * that a new object id at the same address replaces the device, and that a scan failure ends the
 * device list with an error.
 */
package de.ixnora.android.device.ble.scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import common.util.HexFormatter;
import io.reactivex.subscribers.TestSubscriber;

/**
 * Adverts go in through Robolectric's Bluetooth LE scanner and the scanner library, as from the radio.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DefaultBleScannerTest {

    // flags, then manufacturer data CF04 at offset 5: id 01, serial 1122334455, object id 00000000,
    // wake-up card id, feature 0300, firmware 0201
    private static final String STANDARD = "020106" + "1BFFCF04" + "01" + "1122334455" + "00000000"
            + "A1A2A3A4A5A6A7" + "0300" + "0201" + "000000";
    // manufacturer data right at offset 2: serial 2233445566, object id 0A0B0C0D, cpu id bytes
    private static final String LEGACY = "0FFFCF04" + "2233445566" + "0A0B0C0D" + "010203";
    // service data FD5E, then manufacturer data: 00, serial 3344556677, object id 01020304, feature, firmware 0501
    private static final String TAPKEY = "05165EFD0102" + "11FFCF04" + "00" + "3344556677" + "01020304" + "0100" + "0105";
    /**
     * The same bytes as LEGACY, except that the manufacturer id is 4C00 instead of CF04.
     */
    private static final String OTHER_MANUFACTURER = "0FFF4C00" + "2233445566" + "0A0B0C0D" + "010203";

    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * Has an effect only after scanner.start(), since it calls the callbacks the scanner
     * registered. RSSI is fixed at -60, and the timestamp is the current elapsed time.
     */
    private void advertise(String address, String advert) {
        ShadowBluetoothLeScanner radio = shadowOf(adapter.getBluetoothLeScanner());
        ScanResult result = new ScanResult(adapter.getRemoteDevice(address),
                ScanRecord.parseFromBytes(HexFormatter.fromHex(advert)), -60, SystemClock.elapsedRealtimeNanos());
        for (android.bluetooth.le.ScanCallback callback : radio.getScanCallbacks()) {
            callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        // Runs what the callbacks posted to the main looper, so results are visible as soon as
        // advertise returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportsLocksInEachAdvertLayoutAndLosesThemAfterTheWindow() {
        shadowOf(adapter).setEnabled(true);
        DefaultBleScanner scanner = new DefaultBleScanner(1000, 100, 3, TimeUnit.MILLISECONDS);
        TestSubscriber<ScannedDevice> found = scanner.observeNewDevices().test();
        TestSubscriber<ScannedDevice> lost = scanner.observeLostDevices().test();
        scanner.start();

        advertise("00:11:22:33:44:01", STANDARD);
        advertise("00:11:22:33:44:02", LEGACY);
        advertise("00:11:22:33:44:03", TAPKEY);
        advertise("00:11:22:33:44:04", OTHER_MANUFACTURER);

        // Three devices arrive, in advert order; the fourth advert is dropped.
        List<ScannedDevice> devices = found.values();
        assertEquals(3, devices.size());
        DeviceInfo standard = devices.get(0).getDeviceInfo();
        assertEquals("1122334455", standard.getSerialNumber().getHex());
        // The standard advert carries object id 00000000, yet the device reports FFFFFFFF.
        assertArrayEquals(HexFormatter.fromHex("FFFFFFFF"), standard.getObjectId());
        // Firmware bytes 02 01 are read low byte first, giving 0x0102; the TAPKEY advert's 01 05
        // likewise gives 0x0501.
        assertEquals(Short.valueOf((short) 0x0102), standard.getFirmwareRevision());
        assertEquals(ProtocolType.DOM, standard.getProtocol());
        DeviceInfo legacy = devices.get(1).getDeviceInfo();
        assertEquals("2233445566", legacy.getSerialNumber().getHex());
        assertArrayEquals(HexFormatter.fromHex("0A0B0C0D"), legacy.getObjectId());
        // The legacy layout carries no firmware field, so the revision is null.
        assertNull(legacy.getFirmwareRevision());
        assertEquals(ProtocolType.LEGACY, legacy.getProtocol());
        DeviceInfo tapkey = devices.get(2).getDeviceInfo();
        assertEquals("3344556677", tapkey.getSerialNumber().getHex());
        assertArrayEquals(HexFormatter.fromHex("01020304"), tapkey.getObjectId());
        assertEquals(Short.valueOf((short) 0x0501), tapkey.getFirmwareRevision());
        assertEquals(ProtocolType.DOM_TAPKEY, tapkey.getProtocol());
        lost.assertNoValues();

        // Moving the clock 1500 ms with no further adverts drops all three devices, and each one
        // is reported on the lost stream.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(3, lost.values().size());
        assertEquals(0, scanner.getDevices().size());
    }

    @Test
    public void aChangedObjectIdReplacesTheDeviceAndAFailedScanEndsTheDeviceList() {
        shadowOf(adapter).setEnabled(true);
        DefaultBleScanner scanner = new DefaultBleScanner(1000, 100, 3, TimeUnit.MILLISECONDS);
        TestSubscriber<ScannedDevice> found = scanner.observeNewDevices().test();
        TestSubscriber<ScannedDevice> lost = scanner.observeLostDevices().test();
        TestSubscriber<List<ScannedDevice>> devices = scanner.observeDevices().test();
        scanner.start();

        advertise("00:11:22:33:44:02", LEGACY);
        // Repeating the same advert adds nothing. Only the changed object id brings a second found
        // device, and the old one with 0A0B0C0D goes to lost.
        advertise("00:11:22:33:44:02", LEGACY);
        advertise("00:11:22:33:44:02", LEGACY.replace("0A0B0C0D", "0A0B0C0E"));
        assertEquals(2, found.values().size());
        assertArrayEquals(HexFormatter.fromHex("0A0B0C0D"), lost.values().get(0).getObjectId());

        // Failing every registered callback with FEATURE_UNSUPPORTED ends observeDevices with a
        // BluetoothScannerException that carries the matching code.
        for (android.bluetooth.le.ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanFailed(android.bluetooth.le.ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED);
        }
        shadowOf(Looper.getMainLooper()).idle();
        devices.assertError(e -> ((BluetoothScannerException) e).getScannerError()
                == BluetoothScannerException.ScannerErrorCode.FEATURE_UNSUPPORTED);
    }
}
