/*
 * Runs a BLE scan filtered on MANUFACTURER_ID and passes each result through
 * CompositeScanResultParser. Each supported result is stored in devicesByAddress, keyed by
 * Bluetooth address, replacing the earlier entry for that address. Changes are published on three
 * streams: newDevices for first sightings and object-id changes, lostDevices for dropped devices,
 * and deviceListSubject for list snapshots. pruneTask runs on the main-looper handler and drops
 * entries whose last timestamp is older than scanWindow. It reposts itself every reportDelay while
 * the map is non-empty, and onScanResult restarts it when the first device arrives. stop clears
 * the map and emits an empty list, and a scan failure errors the current list subject and replaces
 * it.
 */
package de.ixnora.android.device.ble.scanner;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import de.ixnora.android.device.ble.scanner.parser.CompositeScanResultParser;
import de.ixnora.android.device.ble.scanner.parser.ScanResultParser;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.subjects.BehaviorSubject;
import timber.log.Timber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

public final class DefaultBleScanner implements BleScanner {

    /**
     * The no-argument constructor uses DEFAULT_WINDOW_MILLIS: an entry whose last sighting is more
     * than 10000 ms old is pruned.
     */
    public static final long DEFAULT_WINDOW_MILLIS = 10000L;
    public static final long DEFAULT_INTERVAL_MILLIS = 1000L;
    /**
     * Also used by the no-argument constructor: pruning repeats every 100 ms, and this is the
     * second value passed to setMatchOptions.
     */
    public static final long DEFAULT_REPORT_DELAY_MILLIS = 100L;
    /**
     * An existing device triggers a list emission only when its RSSI moves by more than this; -60
     * to -64 (difference 4) emits, while -60 to -63 (difference 3) does not.
     */
    private static final int DEFAULT_RSSI_THRESHOLD = 3;

    /**
     * A sighting is marked recently seen when the previous sighting of the same address is no more
     * than this much older; the nanosecond form is compared with scan timestamps.
     */
    private static final long RECENT_WINDOW_MILLIS = 1000L; // 1 sec
    private static final long RECENT_WINDOW_NANOS = TimeUnit.MILLISECONDS.toNanos(RECENT_WINDOW_MILLIS);

    /**
     * Used both as the scan filter key and by the parsers to find the manufacturer data in the
     * advertisement.
     */
    public static final int MANUFACTURER_ID = 0x04CF;

    private final BluetoothLeScannerCompat nativeScanner;

    private ScanResultParser parser = new CompositeScanResultParser();

    /**
     * Publish processors deliver only the events that occur after a subscriber joins, while the
     * BehaviorSubject replays the latest list to each new subscriber.
     */
    private PublishProcessor<ScannedDevice> newDevices = PublishProcessor.create();
    private PublishProcessor<ScannedDevice> lostDevices = PublishProcessor.create();
    private BehaviorSubject<List<ScannedDevice>> deviceListSubject = BehaviorSubject.create();

    /**
     * These timing fields are read when the scan starts and on every prune run; configure
     * overwrites them and then restarts.
     */
    private TimeUnit timeUnit;
    private long scanWindow;
    private long reportDelay;
    private final Handler handler;
    private int rssiThreshold;

    public DefaultBleScanner() {
        this(DEFAULT_WINDOW_MILLIS, DEFAULT_REPORT_DELAY_MILLIS, DEFAULT_RSSI_THRESHOLD, TimeUnit.MILLISECONDS);
    }

    public DefaultBleScanner(long scanWindow, long reportDelay, int rssiThreshold, TimeUnit timeUnit) {
        this(BluetoothLeScannerCompat.getScanner(), scanWindow,
                reportDelay, rssiThreshold, timeUnit);
    }

    /**
     * The scanner is passed in here instead of being fetched from BluetoothLeScannerCompat, which
     * lets callers in this package supply their own instance.
     */
    DefaultBleScanner(BluetoothLeScannerCompat nativeScanner, long scanWindow, long reportDelay, int rssiThreshold, TimeUnit timeUnit) {
        this.nativeScanner = nativeScanner;
        this.timeUnit = timeUnit;
        this.scanWindow = scanWindow;
        this.reportDelay = reportDelay;
        // The main-looper handler hosts pruneTask and the posted lost-device notifications, so
        // those run on the main thread.
        handler = new Handler(Looper.getMainLooper());
        this.rssiThreshold = rssiThreshold;
    }

    /**
     * A ConcurrentHashMap lets pruneTask remove entries through an iterator while scan results are
     * added, without a ConcurrentModificationException.
     */
    private final Map<String, ScannedDevice> devicesByAddress = new ConcurrentHashMap<>();

    // Removes devices not seen within the scan window and reschedules itself while devices remain
    private final Runnable pruneTask = new Runnable() {

        // Emits the lost device first, then a snapshot of the devices that remain.
        private void notifyLost(ScannedDevice device) {
            lostDevices.onNext(device);
            deviceListSubject.onNext(new ArrayList<>(devicesByAddress.values()));
        }

        @Override
        public void run() {
            // With a 10000 ms window the cutoff is now minus 10 s on the elapsed-realtime clock
            // used by scan timestamps, so a device last seen 11 s ago is removed and one seen 9 s
            // ago stays.
            long cutoff = SystemClock.elapsedRealtimeNanos() - timeUnit.toNanos(scanWindow);

            Iterator<ScannedDevice> iterator = devicesByAddress.values().iterator();
            while (iterator.hasNext()) {
                ScannedDevice device = iterator.next();
                if (device.getTimestampNanos() < cutoff) {
                    // Removing through the values-view iterator removes the entry from the map
                    // itself.
                    iterator.remove();
                    // The notification is posted rather than sent inline, so it runs after this
                    // pass finishes and its snapshot reflects every removal from the pass.
                    handler.post(() -> notifyLost(device));
                }
            }

            // The loop stops once the map is empty; onScanResult sees the empty map on the next
            // result and schedules pruning again.
            if (!devicesByAddress.isEmpty()) {
                handler.postDelayed(this, timeUnit.toMillis(reportDelay));
            }
        }
    };

    /**
     * Returns a read-only copy, so later scan results do not change a list the caller already
     * holds; the order follows the hash map and is not stable.
     */
    @Override
    public List<ScannedDevice> getDevices() {
        return Collections.unmodifiableList(new ArrayList<>(devicesByAddress.values()));
    }

    @Override
    public Flowable<ScannedDevice> observeNewDevices() {
        // Buffers first sightings for subscribers that consume more slowly than results arrive.
        return newDevices.onBackpressureBuffer();
    }

    @Override
    public Flowable<List<ScannedDevice>> observeDevices() {
        // Subscribers obtained here stay bound to the current subject; after a scan failure
        // replaces it, they must call observeDevices again.
        return deviceListSubject.toFlowable(BackpressureStrategy.BUFFER);
    }

    @Override
    public Flowable<ScannedDevice> observeLostDevices() {
        // hide() returns a Flowable that cannot be cast back to the processor, so callers cannot
        // push lost devices into it.
        return lostDevices.hide();
    }

    /**
     * stop runs first, so every known device is forgotten and an empty list is emitted before
     * scanning resumes with the current settings.
     */
    @Override
    public void restart() {
        stop();
        start();
    }

    /**
     * The new values reach the native scanner only through the restart; scanWindow also sets the
     * prune age, and reportDelay also sets the prune period.
     */
    @Override
    public void configure(long scanWindow, long reportDelay, TimeUnit unit) {
        this.scanWindow = scanWindow;
        this.reportDelay = reportDelay;
        this.timeUnit = unit;
        restart();
    }

    /**
     * Settings are rebuilt on each start from the current fields; for example, a 10 s window and a
     * 100 ms delay give setMatchOptions(10000, 100).
     */
    @Override
    public void start() {
        final ScanSettings.Builder builder = new ScanSettings.Builder();
        // Non-legacy scanning with every matching advertisement reported, so repeated adverts keep
        // refreshing each device's stored timestamp.
        builder.setLegacy(false);
        builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        builder.setMatchOptions(timeUnit.toMillis(scanWindow), timeUnit.toMillis(reportDelay));
        builder.setUseHardwareCallbackTypesIfSupported(false);
        builder.setMatchMode(ScanSettings.MATCH_MODE_STICKY);
        builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);

        final ScanSettings settings = builder.build();

        List<ScanFilter> filters = new ArrayList<>();
        final ScanFilter.Builder filterBuilder = new ScanFilter.Builder();
        // Null data and null mask match any advertisement that carries manufacturer data under
        // MANUFACTURER_ID, whatever its contents.
        filterBuilder.setManufacturerData(MANUFACTURER_ID, null, null);
        filters.add(filterBuilder.build());

        nativeScanner.startScan(filters, settings, scanCallback);
    }

    /**
     * A prune run that is still pending finds the map empty and does not reschedule itself.
     */
    @Override
    public void stop() {
        // Clear all
        devicesByAddress.clear();
        nativeScanner.stopScan(scanCallback);
        deviceListSubject.onNext(Collections.emptyList());
    }

    private final ScanCallback scanCallback = new ScanCallback() {

        @Override
        public void onScanFailed(int errorCode) {
            // onError ends all current list subscribers, and the fresh subject serves later
            // observeDevices calls.
            super.onScanFailed(errorCode);
            Timber.d("Scan failed, error code %d", errorCode);
            deviceListSubject.onError(new BluetoothScannerException(errorCode));
            deviceListSubject = BehaviorSubject.create();
        }

        // Runs for every advertisement that passes the filter; results that the parser cannot read
        // are dropped without any emission.
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            ScannedDevice parsedResult = parser.parse(result);
            if (parsedResult == null) {
                return; // not a supported device
            }

            // Read before the put: true only when the map was empty, which is exactly when the
            // prune loop has stopped.
            boolean cleanupRequired = devicesByAddress.isEmpty();

            // put returns the entry it replaced for the same address, or null on a first sighting.
            ScannedDevice previous = devicesByAddress.put(result.getDevice().getAddress(), parsedResult);
            // Example: previous at 5.0 s and the new result at 5.8 s lie within the 1 s window,
            // giving true; a new result at 6.5 s gives false.
            parsedResult.setRecentlySeen(previous != null && previous.getTimestampNanos() >=
                    parsedResult.getTimestampNanos() - RECENT_WINDOW_NANOS);

            if (previous == null) {
                newDevices.onNext(parsedResult);
                deviceListSubject.onNext(new ArrayList<>(devicesByAddress.values()));
            } else {
                // Positive when the signal weakened, negative when it grew stronger; only its
                // absolute value is compared below.
                int rssiDifference = previous.getRssi() - parsedResult.getRssi();
                // Object ids are compared by content; a different id at the same address is
                // reported as the old device lost and a new one found.
                if (!Arrays.equals(parsedResult.getDeviceInfo().getObjectId(), previous.getDeviceInfo().getObjectId())) {
                    // Object id of the device changed
                    lostDevices.onNext(previous);
                    newDevices.onNext(parsedResult);
                    deviceListSubject.onNext(new ArrayList<>(devicesByAddress.values()));
                } else if (parsedResult.isRecentlySeen() != previous.isRecentlySeen()) {
                    deviceListSubject.onNext(new ArrayList<>(devicesByAddress.values()));
                } else if (Math.abs(rssiDifference) > rssiThreshold) {
                    deviceListSubject.onNext(new ArrayList<>(devicesByAddress.values()));
                }
            }

            // Removing pending runs first ensures only one prune run is scheduled at a time.
            if (cleanupRequired) {
                // Start cleaning up if needed
                handler.removeCallbacks(pruneTask);
                handler.postDelayed(pruneTask, timeUnit.toMillis(reportDelay));
            }
        }
    };
}
