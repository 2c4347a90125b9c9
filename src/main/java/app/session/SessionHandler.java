/*
 * Base for the session handlers that sit between one SessionManager and a SessionRouter. Outgoing
 * calls look up the DeviceSession for a transport type on the manager and act on it. The
 * constructor installs a SessionHost on the manager, so incoming frames, errors and requests for
 * the next command come back into the subclass through processFrame, onError and openSession.
 * Results leave through the router given to setRouter, which must be set before any callback
 * reports to it. Subclasses decide how incoming bytes are decoded and which command goes out next.
 */
package app.session;

import de.ixnora.android.device.exception.DeviceSessionNotFoundException;
import de.ixnora.android.device.exception.DomClientException;
import de.ixnora.android.device.exception.WrongProtocolException;

import app.device.session.DeviceSession;
import app.device.session.SessionManager;
import app.crypto.frame.Frame;
import device.frame.Layer7Frame;
import device.model.LockInfo;
import device.model.SerialNumber;
import support.util.conditional.ConditionalLogger;

import timber.log.Timber;

abstract class SessionHandler {
    protected ConditionalLogger logger;
    private final SessionManager client;

    /**
     * Connects each named transport in order; an exception at any step ends the loop, so
     * transports earlier in the list stay connected.
     */
    final void connect(DeviceSession.TransportType... transportTypes) throws WrongProtocolException {
        for (DeviceSession.TransportType transportType : transportTypes) {
            client.findByType(transportType).connect(this.logger);
        }

    }

    /**
     * The caller gets no result: whether either transport took the address is not reported, and
     * the NFC outcome is not checked.
     */
    final void sendPreferringBle(SerialNumber address) {
        try {
            // falls back to NFC when BLE does not take the address
            if (!client.findByType(DeviceSession.TransportType.BLE).accept(address)) {
                client.findByType(DeviceSession.TransportType.NFC).accept(address);
            }
        } catch (WrongProtocolException ex) {
            // ignored
        }
    }

    /**
     * Resets each named transport in order; as in connect, an exception ends the loop early.
     */
    final void disconnect(DeviceSession.TransportType... transportTypes) throws WrongProtocolException {
        for (DeviceSession.TransportType transportType : transportTypes) {
            client.findByType(transportType).reset();
        }
    }

    final void close(SerialNumber address) {
        try {
            // BLE is always asked first; NFC too when BLE refuses or no address is given
            if (!client.findByType(DeviceSession.TransportType.BLE).close(address) || address == null) {
                client.findByType(DeviceSession.TransportType.NFC).close(address);
            }
        } catch (WrongProtocolException ex) {
            // ignored
        }
    }

    SessionHandler(SessionManager client, ConditionalLogger logger) {
        this.client = client;
        this.logger = logger;
        // Each callback from the manager is bound to this instance, so the subclass overrides of
        // openSession, onError and processFrame handle them.
        client.setListener(new DeviceSession.SessionHost() {
            @Override
            public DeviceSession.SessionCommand findCommand(SerialNumber address) throws DeviceSessionNotFoundException {
                return SessionHandler.this.openSession(address);
            }

            @Override
            public void onError(SerialNumber address, DeviceSession.TransportType transportType) {
                SessionHandler.this.onError(address, transportType);
            }

            @Override
            public DeviceSession.AckState acknowledge(byte[] frameBytes, DeviceSession.TransportType transportType) {
                return SessionHandler.this.processFrame(frameBytes, transportType);
            }
        });
    }

    /**
     * A WrongProtocolException is only logged, so callers such as sendRequest cannot tell that
     * nothing was delivered.
     */
    final void sendFrame(DeviceSession.TransportType transportType, SerialNumber lockId) {
        try {
            client.findByType(transportType).deliver(lockId);
        } catch (WrongProtocolException ex) {
            Timber.e(ex, "Client cannot send a frame to DOM deviceProtocols");
        }
    }

    protected abstract DeviceSession.AckState processFrame(byte[] frameBytes, DeviceSession.TransportType transportType);

    void dispatchMessage(LockInfo info, DeviceSession.TransportType transportType) {
        // These forwards need setRouter to have run, since router starts out null.
        router.dispatchMessage(info, transportType);
    }

    protected void onError(SerialNumber id, DeviceSession.TransportType transportType) {
        router.notifyError(id);
    }

    void onResponse(Layer7Frame frame, SerialNumber id) {
        router.notifyResponse(frame, id);
    }

    void onRawFrame(byte[] bytes) {
        router.notifyRawFrame(bytes);
    }

    abstract void sendRequest(Frame frame);

    abstract void offerFrame(Layer7Frame frame, SerialNumber lockId) throws DomClientException;

    /**
     * Set by DeviceSessionRouter.connect right after the handler is created.
     */
    private SessionRouter router;

    final void setRouter(SessionRouter router) {
        this.router = router;
    }

    protected abstract DeviceSession.SessionCommand openSession(SerialNumber address) throws DeviceSessionNotFoundException;
}
