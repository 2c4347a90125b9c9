package app.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.Arrays;

import no.nordicsemi.android.ble.s0;
import no.nordicsemi.android.ble.u0;
import no.nordicsemi.android.ble.w0.a;
import no.nordicsemi.android.ble.z;

class ConnectionCallback extends z<BleEventListener>.e_2 {

    final BleConnection connection;

    ConnectionCallback(BleConnection connection) {
        connection.super();
        this.connection = connection;
    }

    private void onNotification(BluetoothDevice device, a v) {
        // The message is handed on before the acknowledgement is written. onSessionReady follows
        // from onAckReceived, not from the message itself.
        connection.g.onMessage(v.c());
        u0 operation = connection.W1(connection.controlCharacteristic, BleConnection.COMMAND_ACK);
        operation.O(this::onAckReceived);
        operation.e();
    }

    private void onAckReceived(BluetoothDevice device) {
        connection.g.onSessionReady();
    }

    @Override
    protected void A0() {
        // Cleared so that sendData throws instead of writing to a stale characteristic.
        connection.dataCharacteristic = null;
        connection.controlCharacteristic = null;
    }

    @Override
    protected void Z() {
        s0 dataSlave = connection.O1(connection.controlCharacteristic);
        // Strip the two-byte packet header and merge until the last packet arrives
        dataSlave.c((callback, data, index) -> {
            // A null packet is treated as completing the message.
            if (data == null) return true;
            // Both header bytes are read as signed values. Equal bytes still compare equal, so the
            // end test holds.
            int frameNumber = data[0];
            int totalFrameCount = data[1];
            byte[] body = Arrays.copyOfRange(data, 2, data.length);
            callback.b(body);
            // Merging stops when the packet number equals the total, such as the third of three.
            // Packet order is not checked.
            return frameNumber == totalFrameCount;
        });
        dataSlave.e(this::onNotification);
        connection.y0(connection.controlCharacteristic).e();
        connection.y0(connection.dataCharacteristic).e();
    }

    @Override
    protected boolean d0(BluetoothGatt gatt) {
        // The primary service is tried first, then the fallback. Whichever is found must carry
        // both characteristics.
        BluetoothGattService controlService = gatt.getService(BleConnection.SERVICE_UUID_PRIMARY);
        if (controlService == null) {
            controlService = gatt.getService(BleConnection.SERVICE_UUID_FALLBACK);
        }
        if (controlService == null) return false;
        connection.dataCharacteristic = controlService.getCharacteristic(BleConnection.NOTIFY_CHAR_UUID);
        connection.controlCharacteristic = controlService.getCharacteristic(BleConnection.CONTROL_CHAR_UUID);
        // The notify characteristic must also be writable, because outgoing data is written to it.
        return connection.controlCharacteristic != null
                && connection.dataCharacteristic != null
                && (connection.dataCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0;
    }
}
