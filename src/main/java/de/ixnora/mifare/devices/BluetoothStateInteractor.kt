/*
 * Reports whether the default Bluetooth adapter is enabled, either as a single read or as a
 * stream. The stream opens with the current state and then follows the system's state-change
 * broadcasts.
 */
package de.ixnora.mifare.devices

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.cantrowitz.rxbroadcast.RxBroadcast
import de.ixnora.mifare.retry.SuppressErrorOperator
import io.reactivex.Observable

class BluetoothStateInteractor(val context: Context) {

    fun getAdapterState(): BluetoothState {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

        // A device without a Bluetooth adapter has a null default adapter and counts as OFF.
        return if (bluetoothAdapter?.isEnabled == true) BluetoothState.ON else BluetoothState.OFF
    }

    fun observeState(): Observable<BluetoothState> {
        val fetchInitialState = Observable.fromCallable { getAdapterState() }

        val fetchUpdate = RxBroadcast.fromBroadcast(context, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
            .compose(SuppressErrorOperator(null))
            .map { intent: Intent -> intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) }
            .filter {
                // Drops the turning-on and turning-off steps and the ERROR fallback used when the
                // extra is missing, so only settled ON and OFF states reach subscribers.
                it == BluetoothAdapter.STATE_OFF || it == BluetoothAdapter.STATE_ON
            }
            .map { state: Int ->
                when (state) {
                    BluetoothAdapter.STATE_ON -> BluetoothState.ON
                    BluetoothAdapter.STATE_OFF -> BluetoothState.OFF
                    else -> BluetoothState.OFF
                }
            }

        return Observable
            .concat(
                fetchInitialState,
                fetchUpdate
            ).doOnNext { }
    }

    enum class BluetoothState {
        ON, OFF
    }

}
