/*
 * Decorates a BleScanner so that start, stop, restart and configure reach the wrapped scanner only
 * when Bluetooth is on and a location permission is granted. Each command first signals
 * previousSubject to cancel any command still waiting, then waits for availability. It checks at
 * once, then again on every Bluetooth state broadcast and every emitTrigger call. The action runs
 * at the first check that passes. getDevices returns an empty list while unavailable, and the
 * observe methods pass straight through.
 */
package de.ixnora.mifare.service.scan

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.cantrowitz.rxbroadcast.RxBroadcast
import de.ixnora.android.device.ble.scanner.BleScanner
import de.ixnora.mifare.retry.SuppressErrorOperator
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * Wraps a BleScanner to check if bluetooth is available and handle rescanning and
 * reconfiguration.
 */
class BleScannerWrapper (
        private val context: Context,
        private val scanner: BleScanner
) : BleScanner {
    /**
     * Lets callers force a recheck of availability without waiting for a state broadcast.
     */
    private val triggerSubject: PublishSubject<Unit> = PublishSubject.create()
    /**
     * Emitted at the start of every command; a waiting subscription ends when it sees the next
     * emission.
     */
    private val previousSubject = PublishSubject.create<Unit>()

    override fun restart() {
        // Must come before subscribing. PublishSubject is hot, so this cancels only older waits
        // and does not cancel the one created next.
        previousSubject.onNext(Unit)
        subscribeToBluetoothState { this.scanner.restart() }
    }

    override fun configure(
        timeOn: Long,
        timeOff: Long,
        timeUnit: TimeUnit
    ) {
        previousSubject.onNext(Unit)
        subscribeToBluetoothState {this.scanner.configure(timeOn, timeOff, timeUnit)}
    }

    fun emitTrigger() {
        triggerSubject.onNext(Unit)
    }

    /**
     * Checked on every call, so the result flips to empty as soon as Bluetooth goes off or
     * permission is missing.
     */
    override fun getDevices() = if (isBluetoothAvailable()) scanner.getDevices() else emptyList()

    override fun observeNewDevices() = scanner.observeNewDevices()

    override fun observeLostDevices() = scanner.observeLostDevices().doOnNext {
        Timber.d("Lost!")
    }

    override fun observeDevices() = scanner.observeDevices()

    override fun start() {
        previousSubject.onNext(Unit)
        subscribeToBluetoothState {
            // An IllegalArgumentException from start is answered by restarting the scanner
            // instead.
            try {
                Timber.d("Scanner start")
                this.scanner.start()
            } catch (ignore: IllegalArgumentException) {
                this.scanner.restart()
            }
        }
    }

    override fun stop() {
        previousSubject.onNext(Unit)
        subscribeToBluetoothState {
            Timber.d("Scanner stop")
            this.scanner.stop()
        }
    }

    // Runs the action once bluetooth is usable; a later command cancels a still pending one.
    private fun subscribeToBluetoothState(action: () -> Unit): Disposable {
        // The returned Disposable is not kept by any caller, so cancellation depends only on
        // previousSubject. If availability never becomes true, the wait lasts until the next
        // command. Broadcast errors go through SuppressErrorOperator before the merge.
        return Observable.merge(
                Observable.just(Unit),
                RxBroadcast.fromBroadcast(context, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
                        .lift(SuppressErrorOperator(null)),
                triggerSubject
        )
                .map { checkBluetoothState(it) }
                .filter { isTrue(it) }
                .firstElement()
                .takeUntil(previousSubject.firstElement())
                .subscribeBy(
                        onError = BluetoothErrorLogger::logError,
                        onSuccess = BluetoothStateCallback(action)
                )
    }

    private object BluetoothErrorLogger {
        fun logError(throwable: Throwable) {
            Timber.e(throwable)
        }
    }

    /**
     * Ignores its argument, which is always true once the filter has passed.
     */
    private class BluetoothStateCallback(private val action: () -> Unit) : (Boolean) -> Unit {
        override fun invoke(state: Boolean) {
            action()
        }
    }

    /**
     * The emitted value is ignored; it only triggers a fresh evaluation.
     */
    private fun checkBluetoothState(it: Any) = isBluetoothAvailable()

    /**
     * False when there is no default adapter. Otherwise the adapter must be STATE_ON and either
     * fine or coarse location must be granted.
     */
    private fun isBluetoothAvailable() = BluetoothAdapter.getDefaultAdapter()?.let {
        it.state == BluetoothAdapter.STATE_ON &&
                (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)

    } ?: false

    /**
     * Identity, used as the filter predicate.
     */
    private fun isTrue(it: Boolean) = it
}
