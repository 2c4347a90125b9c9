/*
 * Tagged action naming a keyed lock connection and the transport types to use for it; every
 * constructor funnels into the first one, which stores the varargs array as given.
 */
package app.protocol;

import device.model.AddressType;
import device.model.KeyStore;
import device.model.KeyedLock;
import app.device.session.DeviceSession.TransportType;
import de.ixnora.android.device.annotation.DomAction;

@DomAction
public class ConnectivityAction implements Tagged {
    public final KeyedLock connection;
    public final TransportType[] devices;

    public ConnectivityAction(KeyedLock keyedLock, TransportType... devices) {
        this.connection = keyedLock;
        this.devices = devices;
    }

    /**
     * Builds a lock with no keys for the address type and limits the action to the single
     * transport passed.
     */
    public ConnectivityAction(AddressType addressType, TransportType device) {
        this(KeyedLock.createWithoutKeys(addressType), device);
    }

    public ConnectivityAction(AddressType addressType, KeyStore keyStore, TransportType device) {
        this(KeyedLock.create(addressType, keyStore), device);
    }

    /**
     * With only a lock given, the action lists both BLE and NFC, in that order.
     */
    public ConnectivityAction(KeyedLock key) {
        this(key, TransportType.BLE, TransportType.NFC);
    }
}
