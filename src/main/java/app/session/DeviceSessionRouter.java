/*
 * Routes session calls to a single SessionHandler that connect builds through a SessionFactory,
 * which picks the handler by the lock's address type. connect must run first. It creates the
 * handler, links it back to this router so the handler's results reach this router's listener, and
 * then opens the given transports. The other calls forward to that handler, and only disconnect
 * checks that one exists. A Builder collects the timeout and retry count that the factory passes
 * to each transport-based session.
 */
package app.session;

import de.ixnora.android.device.exception.DomClientException;
import de.ixnora.android.device.exception.WrongProtocolException;

import app.device.session.DeviceSession;
import app.device.session.SessionManager;
import app.crypto.frame.Frame;
import device.frame.Layer7Frame;
import device.model.KeyedLock;
import device.model.SerialNumber;
import support.util.conditional.ConditionalLogger;

import java.util.concurrent.TimeUnit;

public final class DeviceSessionRouter extends SessionRouter {

    /**
     * Null until connect runs, and replaced by each later connect call.
     */
    private SessionHandler activeSession;
    private final SessionFactory factory;

    @Override
    public void connect(KeyedLock lock, ConditionalLogger logger, DeviceSession.TransportType... transportTypes) throws WrongProtocolException {
        this.activeSession = factory.createSession(lock.getAddressType(), lock.getKeyStore(), logger);
        // Linked before the transports open, so callbacks from them can reach this router's
        // listener.
        this.activeSession.setRouter(this);
        this.activeSession.connect(transportTypes);
    }

    @Override
    public void sendPreferringBle(SerialNumber address) {
        activeSession.sendPreferringBle(address);
    }

    @Override
    public void disconnect(DeviceSession.TransportType... transportTypes) throws WrongProtocolException {
        if (activeSession != null) {
            activeSession.disconnect(transportTypes);
        }
    }

    @Override
    public void close(SerialNumber address) {
        activeSession.close(address);
    }

    @Override
    public void sendRequest(Frame frame) {
        activeSession.sendRequest(frame);
    }

    @Override
    public void offerFrame(Layer7Frame frame, SerialNumber address) throws DomClientException {
        activeSession.offerFrame(frame, address);
    }


    public static class Builder {
        /**
         * 500 ms timeout and 5 retries unless the setters override them.
         */
        private static final long DEFAULT_TIMEOUT_MILLIS = 500L;
        private static final int DEFAULT_RETRY_COUNT = 5;
        private int retryCount = DEFAULT_RETRY_COUNT;
        private long timeoutMillis = DEFAULT_TIMEOUT_MILLIS;
        private final SessionManager client;

        public Builder(SessionManager client) {

            this.client = client;
        }

        public DeviceSessionRouter build() {
            return new DeviceSessionRouter(client, timeoutMillis, retryCount);
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder setTimeout(long time, TimeUnit unit) {
            // Stored in milliseconds whatever the unit, so setTimeout(2, TimeUnit.SECONDS) stores
            // 2000; TimeUnit.toMillis drops sub-millisecond parts and saturates on overflow.
            timeoutMillis = unit.toMillis(time);
            return this;
        }
    }

    /**
     * Private so instances come only from Builder.build.
     */
    private DeviceSessionRouter(SessionManager sessionManager, long timeoutMillis, int retryCount) {
        factory = new SessionFactory(sessionManager, timeoutMillis, retryCount);
    }

}
