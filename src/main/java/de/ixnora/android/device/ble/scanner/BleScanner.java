package de.ixnora.android.device.ble.scanner;

import g.a.g_2;

import java.util.List;
import java.util.concurrent.TimeUnit;

public interface BleScanner {

    List<ScannedDevice> getDevices();

    g_2<ScannedDevice> observeNewDevices();

    g_2<List<ScannedDevice>> observeDevices();

    g_2<ScannedDevice> observeLostDevices();

    void restart();

    void configure(long scanWindow, long reportDelay, TimeUnit unit);

    void start();

    void stop();
}
