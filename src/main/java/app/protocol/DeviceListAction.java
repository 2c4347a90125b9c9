/*
 * Tagged action listing the transport types to query; the no-argument constructor asks for BLE and
 * NFC, and a passed varargs array is kept as is.
 */
package app.protocol;

import app.device.session.DeviceSession.TransportType;
import de.ixnora.android.device.annotation.DomAction;

@DomAction
public final class DeviceListAction implements Tagged {
    private TransportType[] devices;

    public DeviceListAction(TransportType... devices) {
        this.devices = devices;
    }

    public DeviceListAction() {
        this(TransportType.BLE, TransportType.NFC);
    }

    public TransportType[] getDevices() {
        return devices;
    }
}
