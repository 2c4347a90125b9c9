/*
 * Turns the location and Bluetooth state streams into a BlePermissionsModel for the dialog and
 * carries out the user's toggles. onAttach combines both interactors and pushes each derived model
 * to the view. Toggle handlers request Bluetooth, the fine location permission or a
 * location-settings check, each only when switched on. A granted or refused permission request
 * ends in refreshLocationState, which feeds a new location state back into the combined stream.
 */
package de.ixnora.mifare.ui.dialog

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.IntentSender
import androidx.core.app.ActivityCompat
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.tbruyelle.rxpermissions2.RxPermissions
import de.ixnora.mifare.devices.BluetoothStateInteractor
import de.ixnora.mifare.devices.LocationStateInteractor
import de.ixnora.mifare.ui.dialog.alert.DialogPresenter
import de.ixnora.mifare.ui.dialog.blepermissions.BlePermissionsModel
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.subscribeBy
import org.kodein.di.generic.instance
import timber.log.Timber

internal class BluetoothPermissionsDialogPresenter : DialogPresenter<BluetoothPermissionsDialogView>() {

    /**
     * All collaborators come from the Kodein container on first access.
     */
    private val activity: Activity by instance()
    private val bluetoothManager: BluetoothManager by instance()
    private val locationStateInteractor: LocationStateInteractor by instance()
    private val bluetoothStateInteractor: BluetoothStateInteractor by instance()
    private val rxPermissions: RxPermissions by instance()

    /**
     * Only resolvable failures open the system resolution dialog under REQUEST_CHECK_SETTINGS;
     * other exceptions and a failed launch are dropped silently.
     */
    private fun Exception.resolveLocationError() {
        if (this is ResolvableApiException) {
            try {
                startResolutionForResult(activity, REQUEST_CHECK_SETTINGS)
            } catch (sendEx: IntentSender.SendIntentException) {
                // Ignore the error.
            }
        }
    }

    fun enableBluetooth(enabled: Boolean) {
        if (enabled) {
            bluetoothManager.adapter.enable()
        }
    }

    fun requestLocationPermission(enabled: Boolean) {
        if (enabled) {
            // all reduces the per-permission results to one Boolean, and the location state is
            // refreshed whether or not the permission was granted.
            rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
                    .all { it }
                    .compose(bindViewInComposer())
                    .subscribeBy(onError = {
                        Timber.e(it, "")
                    }, onSuccess = {
                        refreshLocationState()
                    })
        }
    }

    fun checkLocationSettings(enabled: Boolean) {
        if (enabled) {
            // Uses a default LocationRequest only to ask whether settings satisfy it; success
            // needs no handling, since the state stream reports the change.
            LocationServices.getSettingsClient(activity)
                    .checkLocationSettings(LocationSettingsRequest.Builder().apply {
                        addLocationRequest(LocationRequest.create())
                        setAlwaysShow(true)
                    }.build())
                    .addOnFailureListener { it.resolveLocationError() }
        }
    }

    override fun onAttach(view: BluetoothPermissionsDialogView) {
        super.onAttach(view)
        // combineLatest emits once both streams have produced a value, then again on every change
        // of either.
        Observables.combineLatest(
                locationStateInteractor.observeState(),
                bluetoothStateInteractor.observeState()
        ) { locationState, bluetoothState ->
            val bluetoothOn = bluetoothState == BluetoothStateInteractor.BluetoothState.ON
            val bluetoothOff = !bluetoothOn
            val locationReady = locationState == LocationStateInteractor.LocationState.READY
            val hasPermission = locationState != LocationStateInteractor.LocationState.NO_PERMISSION
            // Example: READY gives false, since nothing is left to fix; NO_PERMISSION also gives
            // false, since settings cannot be fixed before the permission.
            val settingsEnabled = !locationReady && hasPermission
            // Permission denied and the system will no longer show the request dialog
            val showDontAskHint = !hasPermission && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)
            // Example: no permission with a rationale still allowed gives hint false and
            // permissionEnabled true; with no rationale the hint shows and the switch is disabled.
            val permissionEnabled = !hasPermission && !showDontAskHint
            BlePermissionsModel(bluetoothOn, bluetoothOff, locationReady, hasPermission, settingsEnabled, permissionEnabled, showDontAskHint)
        }
                .compose(bindViewInComposer())
                .subscribeBy(onError = {
                    Timber.e(it, "")
                }, onNext = {
                    view.updatePermissions(it)
                })
    }

    /**
     * Does nothing when no view is attached.
     */
    fun onOpenSettingsClicked() {
        view?.openAppSettings()
    }

    fun refreshLocationState() = locationStateInteractor.requestRefresh()

    companion object {
        // Identifies the location-settings resolution request started in resolveLocationError.
        const val REQUEST_CHECK_SETTINGS = 5673
    }

}
