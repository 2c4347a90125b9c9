/*
 * Runs one device's link and lets it carry one command at a time. send stores the command and
 * either connects or, if already connected, runs sendPendingMessage on a single-thread executor;
 * once the link is ready, the command's bytes are built and written. The connecting flag stays set
 * from the start of a send until the device's reply has been acknowledged or the link drops. Link
 * events, replies and errors are passed to the listeners the scanner installs, and replies and the
 * ready signal run on the executor.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import app.device.session.DeviceSession.SessionCommand;
import common.util.HexFormatter;
import de.ixnora.android.device.ble.scanner.ScannedDevice;
import device.model.SerialNumber;
import support.util.NamedThreadFactory;
import support.util.conditional.ConditionalLogger;
import support.util.conditional.FlagCondition;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import timber.log.Timber;

import no.nordicsemi.android.ble.ConnectRequest;

final class BluetoothDeviceSession {

    private static final int CONNECT_TIMEOUT = 10000;
    private final ScannedDevice scanResult;
    private final BleConnection connection;
    private final int maxAttempts;
    private final int retryDelay;
    private final Executor executor;
    private final FlagCondition logConfig;
    /**
     * True from the start of a send until onSessionReady or a disconnect; sendPendingMessage and
     * the scanner's deliver skip while it is set. volatile makes writes from the executor and
     * library threads visible to callers of isConnecting.
     */
    volatile boolean connecting;
    /**
     * Only the latest command is kept: send overwrites it, and it stays set after it has been
     * sent.
     */
    private SessionCommand pendingMessage;
    private ErrorHandler errorHandler = e -> {
    };
    private StateListener stateListener;
    private DataListener dataListener;
    private DisconnectHandler disconnectHandler = () -> {
    };
    /**
     * Registered on the connection by the constructor, so every link event for this device arrives
     * here.
     */
    private final BleEventListener bleCallbacks = new BleEventListener() {
        @Override
        public void onServicesDiscovered(BluetoothDevice bleDevice, boolean optional) {
            logInfo("Services are discovered");
        }

        @Override
        public void onDeviceReady(BluetoothDevice device) {
            logInfo("Ready");
            // A command stored while the link was still coming up is sent from here, on the
            // executor thread rather than the library's callback thread.
            executor.execute(BluetoothDeviceSession.this::sendPendingMessage);
        }

        @Override
        public void onError(BluetoothDevice device, String message, int errorCode) {
            logError("Error: %s (%d)", message, errorCode);
            errorHandler.onError(errorCode);
        }

        // The two deprecated battery hooks keep the interface defaults.
        @Override
        @Deprecated
        public void onBatteryValueReceived(BluetoothDevice device, int mtu) {
            BleEventListener.super.onBatteryValueReceived(device, mtu);
        }

        @Override
        @Deprecated
        public boolean shouldEnableBatteryLevelNotifications(BluetoothDevice device) {
            return BleEventListener.super.shouldEnableBatteryLevelNotifications(device);
        }

        @Override
        public void onDeviceDisconnected(BluetoothDevice device) {
            logInfo("Disconnected");
            onDisconnected();
        }

        @Override
        public void onDeviceNotSupported(BluetoothDevice device) {
            logError("Device is not supported!");
        }

        @Override
        public void onDeviceConnecting(BluetoothDevice device) {
            logInfo("Connecting...");
        }

        @Override
        public void onDeviceDisconnecting(BluetoothDevice device) {
            logInfo("Disconnecting...");
        }

        @Override
        public void onBonded(BluetoothDevice device) {
            logInfo("Bounded");
        }

        @Override
        public void onBondingFailed(BluetoothDevice device) {
            logInfo("Bonding failed");
        }

        @Override
        public void onDeviceConnected(BluetoothDevice device) {
            logInfo("Connected");
        }

        @Override
        public void onBondingRequired(BluetoothDevice device) {
            logInfo("Bounding required");
        }

        @Override
        public void onLinkLossOccurred(BluetoothDevice device) {
            logInfo("Link loss occurred");
        }

        // Clearing connecting first lets the next send start. The handler then runs on the
        // executor; in BleDeviceScanner it calls deliver, which sends the next queued command for
        // this device.
        @Override
        public void onSessionReady() {
            connecting = false;
            executor.execute(() -> {
                disconnectHandler.onDisconnect();
            });
        }

        @Override
        public void onMessage(byte[] data) {
            logInfo("Message received %s", HexFormatter.toHex(data));
            // onMessage is called before the acknowledgement write is queued and onSessionReady
            // after it completes. Both post to the same single-thread executor, so the data
            // listener always finishes with a reply before the next command is delivered.
            executor.execute(() -> {
                dataListener.onData(data);
            });
        }
    };

    BluetoothDeviceSession(BleConnection connection,
                  ScannedDevice scanResult,
                  int maxAttempts,
                  int retryDelay,
                  long reconnectDelay,
                  Executor executor, FlagCondition logConfig) {
        this.scanResult = scanResult;
        this.maxAttempts = maxAttempts;
        this.retryDelay = retryDelay;
        this.connection = connection;
        this.executor = executor;
        this.logConfig = logConfig;
        connection.setGattCallbacks(bleCallbacks);
    }

    /**
     * Each session gets its own BleConnection and its own single-thread executor.
     */
    BluetoothDeviceSession(Context context, ScannedDevice scanResult, ConditionalLogger logger, int maxAttempts, int retryDelay, long reconnectDelay, FlagCondition logConfig) {
        this(new BleConnection(context, logger, scanResult.getSerialNumber()), scanResult,
                maxAttempts, retryDelay, reconnectDelay,
                Executors.newSingleThreadExecutor(new NamedThreadFactory("BluetoothDeviceSession#executor")),
                logConfig);
    }

    private void log(int priority, String message, Object... args) {
        Timber.log(priority, "[" + scanResult.getSerialNumber().getHex() + "]: " + message, args);
    }

    private void logInfo(String message, Object... args) {
        if (logConfig.isEnabled()) {
            log(Log.DEBUG, message, args);
        }
    }

    /**
     * Errors are logged even when logConfig is disabled.
     */
    private void logError(String message, Object... args) {
        log(Log.ERROR, message, args);
    }

    /**
     * Clearing connecting here keeps a dropped link from blocking later sends; the serial number
     * then goes to the state listener, which the scanner sets to reportError.
     */
    private void onDisconnected() {
        connecting = false;
        if (stateListener != null) {
            stateListener.onState(scanResult.getSerialNumber());
        }
    }

    /**
     * Runs only when the link is ready and no message is in flight. connecting is set before the
     * bytes are built, so a second queued run of this method does nothing. A null command, or any
     * exception from call() or sendData (such as NotConnectedException), is logged and closes the
     * link.
     */
    private void sendPendingMessage() {
        if (connection.isReady() && !connecting) {
            try {
                connecting = true;
                final byte[] data = Objects.requireNonNull(pendingMessage).call();
                logInfo("Message has been started to send %s", HexFormatter.toHex(data));
                connection.sendData(data);
            } catch (Exception e) {
                Timber.e(e, "Something went wrong during converting");
                disconnect();
            }
        }
    }

    /**
     * Connects directly rather than with auto-connect, retrying up to maxAttempts times retryDelay
     * ms apart, and gives up after 10000 ms.
     */
    void connect() {
        logInfo("Connect!");
        ConnectRequest connector = connection.connect(scanResult.getBluetoothDevice());
        connector.useAutoConnect(false);
        connector.retry(maxAttempts, retryDelay);
        connector.timeout(CONNECT_TIMEOUT);
        connector.enqueue();
    }

    void disconnect() {
        logInfo("Disconnect!");
        connection.disconnect().enqueue();
    }

    ScannedDevice getScanResult() {
        return scanResult;
    }

    public boolean isConnecting() {
        return connecting;
    }

    /**
     * Synchronized so that storing the command and choosing to connect or dispatch happen
     * together. When the link is connected but not yet ready, sendPendingMessage does nothing and
     * onDeviceReady sends the command later.
     */
    synchronized void send(SessionCommand sessionCommand) {
        Objects.requireNonNull(sessionCommand);
        this.pendingMessage = sessionCommand;
        if (connection.isConnected()) {
            executor.execute(this::sendPendingMessage);
        } else {
            connect();
        }
    }

    void setErrorHandler(ErrorHandler handler) {
        errorHandler = handler;
    }

    void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    void setDataListener(DataListener instance) {
        dataListener = instance;
    }

    void setDisconnectHandler(DisconnectHandler disconnectHandler) {
        this.disconnectHandler = disconnectHandler;
    }

    public interface StateListener {
        void onState(SerialNumber serialNumber);
    }

    public interface ErrorHandler {
        void onError(int errorCode);
    }

    public interface DataListener {
        void onData(byte[] data);
    }

    public interface DisconnectHandler {
        void onDisconnect();
    }

}
