/*
 * Tagged action for one device, identified by a serial number fixed at construction. The lock info
 * and transport type start null and are filled in through their setters; both fields are also
 * public.
 */
package app.protocol;

import device.model.LockInfo;
import device.model.SerialNumber;
import app.device.session.DeviceSession.TransportType;
import de.ixnora.android.device.annotation.DomAction;

@DomAction
public final class DeviceConfigAction implements Tagged {
    public TransportType connection;
    public LockInfo config;
    private final SerialNumber source;

    public DeviceConfigAction(SerialNumber source) {
        this.source = source;
    }

    public LockInfo getConfig() {
        return config;
    }

    public TransportType getConnection() {
        return connection;
    }

    public SerialNumber getSource() {
        return source;
    }

    public void setConfig(LockInfo config) {
        this.config = config;
    }

    public void setConnection(TransportType connection) {
        this.connection = connection;
    }
}
