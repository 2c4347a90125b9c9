/*
 * Base for transport-specific sessions, which report errors, resolve acknowledgements and look up
 * pending commands by forwarding each call to the SessionHost given through setHost. Subclasses
 * supply connecting, delivering, resetting and closing, and name their TransportType. Equality and
 * hashing use only the concrete class and that type. The nested types define the acknowledgement
 * states, a Callable command yielding bytes for a serial number, the host callbacks, and the
 * transport and link kinds.
 */
package app.device.session;

import de.ixnora.android.device.exception.DeviceSessionNotFoundException;

import device.model.SerialNumber;

import support.util.conditional.ConditionalLogger;

import java.util.concurrent.Callable;

public abstract class DeviceSession {

    /**
     * Null until setHost is called. reportError, resolveResponse and getCommand need it set first.
     */
    private SessionHost host;

    protected void reportError(SerialNumber serialNumber) {
        // Adds this session's own transport type to the error report, so the host gets both the
        // device and the link.
        host.onError(serialNumber, this.getTransportType());
    }

    protected DeviceSession.AckState resolveResponse(byte[] bytes, TransportType type) {
        return host.acknowledge(bytes, type);
    }

    protected SessionCommand getCommand(SerialNumber serialNumber) throws DeviceSessionNotFoundException {
        return host.findCommand(serialNumber);
    }

    public void setHost(SessionHost host) {
        this.host = host;

    }

    public abstract boolean accept(SerialNumber serialNumber);

    public abstract void deliver(SerialNumber serialNumber);

    public abstract void connect(ConditionalLogger log);

    public abstract void reset();

    public abstract boolean close(SerialNumber serialNumber);

    public abstract TransportType getTransportType();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means an instance of a subclass never equals one of its parent class,
        // even with the same transport.
        if (o == null || getClass() != o.getClass()) return false;

        DeviceSession that = (DeviceSession) o;

        return getTransportType().equals(that.getTransportType());

    }

    @Override
    public int hashCode() {
        return getTransportType().hashCode();
    }

    public enum AckState {
        ALIVE,
        OK,
        FAIL;

        public boolean ack() {
            // OK and ALIVE both count as acknowledged; only FAIL returns false.
            return this != DeviceSession.AckState.FAIL;
        }

    }

    public abstract static class SessionCommand implements Callable<byte[]> {

        private SerialNumber serialNumber;

        public SerialNumber getSerialNumber() {
            return serialNumber;
        }

        /**
         * This constructor leaves serialNumber null, so getSerialNumber returns null.
         */
        public SessionCommand() {
        }

        public SessionCommand(SerialNumber serialNumber) {
            this.serialNumber = serialNumber;
        }

    }

    public interface SessionHost {

        void onError(SerialNumber serialNumber, TransportType type);

        AckState acknowledge(byte[] bytes, TransportType type);

        SessionCommand findCommand(SerialNumber serialNumber) throws DeviceSessionNotFoundException;
    }

    public enum TransportType {
        BLE,
        NFC
    }

    public enum LinkState {
        LINK_LOSS,
        OTHER;
    }

}
