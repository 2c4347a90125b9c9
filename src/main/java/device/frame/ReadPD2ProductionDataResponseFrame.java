/*
 * Decodes production data from a response into integer fields. Each field is read with
 * ByteUtils.readInt from a fixed slice of the raw array, and readBytes returns an empty array.
 */
package device.frame;

import app.crypto.ByteUtils;

import java.util.Arrays;

public class ReadPD2ProductionDataResponseFrame extends ResponseFrame {

    int consecutiveNumber;
    int hardwareVersion;
    int firmwareVersion;
    int prodYear;
    int prodWeek;
    int prodNumber;
    int prodSerialNumber;

    @Override
    public void parse(byte[] data) {
        super.parse(data);
        consecutiveNumber = ByteUtils.readInt(Arrays.copyOfRange(data, 11, 13));
        // Slices are end-exclusive and two bytes each: 5..6 hardware, 7..8 firmware, 9..10 year,
        // 11..12 week and 13..14 number. The serial number uses the four bytes 21..24.
        hardwareVersion = ByteUtils.readInt(Arrays.copyOfRange(data, 5, 7));
        firmwareVersion = ByteUtils.readInt(Arrays.copyOfRange(data, 7, 9));
        prodYear = ByteUtils.readInt(Arrays.copyOfRange(data, 9,11));
        prodWeek = ByteUtils.readInt(Arrays.copyOfRange(data, 11,13));
        prodNumber = ByteUtils.readInt(Arrays.copyOfRange(data, 13,15));
        // If the data holds at least 21 but fewer than 25 bytes, copyOfRange pads the missing
        // bytes with zeros. Below 21 bytes it throws ArrayIndexOutOfBoundsException.
        prodSerialNumber = ByteUtils.readInt(Arrays.copyOfRange(data, 21, 25));
    }

    public int getConsecutiveNumber() {
        return consecutiveNumber;
    }

    public int getFirmwareVersion() {
        return firmwareVersion;
    }

    public int getHardwareVersion() {
        return hardwareVersion;
    }

    public int getProdNumber() {
        return prodNumber;
    }

    public int getProdSerialNumber() {
        return prodSerialNumber;
    }

    public int getProdWeek() {
        return prodWeek;
    }

    public int getProdYear() {
        return prodYear;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("ReadPD2ProductionDataResponseFrame{");
        sb.append("consecutiveNumber=").append(consecutiveNumber);
        sb.append(", hardwareVersion=").append(hardwareVersion);
        sb.append(", firmwareVersion=").append(firmwareVersion);
        sb.append(", prodYear=").append(prodYear);
        sb.append(", prodWeek=").append(prodWeek);
        sb.append(", prodNumber=").append(prodNumber);
        sb.append(", prodSerialNumber=").append(prodSerialNumber);
        sb.append('}');
        return sb.toString();
    }

    /**
     * This returns no bytes, so the frame serialises to an empty array instead of any inherited
     * encoding.
     */
    @Override
    public byte[] readBytes() {
        return new byte[0];
    }
}
