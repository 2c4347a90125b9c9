/*
 * The callback set a BleConnection reports to: the Nordic library's link events declared again,
 * plus two of this app's own, which ConnectionCallback calls.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;

import no.nordicsemi.android.ble.BleManagerCallbacks;

public interface BleEventListener extends BleManagerCallbacks {

    @Override
    void onServicesDiscovered(BluetoothDevice device, boolean optional);

    @Override
    void onDeviceReady(BluetoothDevice device);

    @Override
    void onError(BluetoothDevice device, String message, int errorCode);

    @Override
    void onDeviceDisconnected(BluetoothDevice device);

    @Override
    void onDeviceNotSupported(BluetoothDevice device);

    @Override
    void onDeviceConnecting(BluetoothDevice device);

    @Override
    void onDeviceDisconnecting(BluetoothDevice device);

    @Override
    void onBonded(BluetoothDevice device);

    @Override
    void onBondingFailed(BluetoothDevice device);

    @Override
    void onDeviceConnected(BluetoothDevice device);

    @Override
    void onBondingRequired(BluetoothDevice device);

    @Override
    void onLinkLossOccurred(BluetoothDevice device);

    /**
     * Called once the COMMAND_ACK written back for a received message has completed.
     */
    void onSessionReady();

    /**
     * Called with each whole message after its packets have been merged.
     */
    void onMessage(byte[] data);

}
