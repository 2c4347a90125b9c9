/*
 * Bridges an NFC connection to a FrameHost. The connection pushes incoming frames through
 * onFrameReceived, which passes them to the host and returns its ack. It pulls outgoing frames
 * through pollFrame, which waits up to 500 ms on a condition for the host to offer a command. A
 * shared state value records the link: receiving a frame sets ACTIVATED, and interrupt and
 * onDeactivated change it and then signal the waiting poll. setCallback must be called before
 * frames flow, because the callbacks call the host directly.
 */
package transport.nfc;

import de.ixnora.android.device.exception.DeviceSessionNotFoundException;
import timber.log.Timber;

import app.device.session.DeviceSession;
import nfc.connection.NfcConnectionCallback;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

final class NfcFrameChannel implements NfcConnectionCallback {

    /**
     * This is the total budget for one pollFrame call, not a per-wait limit.
     */
    private static final long TIMEOUT_MS = 500L;

    private final ReentrantLock lock = new ReentrantLock();

    private final Condition condition = lock.newCondition();

    private final AtomicReference<State> state = new AtomicReference<>(State.DEACTIVATED);

    private FrameHost callback;

    /**
     * Condition.signal requires holding the lock, so every wake-up goes through here. It wakes at
     * most one waiting poll.
     */
    private void signalWaiter() {
        lock.lock();
        try {
            condition.signal();
        } finally {
            lock.unlock();
        }
    }

    /**
     * The state is set before signalling, so the woken poll sees INTERRUPTED and returns null.
     * Later polls return null at once until a received frame sets ACTIVATED again.
     */
    void interrupt() {
        state.set(State.INTERRUPTED);
        signalWaiter();
    }

    /**
     * Only signals, leaving the state as it is, so an active poll asks the host for a command
     * again.
     */
    void wake() {
        signalWaiter();
    }

    void setCallback(FrameHost callback) {
        this.callback = callback;
    }

    @Override
    public boolean onFrameReceived(byte[] frame) {
        // Every received frame marks the link ACTIVATED, which also ends an earlier INTERRUPTED
        // state.
        state.set(State.ACTIVATED);
        return callback.sendFrame(frame).ack();
    }

    @Override
    public byte[] pollFrame() {
        if (state.get() == State.INTERRUPTED) {
            return null;
        }
        try {
            long nanos = TimeUnit.MILLISECONDS.toNanos(TIMEOUT_MS);
            lock.lock();
            try {
                // Waits up to the timeout for a frame, as long as the link stays active
                DeviceSession.SessionCommand command = callback.nextFrame();
                while (command == null) {
                    if (nanos <= 0L) {
                        return null;
                    }
                    // awaitNanos returns the time still left, so wakes share one budget. For
                    // example, a wake after 200 ms leaves about 300 ms for the next wait.
                    nanos = condition.awaitNanos(nanos);
                    // After any wake-up, a link that is not ACTIVATED ends the poll with no frame.
                    if (!(state.get() == State.ACTIVATED)) {
                        return null;
                    }
                    command = this.callback.nextFrame();
                }
                // The command runs while the lock is still held, and the bytes it returns are the
                // frame that is sent.
                return command.call();
            } finally {
                lock.unlock();
            }
        } catch (DeviceSessionNotFoundException ex) {
            return null;
        } catch (Exception e) {
            Timber.e(e, "Calling new frame to offer failed");
            if (this.callback != null) {
                callback.reportError(DeviceSession.LinkState.LINK_LOSS);
            }
            return null;
        }
    }

    @Override
    public void onDeactivated() {
        if (this.callback != null) {
            // The host is told before the state changes. Then the signal makes a waiting poll see
            // DEACTIVATED and return null.
            callback.reportError(DeviceSession.LinkState.OTHER);
        }
        state.set(State.DEACTIVATED);
        signalWaiter();
    }

    private enum State {
        ACTIVATED, DEACTIVATED, INTERRUPTED
    }

    /**
     * pollFrame uses nextFrame, onFrameReceived uses sendFrame, and reportError is called by
     * onDeactivated and by failures in pollFrame.
     */
    interface FrameHost {
        DeviceSession.SessionCommand nextFrame() throws DeviceSessionNotFoundException;

        void reportError(final DeviceSession.LinkState linkState);

        DeviceSession.AckState sendFrame(byte[] frame);
    }
}
