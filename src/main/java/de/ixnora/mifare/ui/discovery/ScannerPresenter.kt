/*
 * Presenter for a device discovery screen that merges the BLE device registry, the search text,
 * the scanner's enabled flag and location/Bluetooth readiness into one DiscoveryState held in
 * scanStateSubject. onAttach starts every stream. Each stream writes into scanStateSubject, either
 * by copying the current state with changed devices or scan flag, or by switching its type between
 * Discovering, Updating and PermissionError. subscribeScanState is the only reader that renders:
 * it pushes each distinct state to the view and starts or cancels the inactivity timer. The
 * remaining public methods handle navigation through router, filter resets that rebuild the device
 * pipeline, and commands passed on to the scanner objects.
 */
package de.ixnora.mifare.ui.discovery

import android.Manifest
import android.app.Activity
import android.os.Bundle
import com.tbruyelle.rxpermissions2.RxPermissions
import de.ixnora.mifare.devices.BleScanController
import de.ixnora.mifare.devices.BluetoothStateInteractor
import de.ixnora.mifare.devices.BluetoothStateInteractor.BluetoothState
import de.ixnora.mifare.devices.DeviceListFilter
import de.ixnora.mifare.devices.LocationStateInteractor
import de.ixnora.mifare.devices.LocationStateInteractor.LocationState
import de.ixnora.mifare.devices.action.MockDataAction
import de.ixnora.mifare.device.update.Device
import de.ixnora.mifare.device.update.DeviceRegistry
import de.ixnora.mifare.device.update.UpdateState as DeviceState
import de.ixnora.mifare.device.update.ScanController
import de.ixnora.mifare.service.firmware.FirmwareLogger
import de.ixnora.mifare.service.share.Support
import de.ixnora.mifare.service.storage.DeviceAliasStorage
import de.ixnora.mifare.ui.dialog.BluetoothPermissionsDialogController
import de.ixnora.mifare.ui.dialog.FilterDialogController
import de.ixnora.mifare.ui.dialog.NfcHintDialogController
import de.ixnora.mifare.ui.inactivity.InactivityMonitor
import de.ixnora.mifare.ui.mvp.BaseMvpController
import de.ixnora.mifare.ui.mvp.BaseScreenPresenter
import de.ixnora.mifare.ui.mvp.NavigationRouter.AnimationType
import de.ixnora.mifare.ui.devicedetails.DeviceDetailsFragment
import de.ixnora.mifare.ui.devices.UpdateQueueScreen
import de.ixnora.mifare.ui.discovery.notfound.DeviceNotFoundDialog
import de.ixnora.mifare.ui.discovery.state.DiscoveryState
import de.ixnora.mifare.ui.discovery.state.ScannedDeviceWrapper
import de.ixnora.mifare.ui.discovery.state.UpdateState
import de.ixnora.mifare.ui.firmware.failed.FwUpdateFailedFragment
import de.ixnora.mifare.ui.firmwareupdate.init.FirmwareUpdateInitScreen
import de.ixnora.mifare.ui.firmwareupdate.FirmwareUpdateProgressController
import de.ixnora.mifare.ui.history.HistoryFragment
import de.ixnora.mifare.ui.information.InformationFragment
import de.ixnora.mifare.ui.offlinework.OfflineWorkFragment
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject
import org.kodein.di.generic.instance
import timber.log.Timber
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass

class ScannerPresenter : BaseScreenPresenter<DiscoveryView>() {

  private val rxPermissions: RxPermissions by instance()
  private val bluetoothStateInteractor: BluetoothStateInteractor by instance()
  private val scannerInteractor: BleScanController by instance()
  private val locationStateInteractor: LocationStateInteractor by instance()
  private val devicesCache: DeviceRegistry by instance()
  private val scannerRegistry: ScanController by instance()
  private val aliasStorage: DeviceAliasStorage by instance()
  private val presentationStore: DeviceListFilter by instance()
  private val deviceLogger: FirmwareLogger by instance()
  private val activity: Activity by instance()
  private val inactivityHelper: InactivityMonitor by instance()

  /**
   * Single source of truth for the screen. It starts as Discovering with no devices and scanActive
   * true, so every `value!!` read in the subscribers below always finds a state.
   */
  private val scanStateSubject = BehaviorSubject.createDefault<DiscoveryState>(DiscoveryState.Discovering(emptyList(), true))
  /**
   * Carries no data and only triggers re-filtering. Its default value lets combineLatest emit as
   * soon as the first device set arrives.
   */
  private val searchUpdatesSubject = BehaviorSubject.createDefault(Unit)

  private var devicesSubscription: Disposable? = null
  /**
   * Set once the NFC hint dialog has been pushed. It is saved and restored with the state Bundle,
   * so the hint is not shown again after the screen is recreated.
   */
  private var popupWasShown = false
  private var inactivitySubscription: Disposable? = null
  /**
   * While true, inactivity timeouts call start on the monitor instead of showing the not-found
   * dialog.
   */
  private var inactivityPaused = false

  fun openSettingsScreen() {
    router.push(HistoryFragment(), AnimationType.NO)
  }

  fun openAddDeviceScreen() {
    presentationStore.searchText = ""
    router.push(UpdateQueueScreen(), AnimationType.NO)
  }

  fun openHelpScreen() {
    router.push(InformationFragment(), AnimationType.NO)
  }

  fun openLogScreen() {
    router.push(OfflineWorkFragment(), AnimationType.HORIZONTAL)
  }

  /**
   * Stores the text first so the next filter pass sees it, then triggers that pass through
   * searchUpdatesSubject.
   */
  fun setSearchText(text: String) {
    presentationStore.searchText = text
    searchUpdatesSubject.onNext(Unit)
  }

  fun setInactivityPaused(paused: Boolean) {
    inactivityPaused = paused
  }

  fun isInactivityPaused(): Boolean {
    return inactivityPaused
  }

  /**
   * Recomputes the visible list whenever the device set or the search changes. throttleLast emits
   * only the last value of each 500 ms window, so five keystrokes within one window cause a single
   * filter pass. The result replaces only the device list of the current state and keeps its type.
   */
  private fun subscribeFilteredDevices() {
    val devicesFlow = devicesCache.observeDevices()
    val searchFlow = searchUpdatesSubject.toFlowable(BackpressureStrategy.LATEST)

    // Kept so the reset methods can dispose it before subscribing again. Otherwise two pipelines
    // would both write device lists.
    devicesSubscription =
      Flowable
        .combineLatest(devicesFlow, searchFlow, BiFunction<Set<Device>, Unit, List<Device>> { devices, _ ->
          devices.toList()
        })
        .throttleLast(DEBOUNCE_MILLIS, TimeUnit.MILLISECONDS)
        .map { devices ->
          mapDevicesToItems(devices)
        }.compose(bindViewInComposer())
        .subscribeBy(ScanErrorLogger) { list ->
          scanStateSubject.onNext(
            scanStateSubject.value!!.withDevices(list)
          )
        }
  }

  /**
   * Pairs each device with the alias stored for its serial number, then leaves filtering and
   * ordering to presentationStore.
   */
  private fun mapDevicesToItems(devices: List<Device>): List<ScannedDeviceWrapper> {
    val scannedDevices = devices
      .map { device ->
        createDevice(
          device,
          aliasStorage.getAlias(device.scannedData.serialNumber)
        )
      }

    return presentationStore.filterDevices(scannedDevices)
  }

  /**
   * distinctUntilChanged lets only real changes of the enabled flag rewrite the state.
   */
  private fun subscribeScanActive() {
    scannerRegistry
      .observeEnabled()
      .distinctUntilChanged()
      .compose(bindViewInComposer())
      .subscribeBy(ScanActiveErrorLogger) { scannerState ->
        scanStateSubject.onNext(
          scanStateSubject.value!!.withScanActive(scannerState)
        )
      }
  }

  /**
   * Chooses between the Updating and Discovering states once per second at most. For example, one
   * device in Updating with phase NotStarted makes both fwRunning and starting true, which gives
   * Updating(true, …). If all updating devices are Succeeded or Failed, the state falls back to
   * Discovering.
   */
  private fun subscribeDeviceUpdates() {
    devicesCache.observeDevices()
      .throttleLast(1L, TimeUnit.SECONDS)
      .compose(bindViewInComposer())
      .subscribeBy(DevicesErrorLogger) { devices ->
        // an update is running while a device is updating and has neither succeeded nor failed yet
        val fwRunning = devices.any {
          val state = it.state
          state is DeviceState.Updating &&
            state.updateState !is DeviceState.Updating.UpdatePhase.Succeeded &&
            state.updateState !is DeviceState.Updating.UpdatePhase.Failed
        }
        // Only a NotStarted phase counts here. Such a device also counts as running above, because
        // it is neither Succeeded nor Failed.
        val starting = devices.any {
          (it.state as? DeviceState.Updating)?.updateState is DeviceState.Updating.UpdatePhase.NotStarted
        }
        scanStateSubject.value!!.let { currentState ->
          if (currentState !is DiscoveryState.PermissionError) {
            if (fwRunning) {
              scanStateSubject.onNext(
                DiscoveryState.Updating(
                  starting,
                  currentState.devices,
                  currentState.scanActive
                )
              )
            } else {
              scanStateSubject.onNext(
                DiscoveryState.Discovering(
                  currentState.devices,
                  currentState.scanActive
                )
              )
            }
          }
        }
      }
  }

  /**
   * Consecutive equal states are dropped. Every distinct state other than PermissionError restarts
   * the inactivity timer, and a permission error stops it.
   */
  private fun subscribeScanState() {
    scanStateSubject
      .distinctUntilChanged()
      .compose(bindViewInComposer())
      .subscribeBy(StateDebugErrorHandler) { state: DiscoveryState ->
        view?.showState(state)
        if (state is DiscoveryState.PermissionError) {
          cancelInactivityTimer()
        } else {
          startInactivityTimer()
        }
      }
  }

  private fun cancelInactivityTimer() {
    if (inactivitySubscription != null && !inactivitySubscription!!.isDisposed) {
      inactivitySubscription?.dispose()
    }
  }

  private fun showInactivityPopupIfNeeded() {
    // Skipped while another dialog is on top, which prevents stacking. It is also skipped unless
    // hideUnnamed is set.
    if (!router.isTopControllerDialog() && presentationStore.hideUnnamed) {
      router.pushDialog(DeviceNotFoundDialog.newInstance(), view)
    }
  }

  /**
   * Reads the scanner flag once to set the view's toggle, without following later changes.
   */
  fun subscribeScanActiveView() {
    scannerRegistry
      .observeEnabled()
      .firstOrError()
      .compose(bindViewInComposer())
      .subscribeBy { scannerState: Boolean ->
        view?.setScanActive(scannerState)
      }
  }

  /**
   * Emits only after both interactors have emitted, then again on each change of either one. For
   * example, location READY with Bluetooth not ON gives false, which turns the current devices and
   * scan flag into a PermissionError state.
   */
  private fun subscribePermissions() {
    Observables.combineLatest(
        locationStateInteractor.observeState(),
        bluetoothStateInteractor.observeState(),
        this::isScanReady
      )
      .compose(bindViewInComposer())
      .subscribeBy(PermissionErrorLogger) { isValid ->
        Timber.d("Permissions valid? $isValid")
        val state = scanStateSubject.value!!

        if (isValid) {
          scanStateSubject.onNext(
            DiscoveryState.Discovering(
              state.devices,
              state.scanActive
            )
          )
        } else {
          scanStateSubject.onNext(
            DiscoveryState.PermissionError(
              state.devices,
              state.scanActive
            )
          )
        }
      }
  }

  private fun isScanReady(
    locationState: LocationState,
    bluetoothState: BluetoothState
  ): Boolean {
    // Both conditions are required. Any other location or Bluetooth state blocks scanning.
    return locationState == LocationState.READY && bluetoothState == BluetoothState.ON
  }

  /**
   * The timer tick value is ignored; only the delay matters.
   */
  private fun onSearchDebounced(tick: Long) {
    view?.showSearching()
  }

  /**
   * The grant result is not used here. Readiness is observed through locationStateInteractor
   * instead, and failures are only logged at info level.
   */
  private fun requestLocationPermission() {
    rxPermissions
      .request(Manifest.permission.ACCESS_FINE_LOCATION)
      .compose(lifecycleProvider())
      .subscribeBy(PermissionRequestErrorLogger)
  }

  /**
   * Shows the hint after a one-second delay. Clearing namedOnly and setting popupWasShown keeps it
   * from appearing again.
   */
  private fun showNfcHintIfNeeded() {
    if (presentationStore.namedOnly) {
      Observable
        .timer(1, TimeUnit.SECONDS)
        .compose(bindViewInComposer())
        .subscribeBy {
          popupWasShown = true
          presentationStore.namedOnly = false
          router.pushDialog(NfcHintDialogController.create(), view)
        }
    }
  }

  /**
   * Cancels first, so at most one timeout subscription is active even though every distinct state
   * calls this method.
   */
  private fun startInactivityTimer() {
    cancelInactivityTimer()
    inactivitySubscription = inactivityHelper.timeouts
      .compose(bindViewInComposer())
      .subscribeBy(DebugErrorHandler) {
        if (!isInactivityPaused()) showInactivityPopupIfNeeded() else inactivityHelper.start()
      }
  }

  fun pauseScan() {
    scannerInteractor.toggleScanning()
  }

  fun shareLog() {
    Support.sendMail(activity, deviceLogger.getDefaultUri(), "text/plain")
  }

  /**
   * The first argument is true when either sorting or the RSSI filter is on. The threshold is
   * passed only while the RSSI filter is on, and null otherwise.
   */
  private fun updateViewState() {
    view?.showScanStatus(
      presentationStore.sortEnabled || presentationStore.rssiFilterOn,
      presentationStore.sortEnabled,
      if (presentationStore.rssiFilterOn) presentationStore.minRssi else null
    )
  }

  fun sendMockData() {
    scannerInteractor.mockDataPipe.send(MockDataAction())
  }

  /**
   * Clears both sorting and the RSSI filter. The device pipeline is then rebuilt so the list is
   * filtered again under the new settings.
   */
  fun resetAndResubscribe() {
    presentationStore.apply {
      rssiFilterOn = false
      sortEnabled = false
    }
    updateViewState()
    devicesSubscription?.dispose()
    subscribeFilteredDevices()
  }

  /**
   * Same as resetAndResubscribe, but clears only sorting.
   */
  fun resetScanState() {
    presentationStore.apply {
      sortEnabled = false
    }
    updateViewState()
    devicesSubscription?.dispose()
    subscribeFilteredDevices()
  }

  /**
   * Same as resetAndResubscribe, but clears only the RSSI filter.
   */
  fun refreshScanState() {
    presentationStore.apply {
      rssiFilterOn = false
    }
    updateViewState()
    devicesSubscription?.dispose()
    subscribeFilteredDevices()
  }

  fun onDeviceClicked(item: ScannedDeviceWrapper) {
    presentationStore.searchText = ""
    // Devices in an update flow go to the screen that matches their phase, and all other devices
    // go to the details screen. The branches are checked in order, so a state that is both
    // inProgress and failed opens the progress screen.
    when (val updateState = item.stateValue) {
      is UpdateState.Updating -> {
        router.push(
          when {
            updateState.inProgress || updateState.provisioningRequired || updateState.succeeded ->
              FirmwareUpdateProgressController.create(item.serialNumber)
            updateState.failed ->
              FwUpdateFailedFragment.newInstance(item.serialNumber)
            else ->
              FirmwareUpdateInitScreen.create(item.serialNumber)
          },
          AnimationType.NO
        )
      }
      else -> router.push(DeviceDetailsFragment.create(item.serialNumber), AnimationType.NO)
    }
  }

  fun showFilterDialog() {
    router.pushDialog(FilterDialogController.create(), view)
  }

  fun showBluetoothPermissionsDialog() {
    router.pushDialog(BluetoothPermissionsDialogController.create(), view)
  }

  /**
   * Each subscription writes to or reads the BehaviorSubject, which replays its latest value, so
   * subscribeScanState still renders the state the earlier streams have already set.
   */
  override fun onAttach(view: DiscoveryView) {
    super.onAttach(view)
    subscribePermissions()
    requestLocationPermission()
    subscribeFilteredDevices()
    subscribeDeviceUpdates()
    subscribeScanState()
    subscribeScanActive()

    view.showError(presentationStore.searchText)
    updateViewState()
    // On a fresh attach the hint is considered only while the restored flag is false.
    if (!popupWasShown) showNfcHintIfNeeded()
  }

  override fun onResult(controller: KClass<out BaseMvpController<*, *>>, result: Bundle, tag: String?) {
    super.onResult(controller, result, tag)
    // After the filter dialog returns, the list is re-filtered and the status line refreshed.
    // showSearching is called once 500 ms have passed.
    if (controller == FilterDialogController::class) {
      searchUpdatesSubject.onNext(Unit)
      updateViewState()
      Observable.timer(DEBOUNCE_MILLIS, TimeUnit.MILLISECONDS)
        .compose(bindViewInComposer())
        .subscribe(::onSearchDebounced)
    }
  }

  override fun onRestoreState(state: Bundle) {
    super.onRestoreState(state)
    popupWasShown = state.getBoolean(POPUP_WAS_SHOWN_KEY)
  }

  override fun onSaveState(state: Bundle) {
    super.onSaveState(state)
    state.putBoolean(POPUP_WAS_SHOWN_KEY, popupWasShown)
  }

  fun stopActiveScan() {
    scannerRegistry.disconnect()
  }

  fun startScan() {
    scannerRegistry.start()
  }

  fun connectDevice(device: ScannedDeviceWrapper) {
    scannerRegistry.connect(device.serialNumber)
  }

  fun resumeScan() {
    scannerRegistry.reset()
  }

  companion object {
    const val POPUP_WAS_SHOWN_KEY = "POPUP_WAS_SHOWN"
    /**
     * Shared by the device throttle and the delay after the filter dialog closes.
     */
    private const val DEBOUNCE_MILLIS = 500L
  }

  /**
   * Each of the following objects is an onError handler for one stream and only logs the error.
   * The log level differs: debug for the inactivity and state streams, info for the permission
   * request, and error for the rest.
   */
  private object DebugErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
      Timber.d(it)
    }
  }

  private object PermissionErrorLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
      Timber.e(error, "Permission callback failed")
    }
  }

  private object DevicesErrorLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
      Timber.e(error, "Unexpected exception")
    }
  }

  private object PermissionRequestErrorLogger : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
      Timber.i(error)
    }
  }

  private object StateDebugErrorHandler : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
      Timber.d(error)
    }
  }

  private object ScanActiveErrorLogger : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
      Timber.e(error, "Unexpected exception")
    }
  }

  private object ScanErrorLogger : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
      Timber.e(error, "Unexpected exception")
    }
  }
}
