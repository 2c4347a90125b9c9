/*
 * Keeps the offline screen's state and pushes it to the view. Attaching shows an idle state with
 * the last download date. observeTransfers then streams transfer updates into averaged progress,
 * and any error resets the screen to idle.
 */
package de.ixnora.mifare.ui.offlinework

import de.ixnora.mifare.devices.FirmwareUpdateRepository
import de.ixnora.mifare.ui.extensions.ConnectivityMonitor
import de.ixnora.mifare.ui.mvp.BaseScreenPresenter
import de.ixnora.mifare.ui.offline.state.OfflineWorkState
import io.janet.CancelException
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit
import org.kodein.di.generic.instance
import timber.log.Timber

class OfflineWorkPresenter : BaseScreenPresenter<OfflineWorkView>() {

    private val connectivityManager: ConnectivityMonitor by instance()

    private val offlineWorkInteractor: FirmwareUpdateRepository by instance()

    /**
     * Latest snapshot sent to the view; it is replaced on reset and copied on each update.
     */
    private var state = OfflineWorkState(null, null)

    override fun attachView(view: OfflineWorkView) {
        super.attachView(view)
        reloadState()
    }

    fun observeTransfers() {
        // throttleLatest with emitLast true passes at most one update per 50 ms but still delivers
        // the final one. Progress is an integer average: 40 and 70 give 55. An empty map divides
        // by 1, and because all() is true on an empty map, it counts as completed, so progress
        // becomes null.
        offlineWorkInteractor.transfers()
            .throttleLatest(DEBOUNCE_MILLIS, TimeUnit.MILLISECONDS, true)
            .compose(bindViewInComposer())
            .subscribeBy(onError = { throwable ->
                reloadState()
                if (throwable !is CancelException) {
                    // A cancellation still resets the state, but logs nothing and shows no
                    // snackbar.
                    Timber.e(throwable)
                    // Connectivity is checked only at failure time, to pick which message to show.
                    if (connectivityManager.isConnected()) {
                        view?.showError()
                    } else {
                        view?.showNoInternetError()
                    }
                }
            }, onNext = {
                val isCompleted = it.values.all { it.downloaded }
                // Average progress over all transfers; dropped once every transfer is done
                val progress = it.values.sumBy { it.progress } / it.entries.size.coerceAtLeast(1)
                state = state.copy(
                    downloadProgress = if (!isCompleted) progress else null,
                    lastDownloadDate = offlineWorkInteractor.lastDownloadDate()
                )
                view?.showState(state)
            })
    }

    /**
     * Idle state re-enables download and stops the fragment's animation.
     */
    private fun reloadState() {
        state = OfflineWorkState(
            downloadProgress = null,
            lastDownloadDate = offlineWorkInteractor.lastDownloadDate()
        )
        view?.showState(state)
    }

    fun cancelTransfer() {
        offlineWorkInteractor.cancelDownload()
    }

    companion object {
        private const val DEBOUNCE_MILLIS = 50L
    }

}
