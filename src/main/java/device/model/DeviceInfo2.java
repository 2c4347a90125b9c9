/*
 * Holds a device's status and identity report as a value object: transport frame, identifiers,
 * counters, clock, firmware version, checksums, flags, feature state and device type. The
 * constructor rejects nulls for every reference value, and each getter hands back the stored
 * field. equals accepts any LockInfo and compares every value, with byte arrays compared by
 * content. hashCode folds the same values in the same order, so two reports that are equal also
 * hash alike.
 */
package device.model;

import app.crypto.frame.Frame;
import java.util.Arrays;

final class DeviceInfo2 extends LockInfo {

    /**
     * Returned by getTransport. Its own equals and hashCode decide how this field affects equality
     * of the whole object.
     */
    private final Frame aliveFrame;
    /**
     * The five byte-array fields below, plus the two CRC arrays, are stored exactly as passed in,
     * without copying. Equality and hashing use their contents, not their identity.
     */
    private final byte[] objectId;
    private final byte[] serialNumber;
    private final byte[] cpuId;
    private final byte[] publicKey;
    /**
     * The plain numeric and boolean fields below take any value. The constructor does no range
     * checks on them; for example, a negative counter is kept as is.
     */
    private final int downloadCounter;
    private final int uploadCounter;
    private final int uploadSubcounter;
    private final long dateTimeSeconds;
    private final boolean isRtcValid;
    private final int fwVersionMajor;
    private final int fwVersionMinor;
    private final int fwRevision;
    /**
     * These two counts are exposed through getLastEventCount and getFirstEventCount, not through
     * getters named after the fields.
     */
    private final long lastEventCnt;
    private final long firstEventCnt;
    private final int batteryWarnLevel;
    private final boolean isCrypto;
    private final boolean isSignatureNonce;
    private final byte[] applicationCrc;
    private final byte[] bootloaderCrc;
    private final boolean signatureCorrect;
    /**
     * Both of these, like every other reference field, are guaranteed non-null once construction
     * succeeds, so equals and hashCode call methods on them without null checks.
     */
    private final FeatureUnlock featureUnlock;
    private final DeviceType deviceType;


    /**
     * Each reference parameter is checked just before it is assigned. The first null throws a
     * NullPointerException whose message is "Null " plus the parameter name, for example "Null
     * cpuId", and no object is created.
     */
    DeviceInfo2(
            Frame aliveFrame,
            byte[] objectId,
            byte[] serialNumber,
            byte[] cpuId,
            byte[] publicKey,
            int downloadCounter,
            int uploadCounter,
            int uploadSubcounter,
            long dateTimeSeconds,
            boolean isRtcValid,
            int fwVersionMajor,
            int fwVersionMinor,
            int fwRevision,
            long lastEventCnt,
            long firstEventCnt,
            int batteryWarnLevel,
            boolean isCrypto,
            boolean isSignatureNonce,
            byte[] applicationCrc,
            byte[] bootloaderCrc,
            boolean signatureCorrect,
            FeatureUnlock featureUnlock,
            DeviceType deviceType
    ) {
        if (aliveFrame == null) {
            throw new NullPointerException("Null aliveFrame");
        }
        this.aliveFrame = aliveFrame;
        if (objectId == null) {
            throw new NullPointerException("Null objectId");
        }
        this.objectId = objectId;
        if (serialNumber == null) {
            throw new NullPointerException("Null serialNumber");
        }
        this.serialNumber = serialNumber;
        if (cpuId == null) {
            throw new NullPointerException("Null cpuId");
        }
        this.cpuId = cpuId;
        if (publicKey == null) {
            throw new NullPointerException("Null publicKey");
        }
        this.publicKey = publicKey;
        // Primitive parameters need no null check and are copied straight into the fields.
        this.downloadCounter = downloadCounter;
        this.uploadCounter = uploadCounter;
        this.uploadSubcounter = uploadSubcounter;
        this.dateTimeSeconds = dateTimeSeconds;
        this.isRtcValid = isRtcValid;
        this.fwVersionMajor = fwVersionMajor;
        this.fwVersionMinor = fwVersionMinor;
        this.fwRevision = fwRevision;
        this.lastEventCnt = lastEventCnt;
        this.firstEventCnt = firstEventCnt;
        this.batteryWarnLevel = batteryWarnLevel;
        this.isCrypto = isCrypto;
        this.isSignatureNonce = isSignatureNonce;
        if (applicationCrc == null) {
            throw new NullPointerException("Null applicationCrc");
        }
        this.applicationCrc = applicationCrc;
        if (bootloaderCrc == null) {
            throw new NullPointerException("Null bootloaderCrc");
        }
        this.bootloaderCrc = bootloaderCrc;
        this.signatureCorrect = signatureCorrect;
        if (featureUnlock == null) {
            throw new NullPointerException("Null featureUnlock");
        }
        this.featureUnlock = featureUnlock;
        if (deviceType == null) {
            throw new NullPointerException("Null deviceType");
        }
        this.deviceType = deviceType;
    }

    /**
     * Each getter below returns the one field it is named after, and
     * equals compares every field with exactly that getter on the other object.
     */
    @Override
    public Frame getTransport() {
        return aliveFrame;
    }

    /**
     * Hands back the stored array itself. Writing into it changes this object's contents, and with
     * them its equals and hashCode results.
     */
    @Override
    public byte[] getApplicationCrc() {
        return applicationCrc;
    }

    @Override
    public int getBatteryWarnLevel() {
        return batteryWarnLevel;
    }

    @Override
    public byte[] getBootloaderCrc() {
        return bootloaderCrc;
    }

    @Override
    public byte[] getCpuId() {
        return cpuId;
    }

    @Override
    public boolean equals(Object o) {
        // Identity shortcut, which skips the comparisons of all the fields.
        if (o == this) {
            return true;
        }
        // Any LockInfo may be equal to this object, not only a DeviceInfo2, provided all its
        // getters report the same values. A null argument fails instanceof and returns false.
        if (o instanceof LockInfo) {
            LockInfo that = (LockInfo) o;
            // The comparisons short-circuit in field order. For arrays, when the other object is
            // also a DeviceInfo2, its field is read directly instead of through the getter; both
            // yield the same array.
            return this.aliveFrame.equals(that.getTransport())
                    && Arrays.equals(this.objectId, (that instanceof DeviceInfo2) ? ((DeviceInfo2) that).objectId : that.getObjectId())
                    && Arrays.equals(this.serialNumber, (that instanceof DeviceInfo2) ? ((DeviceInfo2) that).serialNumber : that.getSerialNumber())
                    && Arrays.equals(this.cpuId, (that instanceof DeviceInfo2) ? ((DeviceInfo2) that).cpuId : that.getCpuId())
                    && Arrays.equals(this.publicKey, (that instanceof DeviceInfo2) ? ((DeviceInfo2) that).publicKey : that.getPublicKey())
                    && this.downloadCounter == that.getDownloadCounter()
                    && this.uploadCounter == that.getUploadCounter()
                    && this.uploadSubcounter == that.getUploadSubcounter()
                    && this.dateTimeSeconds == that.getDateTimeSeconds()
                    && this.isRtcValid == that.isRtcValid()
                    && this.fwVersionMajor == that.getFwVersionMajor()
                    && this.fwVersionMinor == that.getFwVersionMinor()
                    && this.fwRevision == that.getFwRevision()
                    && this.lastEventCnt == that.getLastEventCount()
                    && this.firstEventCnt == that.getFirstEventCount()
                    && this.batteryWarnLevel == that.getBatteryWarnLevel()
                    && this.isCrypto == that.isCrypto()
                    && this.isSignatureNonce == that.isSignatureNonce()
                    && Arrays.equals(this.applicationCrc, (that instanceof DeviceInfo2) ? ((DeviceInfo2) that).applicationCrc : that.getApplicationCrc())
                    && Arrays.equals(this.bootloaderCrc, (that instanceof DeviceInfo2) ? ((DeviceInfo2) that).bootloaderCrc : that.getBootloaderCrc())
                    && this.signatureCorrect == that.isSignatureCorrect()
                    && this.featureUnlock.equals(that.getFeatureUnlock())
                    && this.deviceType.equals(that.getDeviceType());
        } else {
            return false;
        }
    }

    @Override
    public long getDateTimeSeconds() {
        return dateTimeSeconds;
    }

    @Override
    public DeviceType getDeviceType() {
        return deviceType;
    }

    @Override
    public int getDownloadCounter() {
        return downloadCounter;
    }

    @Override
    public int hashCode() {
        // Starts at 1. For each field in equals order it multiplies by 1000003 and then XORs in
        // the field's hash. The product is accumulated in a long and cut to its low 32 bits only
        // at the return.
        long h$ = 1;
        h$ *= 1000003;
        h$ ^= aliveFrame.hashCode();
        h$ *= 1000003;
        h$ ^= Arrays.hashCode(objectId);
        h$ *= 1000003;
        h$ ^= Arrays.hashCode(serialNumber);
        h$ *= 1000003;
        h$ ^= Arrays.hashCode(cpuId);
        h$ *= 1000003;
        h$ ^= Arrays.hashCode(publicKey);
        h$ *= 1000003;
        h$ ^= downloadCounter;
        h$ *= 1000003;
        h$ ^= uploadCounter;
        h$ *= 1000003;
        h$ ^= uploadSubcounter;
        h$ *= 1000003;
        // A long is folded by XORing its high half into it. For example, 0x100000002 gives
        // 0x100000003. The whole long result is XORed in, so its high bits also feed the later
        // multiplications.
        h$ ^= (dateTimeSeconds >>> 32) ^ dateTimeSeconds;
        h$ *= 1000003;
        // Booleans contribute 1231 for true and 1237 for false, the same values Boolean.hashCode
        // uses.
        h$ ^= isRtcValid ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= fwVersionMajor;
        h$ *= 1000003;
        h$ ^= fwVersionMinor;
        h$ *= 1000003;
        h$ ^= fwRevision;
        h$ *= 1000003;
        h$ ^= (lastEventCnt >>> 32) ^ lastEventCnt;
        h$ *= 1000003;
        h$ ^= (firstEventCnt >>> 32) ^ firstEventCnt;
        h$ *= 1000003;
        h$ ^= batteryWarnLevel;
        h$ *= 1000003;
        h$ ^= isCrypto ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= isSignatureNonce ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= Arrays.hashCode(applicationCrc);
        h$ *= 1000003;
        h$ ^= Arrays.hashCode(bootloaderCrc);
        h$ *= 1000003;
        h$ ^= signatureCorrect ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= featureUnlock.hashCode();
        h$ *= 1000003;
        h$ ^= deviceType.hashCode();
        // The narrowing cast keeps only the low 32 bits of the accumulated long.
        return (int) h$;
    }

    @Override
    public FeatureUnlock getFeatureUnlock() {
        return featureUnlock;
    }

    /**
     * Returns firstEventCnt. The field names differ from the getter names.
     */
    @Override
    public long getFirstEventCount() {
        return firstEventCnt;
    }

    @Override
    public int getFwRevision() {
        return fwRevision;
    }

    @Override
    public int getFwVersionMajor() {
        return fwVersionMajor;
    }

    @Override
    public int getFwVersionMinor() {
        return fwVersionMinor;
    }

    @Override
    public boolean isCrypto() {
        return isCrypto;
    }

    @Override
    public boolean isRtcValid() {
        return isRtcValid;
    }

    @Override
    public boolean isSignatureNonce() {
        return isSignatureNonce;
    }

    @Override
    public long getLastEventCount() {
        return lastEventCnt;
    }

    @Override
    public byte[] getObjectId() {
        return objectId;
    }

    @Override
    public byte[] getPublicKey() {
        return publicKey;
    }

    @Override
    public byte[] getSerialNumber() {
        return serialNumber;
    }

    @Override
    public boolean isSignatureCorrect() {
        return signatureCorrect;
    }

    @Override
    public String toString() {
        // The label reads "DeviceInfo" rather than the class name. Arrays are printed element by
        // element through Arrays.toString, so key and identifier bytes appear in full.
        return "DeviceInfo{"
                + "aliveFrame=" + aliveFrame + ", "
                + "objectId=" + Arrays.toString(objectId) + ", "
                + "serialNumber=" + Arrays.toString(serialNumber) + ", "
                + "cpuId=" + Arrays.toString(cpuId) + ", "
                + "publicKey=" + Arrays.toString(publicKey) + ", "
                + "downloadCounter=" + downloadCounter + ", "
                + "uploadCounter=" + uploadCounter + ", "
                + "uploadSubcounter=" + uploadSubcounter + ", "
                + "dateTimeSeconds=" + dateTimeSeconds + ", "
                + "isRtcValid=" + isRtcValid + ", "
                + "fwVersionMajor=" + fwVersionMajor + ", "
                + "fwVersionMinor=" + fwVersionMinor + ", "
                + "fwRevision=" + fwRevision + ", "
                + "lastEventCnt=" + lastEventCnt + ", "
                + "firstEventCnt=" + firstEventCnt + ", "
                + "batteryWarnLevel=" + batteryWarnLevel + ", "
                + "isCrypto=" + isCrypto + ", "
                + "isSignatureNonce=" + isSignatureNonce + ", "
                + "applicationCrc=" + Arrays.toString(applicationCrc) + ", "
                + "bootloaderCrc=" + Arrays.toString(bootloaderCrc) + ", "
                + "signatureCorrect=" + signatureCorrect + ", "
                + "featureUnlock=" + featureUnlock + ", "
                + "deviceType=" + deviceType
                + "}";
    }

    @Override
    public int getUploadCounter() {
        return uploadCounter;
    }

    @Override
    public int getUploadSubcounter() {
        return uploadSubcounter;
    }

}
