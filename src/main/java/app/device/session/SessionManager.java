/*
 * Keeps the registered DeviceSessions and the SessionHost they report to, and finds a session by
 * transport type. Writes take the write lock and lookups the read lock of one
 * ReentrantReadWriteLock. Both add and setListener push the current host into sessions, so a
 * session gets the same host whether it was added before or after setListener.
 */
package app.device.session;

import de.ixnora.android.device.exception.WrongProtocolException;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class SessionManager {

    private final Set<DeviceSession> sessions = new HashSet<>();

    private final Lock readLock;
    private final Lock writeLock;

    private DeviceSession.SessionHost listener;


    public SessionManager() {
        ReadWriteLock lock = new ReentrantReadWriteLock();
        readLock = lock.readLock();
        writeLock = lock.writeLock();
    }

    public final void add(DeviceSession session) {
        writeLock.lock();
        try {
            session.setHost(listener);
            // HashSet uses DeviceSession.equals, so a second session of the same class and
            // transport is not stored, though its host was still set.
            sessions.add(session);
        } finally {
            writeLock.unlock();
        }
    }

    public Set<DeviceSession> getSessions() {
        return Collections.unmodifiableSet(sessions);
    }

    public DeviceSession findByType(DeviceSession.TransportType type) throws WrongProtocolException {
        readLock.lock();
        try {
            for (DeviceSession session : sessions) {
                if (session.getTransportType().equals(type)) {
                    return session;
                }
            }
        } finally {
            readLock.unlock();
        }
        // Reached only when no session has the type; the read lock has already been released.
        throw new WrongProtocolException();
    }

    public final void remove(DeviceSession session) {
        writeLock.lock();
        try {
            // Clears the host so the removed session stops forwarding to it.
            session.setHost(null);
            sessions.remove(session);
        } finally {
            writeLock.unlock();
        }
    }

    public void setListener(DeviceSession.SessionHost listener) {
        writeLock.lock();
        try {
            this.listener = listener;
            for (DeviceSession deviceSession : sessions) {
                deviceSession.setHost(listener);
            }
        } finally {
            writeLock.unlock();
        }
    }
}
