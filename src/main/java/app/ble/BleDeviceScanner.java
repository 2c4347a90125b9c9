/*
 * Tracks BLE devices as they are scanned and keeps one BluetoothDeviceSession per serial number,
 * acting as the BLE transport of a DeviceSession. connect starts the scan and fills the sessions
 * map. accept and deliver hand commands to a device's session, which connects on demand. Replies
 * go through resolveResponse, and a FAIL reply drops the link. After each reply is acknowledged
 * the session calls back into deliver, so the next command from getCommand goes out only after the
 * previous reply.
 */
package app.ble;

import android.content.Context;

import app.crypto.ByteUtils;
import app.crypto.frame.FrameCodec;
import app.device.session.DeviceSession;
import de.ixnora.android.device.ble.scanner.BleScanner;
import de.ixnora.android.device.ble.scanner.ScannedDevice;
import de.ixnora.android.device.exception.DeviceSessionNotFoundException;
import device.frame.GetAliveRequestFrame;
import device.model.AddressType;
import device.model.SerialNumber;
import support.util.conditional.ConditionalLogger;
import support.util.conditional.FlagCondition;
import timber.log.Timber;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class BleDeviceScanner extends DeviceSession {

    /**
     * A weak reference does not keep the context from being collected; createSession reads it
     * again for each new session.
     */
    private final WeakReference<Context> contextRef;
    private final BleScanner scanner;
    private final int maxAttempts;
    private final int retryDelay;
    private final long reconnectDelay;
    private final BluetoothDeviceSession.ErrorHandler errorListener;
    private final FlagCondition logConfig;
    /**
     * One session per serial number, written by scan callbacks and read by callers; the map is
     * synchronized per call. close(serial) disconnects a session but leaves it in the map, so a
     * later send connects it again.
     */
    Map<SerialNumber, BluetoothDeviceSession> sessions =
            Collections.synchronizedMap(new HashMap<>());
    Disposable scanSubscription;

    private BleDeviceScanner(Context context,
                             BleScanner scanner,
                             int maxAttempts,
                             int retryDelay,
                             long reconnectDelay,
                             BluetoothDeviceSession.ErrorHandler errorListener,
                             FlagCondition logConfig) {
        this.contextRef = new WeakReference<>(context);
        this.scanner = scanner;
        this.maxAttempts = maxAttempts;
        this.retryDelay = retryDelay;
        this.reconnectDelay = reconnectDelay;
        this.errorListener = errorListener;
        this.logConfig = logConfig;
    }

    /**
     * Wires a new session back into this scanner. The handler run after each acknowledged reply
     * (set as the disconnect handler) calls deliver for the same serial number, incoming data
     * reaches resolveResponse through onMessageReceived, and a dropped link reports the serial
     * number to reportError. The session does not connect until a command is sent.
     */
    private BluetoothDeviceSession createSession(ScannedDevice result, ConditionalLogger logger) {
        BluetoothDeviceSession session = new BluetoothDeviceSession(contextRef.get(), result, logger,
                maxAttempts, retryDelay, reconnectDelay, logConfig);
        session.setErrorHandler(errorListener);
        session.setDisconnectHandler(() -> {
            onScanResult(result);
        });
        session.setDataListener(data -> {
            onMessageReceived(session, data);
        });
        session.setStateListener(this::reportError);
        return session;
    }

    private void disposeSessions() {
        for (BluetoothDeviceSession session : sessions.values()) {
            session.disconnect();
        }
        sessions.clear();
    }

    /**
     * A repeated sighting with the same serial number and the same object id is ignored. A new
     * serial number, or a known one with a different object id, gets a fresh session that takes
     * the old one's place in the map.
     */
    private void onDeviceScanned(ConditionalLogger logger, ScannedDevice result) {
        SerialNumber serialNumber = result.getSerialNumber();
        BluetoothDeviceSession session = sessions.get(serialNumber);
        if (session != null && Arrays.equals(session.getScanResult().getObjectId(), result.getObjectId())) {
            return;
        }
        logScan(result.toString());
        session = createSession(result, logger);
        sessions.put(serialNumber, session);
    }

    private void onScanResult(ScannedDevice result) {
        deliver(result.getSerialNumber());
    }

    private void onMessageReceived(BluetoothDeviceSession session, byte[] data) {
        // A FAIL result closes the link; any other result leaves it open for the next delivery.
        final AckState ackState = resolveResponse(data, TransportType.BLE);
        if (ackState == AckState.FAIL) {
            session.disconnect();
        }
    }

    private void logScan(String deviceName) {
        if (logConfig.isEnabled()) {
            Timber.d("Device scanned " + deviceName);
        }
    }

    @Override
    public void connect(ConditionalLogger logger) {
        // Only devices reported after this call are handled. A scanner error is logged and ends
        // the subscription, so no more devices are added until connect runs again.
        scanSubscription = scanner.observeNewDevices().subscribe(result -> {
            onDeviceScanned(logger, result);
        }, throwable -> {
            Timber.e(throwable, "Scanner error");
        });
    }

    @Override
    public boolean accept(SerialNumber serialNumber) {
        // Sends a get-alive frame to a known device and returns true; an unknown serial number
        // returns false and sends nothing. The frame is built inside call(), so it is made on the
        // session's executor when the send starts, addressed with the MASTER header and the
        // device's object id.
        BluetoothDeviceSession session = sessions.get(serialNumber);
        if (session != null) {
            session.send(new SessionCommand(serialNumber) {
                @Override
                public byte[] call() {
                    return FrameCodec
                            .buildFrame(
                                    ByteUtils.buildAddressHeader(AddressType.MASTER.addressType, session.getScanResult().getObjectId()),
                                    serialNumber.getBytes(),
                                    (byte) 0,
                                    new GetAliveRequestFrame()
                            ).toBytesWithSignature();
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void reset() {
        // Unlike close(null), reset also stops the scan, so no new sessions appear until connect
        // is called again.
        if (scanSubscription != null && !scanSubscription.isDisposed()) {
            scanSubscription.dispose();
            scanSubscription = null;
        }
        for (BluetoothDeviceSession session : sessions.values()) {
            session.disconnect();
        }
        sessions.clear();
    }

    @Override
    public boolean close(SerialNumber serialNumber) {
        // A null serial number means every session: each is disconnected and the map is emptied.
        if (serialNumber == null) {
            disposeSessions();
            return true;
        }
        BluetoothDeviceSession session = sessions.get(serialNumber);
        if (session != null) {
            session.disconnect();
            return true;
        }
        return false;
    }

    @Override
    public TransportType getTransportType() {
        return TransportType.BLE;
    }

    @Override
    public void deliver(SerialNumber device) {
        // Nothing is sent while the session has a message in flight (isConnecting); the session's
        // handler calls deliver again once a reply is received and acknowledged. No queued
        // command, or DeviceSessionNotFoundException from getCommand, also sends nothing.
        BluetoothDeviceSession session = sessions.get(device);
        if (session == null || session.isConnecting()) {
            return;
        }
        SessionCommand command = null;
        try {
            command = getCommand(device);
        } catch (DeviceSessionNotFoundException ignored) {
        }
        if (command != null) {
            session.send(command);
        }
    }

    public static final class Builder {

        private final Context context;
        private final BleScanner scanner;

        /**
         * Defaults: 5 attempts, 500 ms between attempts, a 1000 ms reconnect delay, errors ignored,
         * logging on.
         */
        private int maxAttempts = 5;
        private int retryDelay = 500;
        private long reconnectDelay = TimeUnit.SECONDS.toMillis(1);
        private BluetoothDeviceSession.ErrorHandler errorListener = e -> {
        };
        private FlagCondition logConfig = new FlagCondition() {
            @Override
            public boolean isEnabled() {
                return true;
            }
        };

        public Builder(Context context, BleScanner scanner) {
            this.context = context;
            this.scanner = scanner;
        }

        public BleDeviceScanner build() {
            return new BleDeviceScanner(context, scanner, maxAttempts, retryDelay,
                    reconnectDelay, errorListener, logConfig);
        }

        /**
         * The attempt count and delay go to the connect request's retry, with the delay in
         * milliseconds.
         */
        public Builder setRetryPolicy(int maxRequestAttempts, int retryDelay) {
            this.maxAttempts = maxRequestAttempts;
            this.retryDelay = retryDelay;
            return this;
        }

        /**
         * Stored in milliseconds; for example, 2 with SECONDS gives 2000.
         */
        public Builder setReconnectDelay(long delayTime, TimeUnit delayUnit) {
            reconnectDelay = delayUnit.toMillis(delayTime);
            return this;
        }

        public Builder setErrorListener(BluetoothDeviceSession.ErrorHandler listener) {
            // Null is rejected here, so every session built by this scanner gets a non-null error
            // handler.
            Objects.requireNonNull(listener);
            errorListener = listener;
            return this;
        }

        public Builder setLogConfig(FlagCondition logConfig) {
            this.logConfig = logConfig;
            return this;
        }
    }
}
