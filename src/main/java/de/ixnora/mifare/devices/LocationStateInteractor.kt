/*
 * Works out whether location is usable for scanning and streams that result. The state getter
 * recomputes from the permission and the providers on every read. observeState emits it first,
 * then again on each provider-change broadcast or requestRefresh call.
 */
package de.ixnora.mifare.devices

import android.Manifest
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat
import com.cantrowitz.rxbroadcast.RxBroadcast
import de.ixnora.mifare.retry.SuppressErrorOperator
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class LocationStateInteractor(
    private val context: Context,
    private val locationManager: LocationManager
) {
    enum class LocationState {
        READY, NO_PERMISSION, LOCATION_DISABLED
    }

    private val refreshSubject = PublishSubject.create<Unit>()

    val state: LocationState
        get() = when {
            // Permission is checked first, so a missing permission hides a disabled location. With
            // permission granted, GPS off and network on still gives READY.
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ->
                LocationState.NO_PERMISSION

            !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ->
                LocationState.LOCATION_DISABLED

            else ->
                LocationState.READY
        }

    /**
     * Permission changes send no provider broadcast, so calling this is the way to have them
     * emitted.
     */
    fun requestRefresh() {
        refreshSubject.onNext(Unit)
    }

    fun observeState(): Observable<LocationState> {
        val locationChanged: Observable<LocationState>
                = RxBroadcast.fromBroadcast(context, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))
            .map { state }

        return Observable.merge(
            locationChanged
                .compose(SuppressErrorOperator(null)),
            refreshSubject
                .map { state }
        )
            .startWith(state)
    }
}
