/*
 * Manages one BLE link through the Nordic BLE library: it finds the service and its two
 * characteristics, turns on notifications, and writes outgoing byte arrays split into numbered
 * packets. The setup steps the library calls are handed to a ConnectionCallback, which fills and
 * clears the characteristic fields this class shares with it. sendData needs those fields set
 * first, or it throws NotConnectedException.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import de.ixnora.android.device.exception.NotConnectedException;

import device.model.SerialNumber;
import support.util.conditional.ConditionalLogger;

import java.nio.ByteBuffer;
import java.util.UUID;

import no.nordicsemi.android.ble.LegacyBleManager;
import no.nordicsemi.android.ble.ValueChangedCallback;
import no.nordicsemi.android.ble.WriteRequest;
import no.nordicsemi.android.ble.data.Data;

public final class BleConnection extends LegacyBleManager<BleEventListener> {

    /**
     * Bytes at the front of each packet, written by sendData and stripped by ConnectionCallback's
     * merger, so a packet carries at most mtu - 2 data bytes.
     */
    private static final int HEADER_SIZE = 2;
    static final UUID SERVICE_UUID_PRIMARY = UUID.fromString("0adfc203-f627-4aae-b3bf-c21ebfadbfa7");
    static final UUID SERVICE_UUID_FALLBACK = UUID.fromString("0000fd23-0000-1000-8000-00805F9B34FB");
    static final UUID CONTROL_CHAR_UUID = UUID.fromString("67c8f7da-28a8-4447-88fe-9b830586f04b");
    static final UUID NOTIFY_CHAR_UUID = UUID.fromString("cf05894c-2633-4d1c-903b-b62935f78f84");
    /**
     * Written to the control characteristic after each merged notification; the completion of that
     * write is what triggers onSessionReady.
     */
    static final Data COMMAND_ACK = Data.opCode((byte) 0x0f);
    private final ConnectionCallback callbacks = new ConnectionCallback(this);
    /**
     * Both set by ConnectionCallback.isRequiredServiceSupported and cleared by
     * onServicesInvalidated; sendData treats a null data characteristic as no connection.
     */
    BluetoothGattCharacteristic dataCharacteristic;
    BluetoothGattCharacteristic controlCharacteristic;
    private ConditionalLogger listener;
    private SerialNumber device;

    BleConnection(Context context, ConditionalLogger loggable, SerialNumber device) {
        super(context);
        this.listener = loggable;
        this.device = device;
    }

    // The library asks the manager for these steps of the link; ConnectionCallback holds them.
    @Override
    protected boolean isRequiredServiceSupported(BluetoothGatt gatt) {
        return callbacks.isRequiredServiceSupported(gatt);
    }

    @Override
    protected void initialize() {
        callbacks.initialize();
    }

    @Override
    protected void onServicesInvalidated() {
        callbacks.onServicesInvalidated();
    }

    // ConnectionCallback is no inner class of the manager: it reaches these through the connection.
    BleEventListener getCallbacks() {
        return mCallbacks;
    }

    /**
     * These three only forward to the library; declaring them public lets ConnectionCallback call
     * them.
     */
    @Override
    public ValueChangedCallback setNotificationCallback(BluetoothGattCharacteristic characteristic) {
        return super.setNotificationCallback(characteristic);
    }

    @Override
    public WriteRequest writeCharacteristic(BluetoothGattCharacteristic characteristic, Data data) {
        return super.writeCharacteristic(characteristic, data);
    }

    @Override
    public WriteRequest enableNotifications(BluetoothGattCharacteristic characteristic) {
        return super.enableNotifications(characteristic);
    }

    /**
     * Writes data as one queued request split into packets. Example with mtu 20: payloadSize is
     * 18, so 40 bytes go out as packets 1/3 (bytes 0-17), 2/3 (18-35) and 3/3 (36-39). At
     * packetNumber 3 the start is 54 and the length is negative, so null ends the split.
     */
    void sendData(byte[] data) throws NotConnectedException {
        if (dataCharacteristic == null) {
            throw new NotConnectedException();
        }
        WriteRequest useCase = writeCharacteristic(dataCharacteristic, data);
        // Each packet starts with its 1-based number and the total packet count
        useCase.split((result, packetNumber, mtu) -> {
            final int payloadSize = mtu - HEADER_SIZE;
            final int startIndex = packetNumber * payloadSize;
            final int length = Math.min(payloadSize, result.length - startIndex);
            if (length <= 0) {
                return null;
            }
            final byte[] chunk = new byte[length];
            System.arraycopy(result, startIndex, chunk, 0, length);
            // Number and count are each written as a single byte, so only their low eight bits are
            // sent.
            final int totalPackets = (int) Math.ceil(result.length / (double) payloadSize);
            return ByteBuffer.allocate(HEADER_SIZE + length).put((byte) (packetNumber + 1))
                    .put((byte) (totalPackets)).put(chunk).array();
        });
        useCase.enqueue();
    }
}
