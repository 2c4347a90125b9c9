/*
 * Read-only model of a lock's state as reported in a full alive entry. from builds the concrete
 * DeviceInfo2 by copying the entry's fields and adding values the entry does not carry: the
 * transport frame, the object id, the upload counters and the signature check result. The device
 * type comes from the first byte of the type-and-serial-number array together with the feature
 * unlock state. So the same type byte with different unlock bits can give a different DeviceType.
 */
package device.model;

import device.frame.FullAliveEntry;
import app.crypto.frame.Frame;

import java.io.Serializable;

/**
 * LockInfo is model representation of state information about a lock. The information can be only read
 */
public abstract class LockInfo implements Serializable {

    public static LockInfo from(FullAliveEntry entry, Frame transport, byte[] objectId, boolean signatureCorrect, int uploadCounter, int uploadSubcounter) {
        // The state is built once and passed both to DeviceType.deviceType and to DeviceInfo2, so
        // getFeatureUnlock and getDeviceType come from the same unlock value.
        FeatureUnlock state = new FeatureUnlock(entry.getDeviceParameters().getFeatureUnlock());
        DeviceType deviceType = DeviceType.deviceType(entry.getTypeAndSerialNumber()[0], state);
        return new DeviceInfo2(transport, objectId, entry.getTypeAndSerialNumber(), entry.getCpuId(), entry.getPublicKey(), entry.getDownloadCounter(), uploadCounter, uploadSubcounter, entry.getDateTime(), entry.isRtcValid(), entry.getFwVersionMajor(), entry.getFwVersionMinor(), entry.getFwRevision(), entry.getLastEventCount(), entry.getFirstEventCount(), entry.getBatteryWarnLevel(), entry.isCrypto(), entry.isSignature(), entry.getApplicationCrc(), entry.getBootloaderCrc(), signatureCorrect, state, deviceType);
    }

    public abstract Frame getTransport();

    public abstract byte[] getApplicationCrc();

    public abstract int getBatteryWarnLevel();

    public abstract byte[] getBootloaderCrc();

    public abstract byte[] getCpuId();

    public abstract long getDateTimeSeconds();

    public abstract DeviceType getDeviceType();

    public abstract int getDownloadCounter();

    public abstract FeatureUnlock getFeatureUnlock();

    public abstract long getFirstEventCount();

    public abstract  int getFwRevision();

    public abstract int getFwVersionMajor();

    public abstract int getFwVersionMinor();

    public abstract boolean isCrypto();

    public abstract boolean isRtcValid();

    public abstract boolean isSignatureNonce();

    public abstract long getLastEventCount();

    public abstract byte[] getObjectId();

    public abstract byte[] getPublicKey();

    public abstract byte[] getSerialNumber() ;

    public abstract boolean isSignatureCorrect();

    public abstract int getUploadCounter();

    public abstract int getUploadSubcounter();
}
