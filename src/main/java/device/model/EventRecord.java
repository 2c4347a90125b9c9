/*
 * Holds one device event as a value object: a sequence number, an event code, an info value, a
 * timestamp, and an optional transponder type and id. equals accepts any DeviceInfo with the same
 * six values, and hashCode mixes the same values in the same order.
 */
package device.model;

import java.util.Arrays;

final class EventRecord extends DeviceInfo {
    private final long number;
    private final int code;
    private final int info;
    private final long dateTime;
    /**
     * The boxed Byte may be null. equals and hashCode treat a null type as a value of its own.
     */
    private final Byte transponderType;
    private final byte[] transponderId;

    /**
     * Nothing is null-checked, and transponderId is stored without copying.
     */
    EventRecord(
            long number,
            int code,
            int info,
            long dateTime,
            Byte transponderType,
            byte[] transponderId
    ) {
        this.number = number;
        this.code = code;
        this.info = info;
        this.dateTime = dateTime;
        this.transponderType = transponderType;
        this.transponderId = transponderId;
    }

    @Override public int getCode() {
        return code;
    }

    @Override public long getDateTime() {
        return dateTime;
    }

    @Override public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // A null argument fails instanceof. Arrays.equals counts two null ids as equal, so events
        // without a transponder id can still match.
        if (o instanceof DeviceInfo) {
            DeviceInfo that = (DeviceInfo) o;
            // The number is compared before the other fields, so events that differ only in number
            // fail at the first test.
            return (this.number == that.getNumber())
                    && (this.code == that.getCode())
                    && (this.info == that.getInfo())
                    && (this.dateTime == that.getDateTime())
                    && ((this.transponderType == null) ? (that.getTransponderType() == null) : this.transponderType.equals(that.getTransponderType()))
                    && Arrays.equals(this.transponderId, (that instanceof EventRecord) ? ((EventRecord) that).transponderId : that.getTransponderId());
        } else {
            return false;
        }
    }

    @Override public int getInfo() {
        return info;
    }

    @Override public long getNumber() {
        return number;
    }

    @Override public int hashCode() {
        // Same multiply-by-1000003-then-XOR scheme as DeviceInfo2. Arrays.hashCode returns 0 for a
        // null id.
        long h$ = 1;
        h$ *= 1000003;
        // Unlike dateTime below, the folded number is cast to int before the XOR, so its sign is
        // extended into the long accumulator.
        h$ ^= (int) ((number >>> 32) ^ number);
        h$ *= 1000003;
        h$ ^= code;
        h$ *= 1000003;
        h$ ^= info;
        h$ *= 1000003;
        h$ ^= (dateTime >>> 32) ^ dateTime;
        h$ *= 1000003;
        h$ ^= (transponderType == null) ? 0 : transponderType.hashCode();
        h$ *= 1000003;
        h$ ^= Arrays.hashCode(transponderId);
        return (int) h$;
    }

    @Override public byte[] getTransponderId() {
        return transponderId;
    }

    @Override public Byte getTransponderType() {
        return transponderType;
    }

    @Override public String toString() {
        return "Event{"
                + "number=" + number + ", "
                + "code=" + code + ", "
                + "info=" + info + ", "
                + "dateTime=" + dateTime + ", "
                + "transponderType=" + transponderType + ", "
                + "transponderId=" + Arrays.toString(transponderId)
                + "}";
    }
}
