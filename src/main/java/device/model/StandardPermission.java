/*
 * Concrete AccessPermission with final fields, created by AccessPermission.createTimed after it
 * has range-checked the start and end times. The locking media id serves as the TransponderId
 * payload. Equality is defined against any AccessPermission by comparing all eight values, with
 * the id array compared byte by byte. hashCode folds the same eight values in the same order.
 */
package device.model;

import java.util.Arrays;

/**
 * Standard permission
 */
final class StandardPermission extends AccessPermission {
    private final byte type;

    /**
     * Kept as the array instance passed in and returned by getPayload as that same instance.
     */
    private final byte[] lockingMediaId;

    private final byte authorizationMode;

    private final long startTimeMillis;

    private final long endTimeMillis;

    private final int weeklyScheduleId;

    private final byte specialFunction;

    private final byte sps;

    StandardPermission(
        byte type,
        byte[] lockingMediaId,
        byte authorizationMode,
        long startTimeMillis,
        long endTimeMillis,
        int weeklyScheduleId,
        byte specialFunction,
        byte sps) {
        this.type = type;
        // Rejects a null id at construction, so getPayload never returns null for this class.
        if (lockingMediaId == null) {
            throw new NullPointerException("Null lockingMediaId");
        }
        this.lockingMediaId = lockingMediaId;
        this.authorizationMode = authorizationMode;
        this.startTimeMillis = startTimeMillis;
        this.endTimeMillis = endTimeMillis;
        this.weeklyScheduleId = weeklyScheduleId;
        this.specialFunction = specialFunction;
        this.sps = sps;
    }

    @Override
    public byte type() {
        return type;
    }

    @Override
    public byte[] getPayload() {
        return lockingMediaId;
    }

    @Override
    public byte authorizationMode() {
        return authorizationMode;
    }

    @Override
    public long startTimeMillis() {
        return startTimeMillis;
    }

    @Override
    public long endTimeMillis() {
        return endTimeMillis;
    }

    @Override
    public int weeklyScheduleId() {
        return weeklyScheduleId;
    }

    @Override
    public byte specialFunction() {
        return specialFunction;
    }

    @Override
    public byte sps() {
        return sps;
    }

    @Override
    public String toString() {
        return "StandartPermission{"
            + "type=" + type + ", "
            + "lockingMediaId=" + Arrays.toString(lockingMediaId) + ", "
            + "authorizationMode=" + authorizationMode + ", "
            + "startTimeMillis=" + startTimeMillis + ", "
            + "endTimeMillis=" + endTimeMillis + ", "
            + "weeklyScheduleId=" + weeklyScheduleId + ", "
            + "specialFunction=" + specialFunction + ", "
            + "sps=" + sps
            + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any AccessPermission can be equal to this one, not only a StandardPermission. For other
        // subclasses the id is read through getPayload.
        if (o instanceof AccessPermission) {
            AccessPermission that = (AccessPermission) o;
            // For a StandardPermission the field is read directly. Both branches give the same
            // array, because getPayload returns that field.
            return (this.type == that.type())
                && (Arrays.equals(this.lockingMediaId, (that instanceof StandardPermission) ? ((StandardPermission) that).lockingMediaId : that.getPayload()))
                && (this.authorizationMode == that.authorizationMode())
                && (this.startTimeMillis == that.startTimeMillis())
                && (this.endTimeMillis == that.endTimeMillis())
                && (this.weeklyScheduleId == that.weeklyScheduleId())
                && (this.specialFunction == that.specialFunction())
                && (this.sps == that.sps());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplies by 1000003 before each XOR and folds the fields in the order equals compares
        // them. For example, h starts at 1, becomes 1000003, and XOR with type 1 gives 1000002.
        // Bytes are sign-extended, so type -1 flips all 32 bits.
        int h = 1;
        h *= 1000003;
        h ^= this.type;
        h *= 1000003;
        h ^= Arrays.hashCode(this.lockingMediaId);
        h *= 1000003;
        h ^= this.authorizationMode;
        h *= 1000003;
        // (x >>> 32) ^ x mixes the high 32 bits into the low half. The compound ^= then narrows
        // the long result back to int.
        h ^= (this.startTimeMillis >>> 32) ^ this.startTimeMillis;
        h *= 1000003;
        h ^= (this.endTimeMillis >>> 32) ^ this.endTimeMillis;
        h *= 1000003;
        h ^= this.weeklyScheduleId;
        h *= 1000003;
        h ^= this.specialFunction;
        h *= 1000003;
        h ^= this.sps;
        return h;
    }
}
