/*
 * Runs the exchange with one device over one channel. It owns a command queue, a frame codec keyed
 * by the device's KeyHandle, the counter pair and a single-thread timer. send records the device's
 * alive data: it sets the counter, addresses and secret on the codec and stores the LockInfo that
 * encode needs. encode then builds outgoing frames with a new subcounter, and decode checks
 * replies against the same counter values. schedule arms at most one timed retry at a time,
 * counting attempts until a limit chooses between the two callbacks. reset and cancel clear that
 * state.
 */
package app.session;

import de.ixnora.android.device.frames.exception.CounterException;
import de.ixnora.android.device.frames.exception.Crc32Exception;
import de.ixnora.android.device.frames.exception.SignatureException;
import de.ixnora.android.device.frames.exception.SubcounterException;

import app.device.session.DeviceSession;
import app.crypto.ByteUtils;
import app.crypto.frame.Frame;
import app.crypto.frame.SecureFrameCodec;
import device.frame.FullAliveEntry;
import device.frame.entry.AliveEntry;
import device.model.AddressType;
import device.model.KeyHandle;
import device.model.LockInfo;
import device.model.SerialNumber;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class RequestScheduler {

    private final SerialNumber address;
    private final DeviceSession.TransportType channel;
    private final AddressType addressType;
    private final Queue<DeviceSession.SessionCommand> queue;
    private final ReentrantLock lock = new ReentrantLock();
    private final AtomicInteger attempts = new AtomicInteger();
    private final ScheduledExecutorService executor;
    private LockInfo lockInfo;
    private final Counters counters;
    private final SecureFrameCodec codec;
    /**
     * Non-null while a retry is armed. schedule arms a new one only when this is null, and
     * dispatch clears it when the timer fires.
     */
    private ScheduledFuture pendingTask;

    RequestScheduler(SerialNumber address,
                     DeviceSession.TransportType channel,
                     AddressType addressType,
                     KeyHandle handle) {
        this.address = address;
        this.channel = channel;
        this.addressType = addressType;
        this.codec = new SecureFrameCodec(handle);
        this.counters = new Counters();
        this.queue = new ConcurrentLinkedQueue<>();
        this.executor = Executors.newSingleThreadScheduledExecutor();
    }

    public interface Callback {
        void call();
    }

    /**
     * Cancelling with interruption can stop a dispatch that is already running. The attempt count
     * is kept, unlike in reset.
     */
    public void cancel() {
        queue.clear();
        if (pendingTask != null && !pendingTask.isCancelled()) {
            pendingTask.cancel(true);
        }
    }

    /**
     * The field is cleared first so a callback can arm the next retry through schedule. For
     * example, with a limit of 3 the first two firings call onContinue and the third calls
     * onExceeded.
     */
    private Object dispatch(int attemptsLimit, Callback onExceeded, Callback onContinue) {
        pendingTask = null;
        if (attempts.incrementAndGet() >= attemptsLimit) {
            onExceeded.call();
        } else {
            onContinue.call();
        }
        // Returning a value makes the lambda a Callable for executor.schedule.
        return new Object();
    }

    public DeviceSession.TransportType getChannel() {
        return channel;
    }

    /**
     * The order matters: the codec needs source, destination and secret in place before encode,
     * decode or verifyFrame run. The alive entry's public key becomes the codec secret.
     */
    private void writeHeader(AliveEntry aliveEntry, byte[] objectId, SerialNumber target) {
        // setCounter also resets the subcounter to -1, so the first encode after this uses
        // subcounter 0.
        counters.setCounter(aliveEntry.getDownloadCounter() + 1);
        codec.setSource(ByteUtils.buildAddressHeader(addressType.addressType, objectId));
        codec.setDestination(target.getBytes());
        codec.write(aliveEntry.getPublicKey());
    }

    public SerialNumber getAddress() {
        return address;
    }

    /**
     * This is the only place lockInfo is set, so it must run before encode, which reads it.
     */
    public LockInfo send(FullAliveEntry fullAliveEntry,
                         Frame frame,
                         byte[] frameBytes,
                         int counter
    ) {
        byte[] objectId = ByteUtils.toObjectId(frame.getDestination());
        SerialNumber target = new SerialNumber(fullAliveEntry.getTypeAndSerialNumber());

        writeHeader(fullAliveEntry.getAliveEntry(), objectId, target);
        // Runs after writeHeader so verifyFrame checks frameBytes under the secret just installed.
        lockInfo = buildLockInfo(fullAliveEntry, frame, objectId, frameBytes, counter);

        return lockInfo;
    }

    public boolean hasPending() {
        return !queue.isEmpty();
    }

    /**
     * Drops only the head command and resets the attempt count, so the next schedule call starts a
     * fresh retry cycle.
     */
    public void reset() {
        attempts.set(0);
        queue.poll();
        cancelPendingTask();
        pendingTask = null;
    }

    private void cancelPendingTask() {
        if (pendingTask != null && !pendingTask.isCancelled()) {
            pendingTask.cancel(true);
        }
    }

    private LockInfo buildLockInfo(FullAliveEntry fullAliveEntry,
                                   Frame frame,
                                   byte[] objectId,
                                   byte[] frameBytes,
                                   int counter
    ) {
        return LockInfo.from(
                fullAliveEntry,
                frame,
                objectId,
                codec.verifyFrame(frameBytes),
                counter,
                frame.getSubcounter()
        );
    }

    public void enqueue(DeviceSession.SessionCommand command) {
        lock.lock();
        try {
            queue.offer(command);
        } finally {
            lock.unlock();
        }
    }

    /**
     * bypassEncryption clears both flags and yields a CRC frame. Otherwise lockInfo decides
     * whether the payload is sealed and whether the frame is counted.
     */
    public Frame encode(byte[] payload, boolean bypassEncryption) {
        byte flags = 0x00;

        if (!bypassEncryption && lockInfo.isCrypto()) {
            flags |= Frame.FLAG_SIGNED;
        }
        if (!bypassEncryption && lockInfo.isSignatureNonce()) {
            flags |= Frame.FLAG_COUNTED;
        }


        // Each call advances the subcounter before encoding, so successive frames carry 0, 1, 2
        // and so on after a send.
        return codec.encode(payload, flags, counters.getCounter(), counters.incrementSubcounter());
    }

    /**
     * Returns the head command without removing it, or null when a retry is already pending. The
     * lock makes the check and the arming one step.
     */
    public DeviceSession.SessionCommand schedule(long delayMillis,
                                                 TimeUnit timeUnit,
                                                 int attemptsLimit,
                                                 Callback onContinue,
                                                 Callback onExceeded
    ) {
        lock.lock();
        try {
            if (pendingTask == null) {
                pendingTask = executor.schedule(
                        () -> dispatch(attemptsLimit, onExceeded, onContinue),
                        delayMillis,
                        timeUnit
                );
                // The queue may be empty, so this can be null even when a task was armed.
                return queue.peek();
            }
        } finally {
            lock.unlock();
        }
        return null;
    }

    /**
     * Expects a reply to carry the same counter and the last subcounter that encode used. Until a
     * destination is set, the frame counts as initial and its tag is not checked.
     */
    public Frame decode(byte[] frameBytes) throws
            CounterException,
            Crc32Exception,
            SignatureException,
            SubcounterException {
        return codec.decode(frameBytes, counters.getCounter(), counters.getSubcounter(), !codec.hasDestination());
    }

    /**
     * Holds the counter and subcounter as atomics so the timer thread and caller threads see the
     * same values.
     */
    private static final class Counters {
        private final AtomicInteger counter = new AtomicInteger(0);
        private final AtomicInteger subcounter = new AtomicInteger(0);

        int getCounter() {
            return counter.get();
        }

        int getSubcounter() {
            return subcounter.get();
        }

        int incrementSubcounter() {
            return subcounter.incrementAndGet();
        }

        /**
         * The subcounter is reset to -1 because incrementSubcounter returns the incremented value,
         * so the first one is 0.
         */
        void setCounter(int value) {
            counter.set(value);
            subcounter.set(-1);
        }

        @Override
        public String toString() {
            return "CountersHolder{" +
                    "counter=" + counter +
                    ", subcounter=" + subcounter +
                    '}';
        }
    }


}
