package app.ble;

import android.bluetooth.BluetoothDevice;

import no.nordicsemi.android.ble.b0;

/**
 * Adds two session events: onSessionReady after the acknowledgement for a message is written, and
 * onMessage with each merged incoming message.
 */
public interface BleEventListener extends b0 {

    @Override
    void a(BluetoothDevice device, boolean optional);

    @Override
    void b(BluetoothDevice device);

    @Override
    void c(BluetoothDevice device, String message, int errorCode);

    @Override
    @Deprecated
    void d(BluetoothDevice device, int value);

    @Override
    @Deprecated
    boolean e(BluetoothDevice device);

    @Override
    void f(BluetoothDevice device);

    @Override
    void g(BluetoothDevice device);

    @Override
    void h(BluetoothDevice device);

    @Override
    void i(BluetoothDevice device);

    @Override
    void j(BluetoothDevice device);

    @Override
    void k(BluetoothDevice device);

    @Override
    void l(BluetoothDevice device);

    @Override
    void m(BluetoothDevice device);

    @Override
    void n(BluetoothDevice device);

    void onSessionReady();

    void onMessage(byte[] data);

}
