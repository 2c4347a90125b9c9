/*
 * Wraps a device's alive report behind abstract getters. The static factory copies each value from
 * an AliveEntry into the package-private AliveInfoValue, so callers only ever see this type.
 */
package device.model;

import device.frame.entry.AliveEntry;
import java.io.Serializable;

public abstract class AliveInfo implements Serializable {
    /**
     * The entry's type-and-serial bytes become the serial number, and its signature flag becomes
     * the signature-nonce flag. Arrays pass by reference, and a null array from the entry makes
     * the constructor throw NullPointerException.
     */
    public static AliveInfo of(final AliveEntry aliveEntry) {
        return new AliveInfoValue(
                aliveEntry.getTypeAndSerialNumber(),
                aliveEntry.getCpuId(),
                aliveEntry.getPublicKey(),
                aliveEntry.getRoutingEntryNumber(),
                aliveEntry.getDownloadCounter(),
                aliveEntry.getUploadCounter(),
                aliveEntry.isCrypto(),
                aliveEntry.isSignature()
        );
    }

    public abstract byte[] getCpuId();
    public abstract int getDownloadCounter();
    public abstract boolean isCrypto();
    public abstract boolean isSignatureNonce();
    public abstract byte[] getPublicKey();
    public abstract byte getRoutingEntryNumber();
    public abstract byte[] getSerialNumber();
    public abstract int getUploadCounter();
}
