package de.ixnora.mifare.ui.extensions

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Build
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.subjects.BehaviorSubject

class ConnectivityMonitor(private val connectivityManager: ConnectivityManager) {
	private val subject = BehaviorSubject.create<ConnectionState>()
	private val availableNetworks = java.util.Collections.synchronizedSet(HashSet<Network>())

	init {
		// Seeded, so a screen restored in the activity's onCreate reads the state before startMonitoring.
		if (connectivityManager.activeNetworkInfo?.isConnected == true) subject.onNext(Connected)
	}

	/**
	 * The empty NetworkRequest matches any network; Disconnected is pushed only once no network remains.
	 */
	private val networkCallback = object : ConnectivityManager.NetworkCallback() {
		override fun onAvailable(network: Network) {
			super.onAvailable(network)
			availableNetworks.add(network)
			subject.onNext(Connected)
		}

		override fun onLost(network: Network) {
			super.onLost(network)
			availableNetworks.remove(network)
			if (availableNetworks.isEmpty()) {
				subject.onNext(Disconnected)
			}
		}
	}

	fun isConnected(): Boolean {
		return subject.value == Connected
	}

	fun getConnectionStates(): Flowable<ConnectionState> {
		return subject.toFlowable(BackpressureStrategy.LATEST)
	}

	fun startMonitoring() {
		// Only Disconnected is pushed below; Connected arrives through onAvailable.
		availableNetworks.clear()
		connectivityManager.registerNetworkCallback(NetworkRequest.Builder().build(), networkCallback)
		// activeNetwork exists from API 23; older versions use activeNetworkInfo.
		if (Build.VERSION.SDK_INT >= 23) {
			if (connectivityManager.activeNetwork == null) {
				subject.onNext(Disconnected)
			}
		} else if (connectivityManager.activeNetworkInfo == null || !connectivityManager.activeNetworkInfo?.isConnected!!) {
			// Older APIs: no active or no connected network counts as disconnected
			subject.onNext(Disconnected)
		}
	}

	fun stopMonitoring() {
		// Unregistering a callback that was never registered throws IllegalArgumentException, so
		// call this only after startMonitoring.
		connectivityManager.unregisterNetworkCallback(networkCallback)
	}
}
