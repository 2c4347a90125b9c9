/*
 * Decodes the production-data reply into fixed-position fields after the status byte at index 0.
 * The fields are two- and three-byte integers, two of which are scaled to tenths, plus two raw
 * byte ranges.
 */
package device.frame;

import app.crypto.ByteUtils;
import java.util.Arrays;

public class ReadProductionDataResponse extends ResponseFrame {
    float voltage;
    float current;
    int stateCode;
    int timeout;
    int pressureLimit;
    int limit;

    byte[] info;
    int cycleCount;
    int secondCounter;
    byte[] tag;

    @Override
    public void write(byte[] data) {
        super.write(data);
        // Voltage and current arrive as tenths, so a raw 123 becomes 12.3. The int-to-float
        // division keeps the fraction.
        voltage = ByteUtils.readInt(Arrays.copyOfRange(data, 1, 3)) / 10f;
        current = ByteUtils.readInt(Arrays.copyOfRange(data, 3, 5)) / 10f;
        stateCode = ByteUtils.readInt(Arrays.copyOfRange(data, 5, 7));
        // Timeout, limit, cycle count and second counter each take three bytes, while the other
        // numeric fields take two.
        timeout = ByteUtils.readInt(Arrays.copyOfRange(data, 7, 10));
        pressureLimit = ByteUtils.readInt(Arrays.copyOfRange(data, 10, 12));
        limit = ByteUtils.readInt(Arrays.copyOfRange(data, 12, 15));
        // The tag is bytes 15 to 16 and the info block is bytes 17 to 19. The layout ends at index
        // 25, so full parsing needs 26 bytes, and copyOfRange zero-pads shorter input.
        tag = Arrays.copyOfRange(data, 15, 17);
        info = Arrays.copyOfRange(data, 17, 20);
        cycleCount = ByteUtils.readInt(Arrays.copyOfRange(data, 20, 23));
        secondCounter = ByteUtils.readInt(Arrays.copyOfRange(data, 23, 26));
    }

    public int getPressureLimit() {
        return pressureLimit;
    }

    public int getSecondCounter() {
        return cycleCount;
    }

    public float getCurrent() {
        return current;
    }

    public float getVoltage() {
        return voltage;
    }

    public int getCycleCount() {
        return secondCounter;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getLimit() {
        return limit;
    }

    public byte[] getInfo() {
        return info;
    }

    public int getStateCode() {
        return stateCode;
    }

    public byte[] getTag() {
        return tag;
    }

    /**
     * Returns an empty array whatever fields were parsed.
     */
    @Override
    public byte[] readBytes() {
        return new byte[0];
    }
}
