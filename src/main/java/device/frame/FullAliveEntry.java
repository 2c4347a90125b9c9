/*
 * Decodes a long alive record. write keeps the raw array and hands its first 61 bytes to an
 * AliveEntry. It then reads further fields at fixed offsets: a date/time value, an RTC flag,
 * firmware version and revision, two event counters, a battery warning level, two 4-byte CRCs and
 * a 12-byte device parameters block. Getters either return these decoded fields or delegate to the
 * wrapped AliveEntry. readBytes returns the array last given to write. An instance built around an
 * existing AliveEntry and never written keeps its own fields at their defaults while still
 * delegating to that entry.
 */
package device.frame;

import common.util.HexFormatter;
import app.crypto.ByteUtils;
import device.frame.entry.AliveEntry;
import device.frame.entry.DeviceParametersEntry;
import device.frame.entry.ProtocolEntry;

import java.util.Arrays;
import java.util.Date;

public class FullAliveEntry implements ProtocolEntry {

    private final AliveEntry aliveEntry;
    /**
     * This is exactly the array passed to write, not a copy, so later changes to that array show
     * up in readBytes.
     */
    private byte[] raw;
    private long dateTime;
    private boolean rtcValid;
    private int fwVersionMajor;
    private int fwVersionMinor;
    private int fwRevision;
    private long lastEventCount;
    private long firstEventCount;
    private int batteryWarnLevel;
    private final DeviceParametersEntry deviceParameters = new DeviceParametersEntry();
    /**
     * Both CRC arrays start as 4 zero bytes until write replaces them with slices of the data.
     */
    private byte[] applicationCrc = new byte[4];
    private byte[] bootloaderCrc = new byte[4];


    @Override
    public void write(byte[] data) {
        raw = data;
        // Arrays.copyOf pads or truncates to exactly 61 bytes, so the AliveEntry always gets 61
        // bytes. Byte 61 itself is read by nothing here.
        aliveEntry.parse(Arrays.copyOf(data, 61));

        // toString multiplies this value by 1000 to build a java.util.Date, so it holds seconds
        // since the epoch.
        dateTime = ByteUtils.readLong(data, 62);
        // The RTC counts as valid only when byte 74 equals exactly 26; any other value gives
        // false.
        rtcValid = data[74] == 26;
        // Masking with 0xff turns the signed byte into 0..255; for example, byte -1 becomes 255.
        fwVersionMajor = data[75] & 0xff;
        fwVersionMinor = data[76] & 0xff;
        fwRevision = ByteUtils.readUInt16(data, 77);
        // Both event counters are read as unsigned 32-bit values into longs, so counts above
        // 2^31-1 stay positive.
        lastEventCount = ByteUtils.readUInt32(data, 105);
        firstEventCount = ByteUtils.readUInt32(data, 109);
        // Byte 129 is the highest index read directly, so write needs at least 130 bytes; shorter
        // input throws ArrayIndexOutOfBoundsException.
        batteryWarnLevel = data[129] & 0xff;
        // Both ranges span 4 bytes (81..85 and 85..89), the same size as the initial CRC arrays.
        applicationCrc = ByteUtils.copyRange(data, 81, 85);
        bootloaderCrc = ByteUtils.copyRange(data, 85, 89);
        // Bytes 89 to 100, a 12-byte slice, go to the device parameters parser. Because
        // deviceParameters is final, the same object is re-parsed on every write.
        deviceParameters.parse(Arrays.copyOfRange(data, 89, 101));
    }

    /**
     * This returns the stored array itself, so callers share it with this entry.
     */
    public byte[] getApplicationCrc() {
        return applicationCrc;
    }

    @Override
    public byte[] readBytes() {
        return raw;
    }

    public int getBatteryWarnLevel() {
        return batteryWarnLevel;
    }

    public byte[] getBootloaderCrc() {
        return bootloaderCrc;
    }

    public byte[] getCpuId() {
        return aliveEntry.getCpuId();
    }

    public long getDateTime() {
        return dateTime;
    }

    public DeviceParametersEntry getDeviceParameters() {
        return deviceParameters;
    }

    public int getDownloadCounter() {
        return aliveEntry.getDownloadCounter();
    }

    public AliveEntry getAliveEntry() {
        return aliveEntry;
    }

    public long getFirstEventCount() {
        return firstEventCount;
    }

    public int getFwRevision() {
        return fwRevision;
    }

    public int getFwVersionMajor() {
        return fwVersionMajor;
    }

    public int getFwVersionMinor() {
        return fwVersionMinor;
    }

    public long getLastEventCount() {
        return lastEventCount;
    }

    public byte[] getPublicKey() {
        return aliveEntry.getPublicKey();
    }

    public byte[] getTypeAndSerialNumber() {
        return aliveEntry.getTypeAndSerialNumber();
    }

    public int getUploadCounter() {
        return aliveEntry.getUploadCounter();
    }

    public boolean isCrypto() {
        return aliveEntry.isCrypto();
    }

    public boolean isNonce() {
        return aliveEntry.isNonce();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("FullAliveEntry");
        sb.append("\naliveEntry=").append(aliveEntry.toString());
        // Seconds are scaled to milliseconds because java.util.Date expects milliseconds.
        sb.append("\ndateTime=").append(new Date(dateTime * 1000));
        sb.append("\nrtcValid=").append(rtcValid);
        sb.append("\nfwVersionMajor=").append(fwVersionMajor);
        sb.append("\nfwVersionMinor=").append(fwVersionMinor);
        sb.append("\nfwRevision=").append(fwRevision);
        sb.append("\nlastEventCnt=").append(lastEventCount);
        sb.append("\nfirstEventCnt=").append(firstEventCount);
        sb.append("\nbatteryWarnLevel=").append(batteryWarnLevel);
        sb.append("\napplicationCrc=").append(HexFormatter.toHex(applicationCrc));
        sb.append("\nbootloaderCrc=").append(HexFormatter.toHex(bootloaderCrc));
        sb.append("\ndeviceParameters=").append(deviceParameters.toString());
        return sb.toString();
    }


    public boolean isRtcValid() {
        return rtcValid;
    }

    public FullAliveEntry() {
        this(new AliveEntry());
    }

    /**
     * Used when only the short alive part is available; the fields decoded by write stay at their
     * defaults until write runs.
     */
    public FullAliveEntry(AliveEntry aliveEntry) {
        this.aliveEntry = aliveEntry;
    }

    public boolean isSignature() {
        return aliveEntry.isSignature();
    }
}
