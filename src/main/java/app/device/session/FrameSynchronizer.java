/*
 * Tracks sent frames, each paired with a ResponseHandler, until a response matches them, they are
 * removed, they time out or the size cap pushes them out. add stores the frame, evicts the oldest
 * entry once more than maxPending are held, and schedules a one-shot expiry after timeoutMillis on
 * a single scheduler thread. takeByRequest and takeByBytes test every handler and return the
 * matched frames as SyncResults, and remove drops one frame by identity. Every public method
 * synchronizes on the instance. Expiry reports TIMEOUT only if the frame is still in the list when
 * its timer fires.
 */
package app.device.session;

import device.exchange.ResponseHandler;
import device.model.SerialNumber;
import device.frame.Layer7Frame;
import support.util.NamedThreadFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Stores pending {@link io.janet.ActionHolder}s until they are acknowledged by a peer or expire.
 */
public final class FrameSynchronizer {

    /**
     * Tells which frame left without a response and why: TIMEOUT from the scheduled expiry, or
     * LIMIT when add evicts the oldest frame.
     */
    public interface ExpiryListener {

        enum ExpiryReason {
            TIMEOUT,
            LIMIT
        }

        void onExpired(io.janet.ActionHolder frame, ExpiryReason reason);
    }

    /**
     * success is false only when the handler threw, and then exception holds what it threw. Being
     * a non-static inner class, each instance also references this synchronizer.
     */
    public final class SyncResult {
        private final io.janet.ActionHolder frame;
        private final boolean success;
        private final Exception exception;

        public io.janet.ActionHolder getFrame() {
            return frame;
        }

        public Exception getException() {
            return exception;
        }

        public boolean isSuccess() {
            return success;
        }

        private SyncResult(io.janet.ActionHolder frame, boolean success, Exception exception) {
            this.frame = frame;
            this.success = success;
            this.exception = exception;
        }
    }

    /**
     * Pairs a frame with its handler and the future of its expiry task. timer is null until add
     * sets it, and null again after cancelTimer.
     */
    private static final class PendingFrame {
        private final io.janet.ActionHolder frame;
        private final ResponseHandler matcher;
        private ScheduledFuture timer;

        private void cancelTimer() {
            if (timer != null) {
                timer.cancel(true);
                timer = null;
            }
        }

        private void setTimer(ScheduledFuture timer) {
            this.timer = timer;
        }

        private PendingFrame(io.janet.ActionHolder frame, ResponseHandler matcher) {
            this.frame = frame;
            this.matcher = matcher;
        }
    }

    /**
     * Holds the pending frame only weakly, so a queued task does not keep it reachable once the
     * list lets go of it. If the frame was collected by the time the task runs, run does nothing.
     */
    private static abstract class ExpiryTask implements Runnable {
        private final WeakReference<PendingFrame> pendingRef;

        @Override
        public void run() {
            PendingFrame frame = pendingRef.get();
            if (frame != null) {
                onExpired(frame);
            }
        }

        private ExpiryTask(PendingFrame pending) {
            this.pendingRef = new WeakReference<>(pending);
        }

        abstract void onExpired(PendingFrame pendingFrame);
    }

    private final ScheduledExecutorService scheduler;
    private final ExpiryListener listener;
    /**
     * Delay in milliseconds from add until the frame's expiry task runs.
     */
    private final long timeoutMillis;
    private final int maxPending;
    /**
     * Kept in insertion order, so index 0 is the oldest frame, which add evicts first.
     */
    private final CopyOnWriteArrayList<PendingFrame> pending;

    public FrameSynchronizer(long timeoutMillis, int maxPending, ExpiryListener listener) {
        this.timeoutMillis = timeoutMillis;
        this.maxPending = maxPending;
        this.pending = new CopyOnWriteArrayList<>();
        // One thread runs all expiry tasks one at a time, and each also takes the instance lock
        // through expire.
        this.scheduler = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("DomActionService::FrameSynchronizer-Expirer"));
        this.listener = listener;
    }

    /**
     * Builds a new list in insertion order; later changes to the synchronizer do not show in it.
     */
    public synchronized List<io.janet.ActionHolder> getFrames() {
        List<io.janet.ActionHolder> result = new ArrayList<>();
        for (PendingFrame pendingFrame : pending) {
            result.add(pendingFrame.frame);
        }
        return result;
    }

    public synchronized void add(io.janet.ActionHolder frame, ResponseHandler matcher) {
        PendingFrame pendingFrame = new PendingFrame(frame, matcher);
        pending.add(pendingFrame);
        // With maxPending 3 and three frames pending, adding a fourth makes the size 4, so the
        // oldest is removed and reported as LIMIT before the new frame's timer is scheduled.
        if (pending.size() > maxPending) {
            PendingFrame first = pending.remove(0);
            // Without a listener the evicted frame's timer is not cancelled here. When it fires,
            // expire finds the frame gone and reports nothing.
            if (listener != null && first != null) {
                first.cancelTimer();
                listener.onExpired(first.frame, ExpiryListener.ExpiryReason.LIMIT);
            }
        }

        // The task is scheduled only after the frame is in the list, and setTimer runs while add
        // still holds the lock. expire needs that same lock, so it cannot act on this frame before
        // the timer is stored.
        ScheduledFuture timer = scheduler.schedule(new ExpiryTask(pendingFrame) {
            @Override
            void onExpired(PendingFrame pf) {
                expire(pf);
            }
        }, timeoutMillis, TimeUnit.MILLISECONDS);
        pendingFrame.setTimer(timer);
    }

    public synchronized void remove(io.janet.ActionHolder target) {
        PendingFrame match = null;
        for (PendingFrame p : pending) {
            // Compares by reference, not equals, and drops only the first such entry.
            if (p.frame == target) {
                match = p;
                break;
            }
        }
        if (match != null) {
            match.cancelTimer();
            pending.remove(match);
        }
    }

    public synchronized List<SyncResult> takeByRequest(Layer7Frame request, SerialNumber serialNumber) {
        // Each handler's matches decides whether this request and serial number answer its frame.
        return takeMatching((handler) -> handler.matches(request, serialNumber));
    }

    public synchronized List<SyncResult> takeByBytes(byte[] bytes) {
        // Each handler's parse decides from the raw bytes alone whether they answer its frame.
        return takeMatching((handler) -> handler.parse(bytes));
    }

    // A matcher that throws still takes its frame, reported as unsuccessful with the exception.
    private synchronized List<SyncResult> takeMatching(io.reactivex.functions.Predicate<ResponseHandler> condition) {
        List<PendingFrame> removed = new ArrayList<>();

        List<SyncResult> result = new ArrayList<>();

        for (PendingFrame pending : pending) {
            boolean matched = true;
            boolean success = false;
            Exception exception = null;
            try {
                matched = condition.test(pending.matcher);
                success = true;
            } catch (Exception e) {
                exception = e;
            }
            // Every matching frame is taken, so one response can resolve several pending frames.
            // Results keep insertion order.
            if (matched) {
                result.add(new SyncResult(pending.frame, success, exception));
                pending.cancelTimer();
                removed.add(pending);
            }
        }
        pending.removeAll(removed);
        return result;
    }

    private synchronized void expire(PendingFrame pending) {
        // Runs on the scheduler thread under this object's lock. Only the call whose remove
        // finds the frame reports TIMEOUT.
        if (this.pending.remove(pending) && listener != null) {
            listener.onExpired(pending.frame, ExpiryListener.ExpiryReason.TIMEOUT);
        }
        // Runs even when remove found nothing, so the stored future is cancelled and cleared
        // either way.
        pending.cancelTimer();
    }
}
