/*
 * Chooses one of three byte layouts for an advertisement and hands field extraction to the
 * matching DeviceInfoParser. Service data under SERVICE_UUID selects the Tapkey layout, which is
 * read from the manufacturer data alone. Otherwise, the byte position of the manufacturer id in
 * the raw advertisement decides between the standard layout at offset 5 and the legacy layout at
 * any other offset. A missing scan record, missing data or too-short Tapkey data yields null.
 */
package de.ixnora.android.device.ble.scanner.parser;

import android.os.ParcelUuid;

import de.ixnora.android.device.ble.scanner.DefaultBleScanner;
import de.ixnora.android.device.ble.scanner.DeviceInfo;
import de.ixnora.android.device.ble.scanner.ScannedDevice;

import java.util.Arrays;

import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

import app.crypto.ByteUtils;

public class CompositeScanResultParser implements ScanResultParser {

    private static final int STANDARD_OFFSET = 5;
    /**
     * Tapkey manufacturer data must be at least this long, since the Tapkey parser reads fields at
     * offsets 10 and 12.
     */
    private static final int TAPKEY_MANUFACTURER_DATA_LENGTH = 14;
    private static final String SERVICE_UUID = "0000FD5E-0000-1000-8000-00805F9B34FB";
    private static final byte[] EMPTY_KEY = new byte[]{0, 0, 0, 0};
    private static final byte[] PLACEHOLDER_KEY = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};

    /**
     * Finds the manufacturer id in the payload
     *
     * @param manufacturerId manufacturer id to search for
     * @param payload payload to search the manufacturer id in
     * @return start index of the manufacturer id, or -1 if it is not found
     */
    private int findManufacturerOffset(int manufacturerId, byte[] payload) {
        // Uses the first two bytes of ByteUtils.toBytes(manufacturerId) as the search pattern and
        // tests each position where two bytes still fit, returning the first match; for a 10-byte
        // payload, i runs from 0 to 8.
        byte[] manufacturerIdBytes = Arrays.copyOf(ByteUtils.toBytes(manufacturerId), 2);
        for (int i = 0; i < payload.length - 1; i++) {
            if (Arrays.equals(manufacturerIdBytes, Arrays.copyOfRange(payload, i, i + 2))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A parse failure inside a DeviceInfoParser is not caught here and reaches the caller.
     */
    @Override
    public ScannedDevice parse(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        if (record == null) {
            return null;
        }
        final byte[] advertisingData = record.getBytes();
        byte[] manufacturerData = record.getManufacturerSpecificData(DefaultBleScanner.MANUFACTURER_ID);
        int manufacturerOffset = advertisingData != null
                ? findManufacturerOffset(DefaultBleScanner.MANUFACTURER_ID, advertisingData) : -1;
        byte[] serviceData = record.getServiceData(ParcelUuid.fromString(SERVICE_UUID));

        byte[] manufacturerPayload = null;
        DeviceInfoParser parser;

        // In the Tapkey branch manufacturerPayload stays null, because TapkeyDeviceInfoParser
        // ignores that argument.
        if (serviceData != null) {
            if (manufacturerData == null || manufacturerData.length < TAPKEY_MANUFACTURER_DATA_LENGTH) {
                return null;
            }
            parser = new TapkeyDeviceInfoParser();
        } else if (manufacturerData != null) {
            // Manufacturer data is present, but the id bytes do not appear in the raw
            // advertisement, so there is no offset to slice from.
            if (manufacturerOffset < 0) {
                return null;
            }
            if (manufacturerOffset == STANDARD_OFFSET) {
                parser = new StandardDeviceInfoParser();
                // Arrays.copyOfRange pads with zero bytes when the end passes the array length, so
                // a short advertisement gives a zero-filled tail instead of an exception.
                manufacturerPayload = Arrays.copyOfRange(advertisingData, manufacturerOffset, manufacturerOffset + 26);
            } else {
                parser = new LegacyDeviceInfoParser();
                manufacturerPayload = Arrays.copyOfRange(advertisingData, manufacturerOffset, manufacturerOffset + 12);
            }
        } else {
            return null;
        }

        DeviceInfo deviceInfo = parser.parseDeviceInfo(manufacturerPayload, manufacturerData);

        // Cloning gives each DeviceInfo its own array, so a write through getObjectId cannot alter
        // the shared constant.
        if (Arrays.equals(deviceInfo.getObjectId(), EMPTY_KEY)) {
            // An all-zero object id is replaced by 0xFF bytes
            deviceInfo.setObjectId(PLACEHOLDER_KEY.clone());
        }

        // recentlySeen starts false; DefaultBleScanner sets the real value once it knows the
        // previous sighting.
        return new ScannedDevice(deviceInfo, result.getDevice(), result.getRssi(), result.getTimestampNanos(), false);
    }
}
