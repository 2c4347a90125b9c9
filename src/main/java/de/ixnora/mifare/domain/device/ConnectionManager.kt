/*
 * Tracks per-device connection status by sending connect and disconnect requests through Janet
 * action pipes. connect stores a WAITING status and sends a DeviceConfigAction. The connect pipe
 * subscriber turns that action's start, success and failure into CONNECTING, CONNECTED or FAILED
 * statuses through updateState, which updates the map and publishes to a subject. When the scanner
 * sees a device that is still WAITING, it sends the connect action again. Readers either query the
 * map through getState or observe the subject, which does not replay, so observers only see
 * changes made after they subscribe.
 */
package de.ixnora.mifare.domain.device

import de.ixnora.android.device.ble.scanner.BleScanner
import de.ixnora.mifare.domain.mapper.toDeviceInfo
import de.ixnora.mifare.device.model.DeviceAliveState
import io.reactivex.subjects.PublishSubject
import io.janet.ActionPipe
import io.janet.Janet
import io.janet.helper.ActionStateSubscriber
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import timber.log.Timber
import app.device.session.DeviceSession
import app.protocol.ConfigAction
import app.protocol.DeviceConfigAction
import device.model.SerialNumber

/**
 * Manages the connections to devices.
 *
 * @param domJanet the Janet instance used to create the action pipes
 * @param bleScanner the BLE scanner
 */
internal class ConnectionManager(
    domJanet: Janet,
    bleScanner: BleScanner
) : ConnectionWriter, ConnectionReader {

    private val connectPipe: ActionPipe<DeviceConfigAction>
    private val disconnectPipe: ActionPipe<ConfigAction>
    /**
     * Holds only the latest status for each device that has one. A missing entry means
     * DISCONNECTED to getState, and FAILED statuses are removed rather than stored.
     */
    private val connections = ConcurrentHashMap<SerialNumber, ConnectionStatus>()
    /**
     * Every status passed to updateState is emitted here, including FAILED ones that are no longer
     * kept in the map.
     */
    private val stateSubject = PublishSubject.create<ConnectionStatus>()

    /**
     * Subscribes to the scanner and sends a connect action for every scanned
     * device that is waiting for a connection. Errors are logged.
     */
    private fun subscribeToScanner(bleScanner: BleScanner) {
        bleScanner.observeNewDevices()
            .subscribeBy(
                onError = { Timber.e(it) },
                onNext = { device ->
                    if (getState(device.serialNumber).state == ConnectionState.WAITING) {
                        connectPipe.send(DeviceConfigAction(device.serialNumber))
                    }
                }
            )
    }

    /**
     * Updates the state for a given serial number, or removes the
     * connection status if the state is FAILED.
     *
     * @param status the connection status
     */
    @Synchronized
    private fun updateState(status: ConnectionStatus) {
        when (status.state) {
            // Removing the entry on failure makes getState report DISCONNECTED afterwards, so a
            // later connect starts from a clean state.
            ConnectionState.FAILED -> connections.remove(status.serialNumber)
            else -> connections[status.serialNumber] = status
        }
        stateSubject.onNext(status)
    }

    init {
        connectPipe = domJanet.createPipe(DeviceConfigAction::class.java, Schedulers.io())
        disconnectPipe = domJanet.createPipe(ConfigAction::class.java, Schedulers.io())
        subscribeToScanner(bleScanner)
        subscribeConnectPipe()
        subscribeDisconnectPipe()
    }

    /**
     * Subscribes to the connect pipe to process connection actions.
     */
    private fun subscribeConnectPipe() {
        connectPipe
            .observe()
            .subscribeWith(
                ActionStateSubscriber<DeviceConfigAction>()
                    .onStart {
                        // Start, success and failure each replace the device's status. Only
                        // success carries the connection and a DeviceAliveState built from the
                        // returned config, which is what observeAlive depends on.
                        updateState(
                            ConnectionStatus(
                                it.source,
                                ConnectionState.CONNECTING,
                                DeviceSession.TransportType.BLE
                            )
                        )
                    }
                    .onSuccess { connectAction ->
                        updateState(
                            ConnectionStatus(
                                connectAction.source,
                                ConnectionState.CONNECTED,
                                connectAction.connection,
                                DeviceAliveState(
                                    connectAction.config.toDeviceInfo(),
                                    connectAction.connection
                                )
                            )
                        )
                    }
                    .onFail { action, throwable ->
                        updateState(
                            ConnectionStatus(
                                action.source,
                                ConnectionState.FAILED,
                                throwable = throwable
                            )
                        )
                    }
            )
    }

    /**
     * Subscribes to the disconnect pipe to process disconnection actions.
     */
    private fun subscribeDisconnectPipe() {
        disconnectPipe.observeSuccess()
            .observeOn(Schedulers.io())
            .subscribeBy(
                onError = { Timber.e(it) },
                onNext = {
                    it.source?.apply {
                        // A successful disconnect action clears the entry again, and actions
                        // without a source are ignored.
                        connections.remove(this)
                    }
                }
            )
    }

    override fun getState(serialNumber: SerialNumber): ConnectionStatus {
        return connections[serialNumber]
            ?: ConnectionStatus(serialNumber, ConnectionState.DISCONNECTED)
    }

    override fun connect(serialNumber: SerialNumber) {
        updateState(ConnectionStatus(serialNumber, ConnectionState.WAITING))
        // WAITING is published before the action is sent, so observers see the request before the
        // pipe reports CONNECTING.
        connectPipe.send(DeviceConfigAction(serialNumber))
    }

    override fun observeConnection(serialNumber: SerialNumber): Flowable<ConnectionStatus> {
        // The filter and takeUntil end the stream with the first CONNECTED or FAILED status for
        // this device, and that status is still emitted. For example, WAITING, CONNECTING,
        // CONNECTED yields three items and then completes.
        return observeConnections()
            .filter { it.serialNumber == serialNumber }
            .doOnSubscribe { connect(serialNumber) }
            .takeUntil { it.state == ConnectionState.CONNECTED || it.state == ConnectionState.FAILED }
    }

    override fun observeAlive(): Flowable<DeviceAliveState> {
        return observeConnections()
            .filter { it.state == ConnectionState.CONNECTED && it.aliveState != null }
            .map { it.aliveState!! }
    }

    override fun disconnect(serialNumber: SerialNumber) {
        disconnectPipe.send(ConfigAction(serialNumber))

        // The entry is dropped at once, without waiting for the action result, so getState returns
        // DISCONNECTED right away.
        connections.remove(serialNumber)
    }

    override fun observeConnections(): Flowable<ConnectionStatus> {
        // BUFFER keeps every status for slow subscribers instead of dropping any.
        return stateSubject.toFlowable(BackpressureStrategy.BUFFER)
    }

    companion object {
        private const val CONNECT_TIMEOUT_MS = 500L
    }
}
