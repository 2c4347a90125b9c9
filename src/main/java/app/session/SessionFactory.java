/*
 * Chooses the session handler for a lock by its address type. SWING gets a SwingSession, which
 * needs neither the key store nor the timing settings. Every other type gets a TransportSession
 * built with the stored timeout and retry count. Each call makes a new handler around the same
 * SessionManager.
 */
package app.session;

import app.device.session.SessionManager;
import device.model.AddressType;
import device.model.KeyStore;
import support.util.conditional.ConditionalLogger;

final class SessionFactory {
    private final long timeoutMillis;
    private final int retryCount;

    private SessionManager client;

    public SessionFactory(SessionManager client, long timeoutMillis, int retryCount) {
        this.client = client;
        this.timeoutMillis = timeoutMillis;
        this.retryCount = retryCount;


    }

    public SessionHandler createSession(AddressType type, KeyStore keyStore, ConditionalLogger logger) {
        final SessionHandler sessionManager;
        if (type == AddressType.SWING) {
            sessionManager = new SwingSession(client, logger);
        } else {
            sessionManager = new TransportSession(client, type, keyStore, logger, timeoutMillis, retryCount);
        }
        return sessionManager;
    }
}
