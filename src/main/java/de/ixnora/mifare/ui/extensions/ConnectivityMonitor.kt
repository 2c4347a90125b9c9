package de.ixnora.mifare.ui.extensions

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Build
import g.a.n0.a
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

class ConnectivityMonitor(private val connectivityManager: ConnectivityManager) {
	private val subject = a.u0<ConnectionState>()

	/**
	 * The empty NetworkRequest matches any network; each callback pushes exactly one state.
	 */
	private val networkCallback = object : ConnectivityManager.NetworkCallback() {
		override fun onAvailable(network: Network) {
			super.onAvailable(network)
			subject.d(Connected)
		}

		override fun onLost(network: Network) {
			super.onLost(network)
			subject.d(Disconnected)
		}
	}

	fun isConnected(): Boolean {
		return subject.w0() == Connected
	}

	fun getConnectionStates(): Flowable<ConnectionState> {
		return subject.r0(BackpressureStrategy.LATEST)
	}

	fun startMonitoring() {
		// Only Disconnected is pushed below; Connected arrives solely through onAvailable.
		connectivityManager.registerNetworkCallback(NetworkRequest.Builder().build(), networkCallback)
		// activeNetwork exists from API 23; older versions use activeNetworkInfo.
		if (Build.VERSION.SDK_INT >= 23) {
			if (connectivityManager.activeNetwork == null) {
				subject.d(Disconnected)
			}
		} else if (connectivityManager.activeNetworkInfo == null || !connectivityManager.activeNetworkInfo?.isConnected!!) {
			// Older APIs: no active or no connected network counts as disconnected
			subject.d(Disconnected)
		}
	}

	fun stopMonitoring() {
		// Unregistering a callback that was never registered throws IllegalArgumentException, so
		// call this only after startMonitoring.
		connectivityManager.unregisterNetworkCallback(networkCallback)
	}
}
