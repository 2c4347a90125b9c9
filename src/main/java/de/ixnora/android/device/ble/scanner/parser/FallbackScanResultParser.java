/*
 * Parses the whole scan record as a hex string instead of using byte offsets. It finds the
 * manufacturer id, picks the DOM layout when the id starts at hex index 10 and the legacy layout
 * otherwise, and reads the fields from the bytes that start at the id. The CPU id and wake-up card
 * id come from the manufacturer data. Any Throwable, including a missing scan record, is logged
 * and turned into null.
 */
package de.ixnora.android.device.ble.scanner.parser;

import android.bluetooth.BluetoothDevice;

import de.ixnora.android.device.ble.scanner.DefaultBleScanner;
import de.ixnora.android.device.ble.scanner.DeviceInfo;
import de.ixnora.android.device.ble.scanner.ProtocolType;
import de.ixnora.android.device.ble.scanner.ScannedDevice;
import device.model.FeatureUnlock;
import device.model.SerialNumber;

import java.util.Arrays;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

import app.crypto.ByteUtils;
import common.util.HexFormatter;
import timber.log.Timber;

@Deprecated
public class FallbackScanResultParser implements ScanResultParser {

    /**
     * Hex index 10 is byte offset 5, because each byte is two hex characters; this matches
     * STANDARD_OFFSET in CompositeScanResultParser.
     */
    private static final int STANDARD_HEADER_INDEX = 10;
    private static final byte[] ZERO_KEY = new byte[]{0, 0, 0, 0};
    private static final byte[] FF_KEY = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};

    /**
     * The string search starts at the first hex character, so byte positions are recovered by
     * halving even indices.
     */
    @Override
    public ScannedDevice parse(ScanResult result) {
        try {
            String scanRecord = HexFormatter.toHex(result.getScanRecord().getBytes());
            String idHex = HexFormatter.toHex(Arrays.copyOf(ByteUtils.toBytes(DefaultBleScanner.MANUFACTURER_ID), 2));
            int headerIndex = scanRecord.indexOf(idHex);
            // An odd index means a match that straddles two bytes; for example, a match at
            // character 3 is rejected and the search resumes at 4.
            while (headerIndex % 2 == 1) {
                headerIndex = scanRecord.indexOf(idHex, headerIndex + 1);
            }
            // When no match exists, indexOf gives -1, and -1 % 2 is -1, so the loop exits and
            // substring(-1) throws, which the catch turns into null.
            final byte[] payload = HexFormatter.fromHex(scanRecord.substring(headerIndex));
            final byte[] manufacturerData = result.getScanRecord().getManufacturerSpecificData(DefaultBleScanner.MANUFACTURER_ID);

            ProtocolType protocol;
            SerialNumber serialNumber;
            byte[] objectId;
            FeatureUnlock featureUnlock;
            Short fwRevision;

            // The DOM offsets match those of StandardDeviceInfoParser, but the wake-up card id is
            // taken from the manufacturer data below, not from the payload.
            if (headerIndex == STANDARD_HEADER_INDEX) {
                protocol = ProtocolType.DOM;
                serialNumber = new SerialNumber(Arrays.copyOfRange(payload, 3, 8));
                objectId = Arrays.copyOfRange(payload, 8, 12);
                featureUnlock = new FeatureUnlock(ByteUtils.readShort(payload, 19));
                fwRevision = ByteUtils.readShort(payload, 21);
            } else {
                protocol = ProtocolType.LEGACY;
                serialNumber = new SerialNumber(Arrays.copyOfRange(payload, 2, 7));
                objectId = Arrays.copyOfRange(payload, 7, 11);
                fwRevision = null;
                featureUnlock = null;
            }

            // The same all-zero substitution as in CompositeScanResultParser, with a clone so the
            // constant is never exposed.
            if (Arrays.equals(objectId, ZERO_KEY)) {
                objectId = FF_KEY.clone();
            }

            // Null manufacturer data throws here and yields null; data shorter than 12 bytes is
            // padded with zeros.
            byte[] cpuId = Arrays.copyOfRange(manufacturerData, 0, 12);
            // Bytes 12 to 18 are used only when at least 19 bytes are present; 18 or fewer bytes
            // give null.
            byte[] wakeUpCardId = manufacturerData.length >= 19 ?
                    Arrays.copyOfRange(manufacturerData, 12, 19) : null;
            int rssi = result.getRssi();
            final BluetoothDevice bluetoothDevice = result.getDevice();
            long timestampNanos = result.getTimestampNanos();
            DeviceInfo deviceInfo = new DeviceInfo(serialNumber, objectId, protocol,
                    cpuId, wakeUpCardId, fwRevision, featureUnlock);

            return new ScannedDevice(deviceInfo, bluetoothDevice, rssi, timestampNanos,
                    false);
        } catch (Throwable e) {
            Timber.e(e, "Device can not be parsed");
            return null;
        }
    }
}
