/*
 * Contract for a BLE scanner that offers a snapshot of the current devices and streams of new
 * devices, lost devices and whole-list changes, plus start, stop and timing control.
 */
package de.ixnora.android.device.ble.scanner;

import io.reactivex.Flowable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public interface BleScanner {

    List<ScannedDevice> getDevices();

    Flowable<ScannedDevice> observeNewDevices();

    Flowable<List<ScannedDevice>> observeDevices();

    Flowable<ScannedDevice> observeLostDevices();

    void restart();

    void configure(long scanWindow, long reportDelay, TimeUnit unit);

    void start();

    void stop();
}
