package io.janet;

import de.ixnora.android.device.annotation.DomAction;
import de.ixnora.android.device.exception.ActionRuleNotFoundException;
import de.ixnora.android.device.exception.DomServiceException;
import de.ixnora.android.device.exception.WaitingResponseException;
import de.ixnora.android.device.exception.WrongProtocolException;

import app.device.session.ActionRegistry;
import app.device.session.DefaultStateRegistry;
import app.device.session.DeviceActionRegistry;
import app.device.session.DeviceSession;
import app.device.session.FrameSynchronizer;
import app.device.session.StateRegistry;
import app.protocol.ConfigAction;
import app.protocol.ConnectivityAction;
import app.protocol.DeviceConfigAction;
import app.protocol.DeviceListAction;
import app.protocol.Tagged;
import app.protocol.TaggedValue;
import app.protocol.codec.ProtocolConverter;
import app.protocol.codec.RequestConverter;
import device.exchange.FrameExchange;
import device.model.KeyedLock;
import device.model.LockInfo;
import device.model.SerialNumber;
import device.frame.Layer7Frame;
import app.session.SessionRouter;
import support.util.NamedThreadFactory;
import support.util.QueueDrainer;
import support.util.conditional.ConditionalLogger;
import support.util.conditional.LogCondition;
import support.util.conditional.LogSink;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Action service for the device access protocol.
 */
public final class DomActionService extends ActionService {

    /**
     * Listener for underlying connection events
     */
    private final SessionRouter.Listener connectionListener = new SessionRouter.Listener() {

        // Called when a device session delivers its config; the serial number is taken from the
        // session config.
        @Override
        public void onMessage(LockInfo lockInfo, DeviceSession.TransportType transportType) {
            SerialNumber serialNumber = new SerialNumber(lockInfo.getSerialNumber());

            // Each pending device config action dispatched for this serial number receives the
            // transport type and config, then succeeds.
            dispatchToPending(serialNumber, new io.reactivex.functions.Consumer<ActionHolder<DeviceConfigAction>>() {
                @Override
                public void accept(ActionHolder<DeviceConfigAction> holder) {
                    applyConfig(transportType, lockInfo, holder);
                }
            });
        }

        /**
         * Applies session's config data to state
         * @param transportType the connection type
         * @param lockInfo the connection session's lock info
         * @param holder the action holder to apply to
         */
        private void applyConfig(DeviceSession.TransportType transportType, LockInfo lockInfo, ActionHolder<DeviceConfigAction> holder) {
            // Both setters run before onSuccess, so subscribers see the filled action.
            holder.action().setConnection(transportType);
            holder.action().setConfig(lockInfo);

            callback.onSuccess(holder);
        }

        /**
         * Fails the pending action with the given exception
         *
         * @param exception the cause of the failure
         * @param holder the action to fail
         */
        private void failAction(WaitingResponseException exception, ActionHolder holder) {
            callback.onFail(holder, new DomServiceException(holder, exception));
        }

        /**
         * Fails pending actions of the disconnected device
         *
         * @param source the session serial number
         */
        @Override
        public void onError(final SerialNumber source) {
            // A disconnect is reported as device-initiated unless a close was requested for it
            // (see the loop below).
            WaitingResponseException exception = WaitingResponseException.deviceDisconnected();

            // pendingReplies holds only ConfigAction holders queued by close requests, so the cast
            // holds; a null source matches every device.
            for (ActionHolder holder : pendingReplies) {
                if (((ConfigAction)holder.action()).getSource() == null ||
                        (((ConfigAction)holder.action()).getSource().equals(source))) {
                    exception = WaitingResponseException.userDisconnected();
                    break;
                }
            }

            // Dispatch runs only when some device config action is waiting; its consumer fails
            // them with the cause chosen above.
            if (!pendingSessions.isEmpty()) {
                // Copied to a final local so the anonymous consumer can capture it.
                final WaitingResponseException cause = exception;

                dispatchToPending(source, new io.reactivex.functions.Consumer<ActionHolder<DeviceConfigAction>>() {
                    @Override
                    public void accept(ActionHolder<DeviceConfigAction> holder) {
                        failAction(cause, holder);
                    }
                });
            }

            // Tagged-value requests fail only when they target this device; every other tracked
            // request fails on any disconnect.
            for (ActionHolder item : requestTracker.getFrames()) {
                if (item.action() instanceof TaggedValue) {
                    TaggedValue model = (TaggedValue) item.action();

                    if (model.getSource().equals(source)) {
                        requestTracker.remove(item);
                        callback.onFail(item, new DomServiceException(item, exception));
                    }
                } else {
                    callback.onFail(item, new DomServiceException(item, exception));
                    requestTracker.remove(item);
                }
            }

            // Close requests for this device, or for all devices when their source is null,
            // complete successfully now that the disconnect has arrived.
            QueueDrainer.drain(pendingReplies, new QueueDrainer.PoolItemFactory<ActionHolder<ConfigAction>>() {
                @Override
                public ActionHolder<ConfigAction> create() {
                    return ActionHolder.create(new ConfigAction(source));
                }

                @Override
                public void release(ActionHolder<ConfigAction> item) {
                    if ((item.action().getSource() == null) || (item.action().getSource().equals(source))) {
                        callback.onSuccess(item);
                    }
                }
            });
        }

        @Override
        public void onResponse(Layer7Frame incoming, SerialNumber source) {
            // Tracked requests matched by this frame are settled before the frame is published on
            // its own.
            handleSyncResults(requestTracker.takeByRequest(incoming, source));

            ProtocolConverter converter = handlerRegistry.get(incoming.getClass());

            // Frames without a registered converter produce no event beyond the settled requests.
            if (converter != null) {
                Object response = converter.toCommand(incoming);

                callback.onSuccess(ActionHolder.create(response));
            }
        }

        // Raw bytes can only settle tracked requests; nothing new is published.
        @Override
        public void onRawFrame(byte[] frame) {
            handleSyncResults(requestTracker.takeByBytes(frame));
        }

        /**
         * Reports the results of finished frames
         * @param responses list of all frames
         */
        private void handleSyncResults(List<FrameSynchronizer.SyncResult> responses) {
            // Each result is reported once, as success or as a failure wrapping the synchronizer's
            // exception.
            for (FrameSynchronizer.SyncResult result : responses) {
                ActionHolder holder = result.getFrame();

                if (result.isSuccess()) {
                    callback.onSuccess(holder);
                } else {
                    callback.onFail(holder, new DomServiceException(holder, result.getException()));
                }
            }
        }
    };

    /**
     * Listener to react to expiry of waiting responses
     */
    private final FrameSynchronizer.ExpiryListener expiryListener = new FrameSynchronizer.ExpiryListener() {

        // Called by the request tracker when a waiting request exceeds the queue limit or the
        // timeout.
        @Override
        public void onExpired(ActionHolder holder, ExpiryReason reason) {
            WaitingResponseException cause = null;

            // The reported figure matches the reason: the queue limit for LIMIT, the timeout in
            // milliseconds for TIMEOUT.
            switch (reason) {
                case LIMIT: {
                    cause = WaitingResponseException.limitExceeded(queueLimit);
                    break;
                }
                case TIMEOUT: {
                    cause = WaitingResponseException.timeoutExpired(timeoutMillis);
                    break;
                }
            }

            callback.onFail(holder, new DomServiceException(holder, cause));
        }
    };

    /**
     * Handlers used to convert actions to requests
     */
    private final StateRegistry actionRegistry;

    /**
     * Handlers used to convert responses to protocol commands
     */
    private final ActionRegistry handlerRegistry;

    /**
     * Time after which pending device config actions expire
     */
    private final long expiryMillis;

    /**
     * Provides time for requests to time out
     */
    private final long timeoutMillis;

    /**
     * Sets max queue length
     */
    private final int queueLimit;

    /**
     * Provides contact with the devices
     */
    private final SessionRouter connection;

    /**
     * List containing actions that requests data from devices
     */
    private final ConcurrentLinkedQueue<ActionHolder<DeviceConfigAction>> pendingSessions;

    /**
     * Stores the current active actions that are currently run
     */
    private final CopyOnWriteArrayList<Object> activeActions;

    /**
     * List containing actions that send config data to device
     */
    private final ConcurrentLinkedQueue<ActionHolder<ConfigAction>> pendingReplies;

    private final ConditionalLogger sendOptions;

    private final ScheduledExecutorService expiryExecutor;

    /**
     * One expiry timer per serial number.
     */
    private final Map<SerialNumber, ScheduledFuture> expiryTasks;

    /**
     * Holds sent requests until a response, raw frame, disconnect, cancel or expiry settles them.
     */
    private final FrameSynchronizer requestTracker;

    /**
     * Handles connection, disconnection, device config and config actions
     * directly on the session router.
     *
     * @param action action to handle
     *
     * @return True if action is internal and handled. False otherwise
     */
    private <A> boolean handleInternal(ActionHolder<A> action) throws WrongProtocolException {
        A object = action.action();

        // Only Tagged actions can be internal; everything else goes through the request
        // converters.
        if (!(object instanceof Tagged)) {
            return false;
        }

        if (object instanceof ConnectivityAction) {
            ConnectivityAction con = (ConnectivityAction) object;
            KeyedLock keyedLock = con.connection;

            // Connect and disconnect requests finish here; no tracked request is created for them.
            connection.connect(keyedLock, sendOptions, con.devices);

            return true;

        } else if (object instanceof DeviceListAction) {
            DeviceListAction config = (DeviceListAction) object;

            connection.disconnect(config.getDevices());

            return true;

        } else if (object instanceof DeviceConfigAction) {
            // Queued before the request goes out so an early reply finds it.
            pendingSessions.add((ActionHolder) action);
            DeviceConfigAction deviceConfig = (DeviceConfigAction) object;
            final SerialNumber serialNumber = deviceConfig.getSource();
            // A new request for the same serial number replaces its earlier timer, so the window
            // restarts from the latest request.
            cancelExpiry(serialNumber);
            ScheduledFuture future = expiryExecutor.schedule(new Runnable() {
                @Override
                public void run() {
                    onExpired(serialNumber);
                }
            }, expiryMillis, TimeUnit.MILLISECONDS);

            expiryTasks.put(serialNumber, future);

            connection.sendPreferringBle(deviceConfig.getSource());

            return true;

        } else if (object instanceof ConfigAction) {
            ConfigAction send = (ConfigAction) object;
            // The close request stays queued until onError reports the disconnect and completes
            // it.
            pendingReplies.add((ActionHolder) action);

            connection.close(send.getSource());

            return true;

        }

        return false;
    }

    /**
     * Runs on the expiry thread and fails the pending device config actions of this serial number.
     */
    private void onExpired(SerialNumber serialNumber) {
        dispatchToPending(serialNumber, new io.reactivex.functions.Consumer<ActionHolder<DeviceConfigAction>>() {
            @Override
            public void accept(ActionHolder<DeviceConfigAction> holder) {
                reportExpired(holder);
            }
        });
    }

    private void reportExpired(ActionHolder<DeviceConfigAction> holder) {
        callback.onFail(holder, new DomServiceException(holder,
                WaitingResponseException.timeoutExpired(expiryMillis)));
    }

    /**
     * The entry is removed whether or not the timer already ran; a finished or cancelled timer is
     * not cancelled again.
     */
    private void cancelExpiry(SerialNumber serialNumber) {
        ScheduledFuture scheduledFuture = expiryTasks.remove(serialNumber);

        if (scheduledFuture != null) {
            if (!scheduledFuture.isCancelled() && !scheduledFuture.isDone()) {
                scheduledFuture.cancel(true);
            }
        }
    }

    /**
     * Cancels the expiry of the given serial number and hands its pending
     * device config actions to the consumer. Actions for which the consumer
     * throws are failed.
     *
     * @param source the serial number whose actions are handled
     * @param consumer receives each pending action
     */
    private void dispatchToPending(final SerialNumber source, final io.reactivex.functions.Consumer<ActionHolder<DeviceConfigAction>> consumer) {
        // The timer is cancelled before draining, since these actions are being settled now.
        ScheduledFuture expiry = expiryTasks.remove(source);
        if (expiry != null) {
            if (!expiry.isCancelled() && !expiry.isDone()) {
                expiry.cancel(true);
            }
        }

        QueueDrainer.drain(pendingSessions, new QueueDrainer.PoolItemFactory<ActionHolder<DeviceConfigAction>>() {
            @Override
            public ActionHolder<DeviceConfigAction> create() {
                DeviceConfigAction config = new DeviceConfigAction(source);

                return ActionHolder.create(config);
            }

            @Override
            public void release(ActionHolder<DeviceConfigAction> item) {
                // A throwing consumer fails only its own action; the remaining actions are still
                // drained.
                try {
                    consumer.accept(item);
                } catch (Exception e) {
                    callback.onFail(item, new DomServiceException(item, e));
                }
            }
        });
    }

    /**
     * Throws when cancel() removed the action after sendInternal added it.
     */
    private void checkActive(Object action) throws CancelException {
        if (!activeActions.contains(action)) {
            throw new CancelException();
        }
    }

    @Override
    protected <A> void cancel(ActionHolder<A> holder) {
        // An action still being prepared stops at checkActive; one already sent is dropped from
        // the tracker.
        activeActions.remove(holder.action());

        requestTracker.remove(holder);
    }

    @Override
    protected Class getSupportedAnnotationType() {
        return DomAction.class;
    }

    @Override
    protected <A> void sendInternal(ActionHolder<A> holder) throws DomServiceException {
        // onStart is reported for every action, internal ones included.
        callback.onStart(holder);

        try {
            if (handleInternal(holder)) {
                return;
            }

            // Marked active so a cancel arriving before the exchange starts is detected by
            // checkActive.
            activeActions.add(holder.action());

            RequestConverter converter = actionRegistry.get(holder.action().getClass());

            // With no converter for the action's class, for example when registerDefaults was
            // never called, the action fails.
            if (converter == null) {
                throw new ActionRuleNotFoundException();
            }

            checkActive(holder.action());

            FrameExchange retrieve = converter.toCommand(connection, holder.action());

            // Registered before execute so a response arriving during execution can be matched.
            requestTracker.add(holder, retrieve.handler());

            retrieve.execute();
        } catch (CancelException ignored) {

        } catch (Throwable throwable) {
            // The tracker entry is removed so only the thrown exception reports this failure.
            requestTracker.remove(holder);

            throw new DomServiceException(holder, throwable);

        } finally {
            // The action is active only while being sent; afterwards only the tracker knows it.
            activeActions.remove(holder.action());
        }
    }

    private DomActionService(SessionRouter connection,
                                StateRegistry actionRegistry,
                                ActionRegistry handlerRegistry,
                                long expiryMillis,
                                long timeoutMillis,
                                int queueLimit, ConditionalLogger connectionOptions) {
        this.actionRegistry = actionRegistry;
        this.handlerRegistry = handlerRegistry;
        this.expiryMillis = expiryMillis;
        this.timeoutMillis = timeoutMillis;
        this.queueLimit = queueLimit;

        this.connection = connection;
        // The listener field is initialized before this body runs, so it is not null here.
        this.connection.setListener(connectionListener);

        this.sendOptions = connectionOptions;

        this.pendingSessions = new ConcurrentLinkedQueue<>();
        this.pendingReplies = new ConcurrentLinkedQueue<>();
        this.activeActions = new CopyOnWriteArrayList<>();

        // Requests waiting longer than timeoutMillis, or beyond queueLimit waiting ones, are
        // reported to expiryListener.
        this.requestTracker = new FrameSynchronizer(timeoutMillis, queueLimit, this.expiryListener);

        // A single thread runs the expiry timers one at a time.
        this.expiryExecutor = Executors.newSingleThreadScheduledExecutor(
                new NamedThreadFactory("DomActionService::Connection-Expirer"));
        this.expiryTasks = Collections.synchronizedMap(new HashMap<>());
    }

    /**
     * Builder used to create {@link DomActionService} instance.
     */
    public static class Builder {

        private final StateRegistry actionRegistry;

        private final ActionRegistry handlerRegistry;

        /**
         * 5 * 60 * 1000 = 300000 ms, five minutes; timeoutMillis uses the same default.
         */
        private long expiryMillis = 5 * 60 * 1000;

        private long timeoutMillis = 5 * 60 * 1000;

        /**
         * At most 500 requests may wait for responses by default.
         */
        private int queueLimit = 500;

        private final SessionRouter connection;

        /**
         * By default every error passes the condition.
         */
        private LogCondition logCondition = new LogCondition() {
            @Override
            public boolean isEnabled() {
                return true;
            }
        };

        /**
         * By default error messages are discarded.
         */
        private LogSink errorListener = new LogSink() {

            @Override
            public void log(SerialNumber serialNumber, String message) {

            }
        };

        public Builder(SessionRouter connection) {
            this.connection = connection;

            // Both registries start empty; without registerDefaults only internal actions can be
            // sent.
            this.actionRegistry = new StateRegistry();
            this.handlerRegistry = new ActionRegistry();
        }

        /**
         * Registers the default adapters and handlers
         *
         * @return this instance of builder
         */
        public Builder registerDefaults() {
            actionRegistry.putAll(new DefaultStateRegistry());
            handlerRegistry.putAll(new DeviceActionRegistry());

            return this;
        }

        /**
         * Creates instance of {@link DomActionService} using the arguments supplied to the
         * builder.
         *
         * @return new service instance
         */
        public DomActionService build() {
            // Listener and condition are captured here, so setter calls after build do not affect
            // this instance.
            return new DomActionService(connection,
                    actionRegistry,
                    handlerRegistry,
                    expiryMillis,
                    timeoutMillis,
                    queueLimit,
                    new ConditionalLogger(errorListener, logCondition));
        }

        /**
         * Sets a period of time after which pending device config actions expire.
         *
         * @param value the amount of the duration indicated by the time as its last parameter
         * @param timeUnit units of time to use during servicing
         *
         * @return this instance of builder
         */
        public Builder setExpiry(long value, TimeUnit timeUnit) {
            // Stored in milliseconds: 2 MINUTES gives 120000, and TimeUnit saturates at
            // Long.MAX_VALUE on overflow.
            this.expiryMillis = timeUnit.toMillis(value);

            return this;
        }

        /**
         *
         * Sets the listener that receives error messages together with the device serial number.
         *
         * @param errorListener callback
         * @return this instance of builder
         */
        public Builder setErrorListener(LogSink errorListener) {
            this.errorListener = errorListener;

            return this;
        }

        /**
         * Sets the object to determine the conditions under which errors are processed to
         * the listener set by {@link #setErrorListener(LogSink)}.
         *
         * @param logCondition the {@link LogCondition} implementation that allows
         *                          conditional processing of errors.
         *
         * @return this instance of builder
         */
        public Builder setLogCondition(LogCondition logCondition) {
            this.logCondition = logCondition;

            return this;
        }

        /**
         * Sets a period of time after which request and/or response expires.
         *
         * @param value the amount of the duration indicated by the time as its last parameter
         * @param timeUnit units of time to use during servicing
         *
         * @return this instance of builder
         */
        public Builder setTimeout(long value, TimeUnit timeUnit) {
            this.timeoutMillis = timeUnit.toMillis(value);

            return this;
        }

        /**
         * Provides limit for requests waiting for responses
         *
         * @param queueLimit number of frames that queue can hold
         * @return this instance of builder
         */
        public Builder setQueueLimit(final int queueLimit) {
            this.queueLimit = queueLimit;

            return this;
        }
    }
}
