/*
 * Carries out the library's setup steps for a BleConnection and reads and writes that connection's
 * two characteristic fields. The library calls isRequiredServiceSupported first, which finds the
 * characteristics; initialize then joins incoming packets into whole messages and turns on
 * notifications; onServicesInvalidated clears the fields. Each whole message goes to onMessage,
 * and onSessionReady runs once the COMMAND_ACK written back for it has completed.
 */
package app.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.Arrays;

import no.nordicsemi.android.ble.ValueChangedCallback;
import no.nordicsemi.android.ble.WriteRequest;
import no.nordicsemi.android.ble.data.Data;

class ConnectionCallback {

    final BleConnection connection;

    ConnectionCallback(BleConnection connection) {
        this.connection = connection;
    }

    private void onNotification(BluetoothDevice device, Data v) {
        connection.getCallbacks().onMessage(v.getValue());
        // The acknowledgement is queued only after the message has been handed to the listener.
        WriteRequest operation = connection.writeCharacteristic(connection.controlCharacteristic, BleConnection.COMMAND_ACK);
        operation.done(this::onAckReceived);
        operation.enqueue();
    }

    private void onAckReceived(BluetoothDevice device) {
        connection.getCallbacks().onSessionReady();
    }

    /**
     * With the fields null, sendData throws NotConnectedException until the services are found
     * again.
     */
    void onServicesInvalidated() {
        connection.dataCharacteristic = null;
        connection.controlCharacteristic = null;
    }

    void initialize() {
        ValueChangedCallback dataSlave = connection.setNotificationCallback(connection.dataCharacteristic);
        // Strip the two-byte packet header and merge until the last packet arrives
        dataSlave.merge((callback, data, index) -> {
            // Returning true tells the library the message is complete.
            if (data == null) return true;
            int frameNumber = data[0];
            int totalFrameCount = data[1];
            byte[] body = Arrays.copyOfRange(data, 2, data.length);
            callback.write(body);
            // Example: packets with headers (1,3), (2,3) and (3,3) merge into one body, and the
            // third ends the merge. Both header bytes are read as signed values, so matching bytes
            // still compare equal above 127.
            return frameNumber == totalFrameCount;
        });
        dataSlave.with(this::onNotification);
        // Control notifications are queued before data notifications.
        connection.enableNotifications(connection.controlCharacteristic).enqueue();
        connection.enableNotifications(connection.dataCharacteristic).enqueue();
    }

    /**
     * The primary service is tried first, then the fallback. Both characteristics must exist, and
     * the data characteristic must allow writes because sendData writes to it.
     */
    boolean isRequiredServiceSupported(BluetoothGatt gatt) {
        BluetoothGattService controlService = gatt.getService(BleConnection.SERVICE_UUID_PRIMARY);
        if (controlService == null) {
            controlService = gatt.getService(BleConnection.SERVICE_UUID_FALLBACK);
        }
        if (controlService == null) return false;
        connection.dataCharacteristic = controlService.getCharacteristic(BleConnection.NOTIFY_CHAR_UUID);
        connection.controlCharacteristic = controlService.getCharacteristic(BleConnection.CONTROL_CHAR_UUID);
        return connection.controlCharacteristic != null
                && connection.dataCharacteristic != null
                && (connection.dataCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0;
    }
}
