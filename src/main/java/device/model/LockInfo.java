package device.model;

import device.frame.FullAliveEntry;
import app.crypto.frame.Frame;

import java.io.Serializable;

/**
 * LockInfo is model representation of state information about a lock. The information can be only read
 */
public abstract class LockInfo implements Serializable {

    public static LockInfo from(FullAliveEntry entry, Frame transport, byte[] keyBytes, boolean wasSeenFirst, int remainingRetries, int maxRetries) {
        // The feature state must exist before the device type is chosen, because its unlock flags
        // separate types that share one serial code.
        FeatureUnlock state = new FeatureUnlock(entry.getDeviceParameters().getFeatureUnlock());
        // The first serial byte is the type code. For example, 0x62 with unlock flag 1 set selects
        // ENIQ_ACM_TERMINAL.
        DeviceType deviceType = DeviceType.deviceType(entry.getTypeAndSerialNumber()[0], state);
        // Many adjacent int and boolean arguments accept each other's values, so this order must
        // match the DeviceInfo2 constructor exactly; a swap still compiles.
        return new DeviceInfo2(transport, keyBytes, entry.getTypeAndSerialNumber(), entry.getCpuId(), entry.getPublicKey(), entry.getDownloadCounter(), remainingRetries, maxRetries, entry.getDateTime(), entry.isRtcValid(), entry.getFwVersionMajor(), entry.getFwVersionMinor(), entry.getFwRevision(), entry.getLastEventCount(), entry.getFirstEventCount(), entry.getBatteryWarnLevel(), entry.isCrypto(), entry.isSignature(), entry.getApplicationCrc(), entry.getBootloaderCrc(), wasSeenFirst, state, deviceType);
    }

    public abstract Frame getTransport();

    /**KeyBytes of lock*/
    public abstract byte[] getKeyBytes();

    public abstract int getVersion();

    public abstract byte[] getSerialBytes();

    public abstract byte[] getSecret();

    public abstract long getCounter();

    public abstract DeviceType getDeviceType();

    public abstract int getStatus();

    public abstract FeatureUnlock getDeviceState();

    public abstract long getTimestamp();

    public abstract  int getFlagsA();

    public abstract int getFlagsB();

    public abstract int getFlagsC();

    public abstract boolean isEnabled();

    public abstract boolean isLocked();

    public abstract boolean isPaired();

    public abstract long getLastSeen();

    public abstract byte[] getPayload();

    public abstract byte[] getChecksum();

    public abstract byte[] getNonce() ;

    public abstract boolean isActive();

    public abstract int getRetryCount();

    public abstract int getMaxRetries();
}
