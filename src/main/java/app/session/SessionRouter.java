/*
 * Common base for the routers. The abstract methods are the commands a caller issues, and the
 * final notify and dispatch methods pass results to a single Listener. Those methods call the
 * listener directly, so setListener must run before any result arrives, and the listener runs on
 * whichever thread produced the result.
 */
package app.session;

import de.ixnora.android.device.exception.DomClientException;
import de.ixnora.android.device.exception.WrongProtocolException;

import app.device.session.DeviceSession;
import app.crypto.frame.Frame;
import device.frame.Layer7Frame;
import device.model.KeyedLock;
import device.model.LockInfo;
import device.model.SerialNumber;
import support.util.conditional.ConditionalLogger;

public abstract class SessionRouter {

    /**
     * Receives four kinds of result: raw frame bytes, an error for a serial number, a decoded
     * response with its sender, and a lock message with the transport it came on.
     */
    public interface Listener {
        void onRawFrame(byte[] frame);

        void onError(SerialNumber serialNumber);

        void onResponse(Layer7Frame responseFrame, SerialNumber address);

        void onMessage(LockInfo lockInfo, DeviceSession.TransportType transportType);
    }

    final void dispatchMessage(LockInfo info, DeviceSession.TransportType transportType) {
        listener.onMessage(info, transportType);
    }

    final void notifyError(SerialNumber address) {
        listener.onError(address);
    }

    final void notifyResponse(Layer7Frame frame, SerialNumber address) {
        listener.onResponse(frame, address);
    }

    final void notifyRawFrame(byte[] frame) {
        listener.onRawFrame(frame);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * One listener at a time; setListener replaces the previous one.
     */
    private Listener listener;

    public abstract void connect(KeyedLock lock, ConditionalLogger logger, DeviceSession.TransportType... transportTypes) throws WrongProtocolException;

    public abstract void sendPreferringBle(SerialNumber address);

    public abstract void disconnect(DeviceSession.TransportType... transportTypes) throws WrongProtocolException;

    public abstract void close(SerialNumber id);

    public abstract void sendRequest(Frame frame);

    public abstract void offerFrame(Layer7Frame frame, SerialNumber sender) throws DomClientException;
}
