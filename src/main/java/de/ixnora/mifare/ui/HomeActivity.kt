/*
 * Hosts the Conductor router and ties app-wide device services to the activity lifecycle. onCreate
 * attaches the router and sets the first screens only when nothing was restored. onResume and
 * onPause start and stop the inactivity monitor and attach and detach the DeviceNavigator. onStart
 * and onStop handle connectivity monitoring, BLE scanning and the device session. On stop, the
 * session is ended only after the firmware-update job queue has drained, and isStarted lets a
 * later onStart cancel that. Dependencies resolve lazily from an activity container that extends
 * the one found by closestKodein.
 */
package de.ixnora.mifare.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Router
import de.ixnora.mifare.databinding.RootBinding
import de.ixnora.mifare.di.activityModule
import de.ixnora.mifare.devices.BleScanController
import de.ixnora.mifare.devices.DomActionSender
import de.ixnora.mifare.devices.LocationStateInteractor
import de.ixnora.mifare.domain.device.JobQueue
import de.ixnora.mifare.domain.device.Job
import de.ixnora.mifare.service.config.firebase.FirebaseFetchRegistry
import de.ixnora.mifare.ui.inactivity.InactivityMonitor
import de.ixnora.mifare.ui.mvp.createTransaction
import de.ixnora.mifare.ui.devices.UpdateQueueScreen
import de.ixnora.mifare.ui.discovery.ScanDevicesFragment
import de.ixnora.mifare.ui.extensions.Connected
import de.ixnora.mifare.ui.extensions.ConnectionState
import de.ixnora.mifare.ui.extensions.ConnectivityMonitor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.kodein.di.Copy
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.kcontext
import timber.log.Timber

class HomeActivity : AppCompatActivity(), KodeinAware {

    private val parentKodein: Kodein by closestKodein()

    override val kodeinContext = kcontext<HomeActivity>(this)

    /**
     * Extends the parent container (its singletons stay App's), adds this activity as Activity and
     * AppCompatActivity, then imports activityModule.
     */
    override val kodein: Kodein by Kodein.lazy {
        extend(parentKodein, copy = Copy.NonCached)

        bind<Activity>() with instance(this@HomeActivity)
        // The web page screen asks for the Application; App's graph binds it only as App and Context
        bind<Application>() with instance(application)
        bind<AppCompatActivity>() with instance(this@HomeActivity)
        import(activityModule)
    }

    private val locationStateInteractor: LocationStateInteractor by instance()

    private val bluetoothScanner: BleScanController by instance()

    private val deviceNavigator: DeviceNavigator by instance()

    private val domDeviceInteractor: DomActionSender by instance()

    private val jobScheduler: JobQueue by instance()

    private val connectivityObserver: ConnectivityMonitor by instance()

    private val firebaseFetchRegistry: FirebaseFetchRegistry by instance()

    private val inactivityHelper: InactivityMonitor by instance()

    /**
     * This is set in onCreate, so onActivityResult, onBackPressed and onResume rely on onCreate
     * having run first.
     */
    private lateinit var conductorRouter: Router

    private var connectionStatesSubscription: Disposable? = null

    private var firmwareQueueSubscription: Disposable? = null

    /**
     * onFirmwareUpdateTimeout reads this to decide whether the session may still be ended.
     */
    private var isStarted = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        conductorRouter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // handleBack returns true when a controller consumed the back press or the backstack was
        // popped. Otherwise the activity's default back handling runs.
        if (conductorRouter.handleBack()) return
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = RootBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // attachRouter restores the backstack from savedInstanceState. After recreation there is
        // already a root controller, so the initial screens are not set again.
        conductorRouter = Conductor.attachRouter(this, binding.container, savedInstanceState)
        if (!conductorRouter.hasRootController()) {
            openInitialScreens()
        }
    }

    override fun onPause() {
        super.onPause()
        inactivityHelper.stop()
        // Detaching while paused stops alive events from pushing screens until onResume attaches
        // again.
        deviceNavigator.detach()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // This runs after every permission result, whatever the request code: the scanner is
        // paused and the location state refreshed.
        bluetoothScanner.pauseScanner()
        locationStateInteractor.requestRefresh()
    }

    override fun onResume() {
        super.onResume()
        inactivityHelper.start()
        // Attaching again on each resume hands the navigator this activity's current router.
        deviceNavigator.attach(conductorRouter)
    }

    override fun onStart() {
        super.onStart()
        // Subscribed in onStart and disposed at the matching onStop.
        connectionStatesSubscription = connectivityObserver.getConnectionStates()
            .subscribe { state -> onConnectivityChanged(state) }

        connectivityObserver.startMonitoring()

        isStarted = true
        // Disposing the wait set up by the previous onStop cancels its delayed session end.
        firmwareQueueSubscription?.dispose()
        bluetoothScanner.resumeScanning()
        // A new session is started only when none is active, for example when the cancelled wait
        // left the old one running.
        if (!domDeviceInteractor.sessionActive) {
            domDeviceInteractor.startSession()
        }
    }

    override fun onStop() {
        super.onStop()
        connectionStatesSubscription?.dispose()
        connectivityObserver.stopMonitoring()

        isStarted = false
        // Ends the device session once no firmware update is queued, unless the activity was started again
        firmwareQueueSubscription?.dispose()
        // debounce passes a job list only after 1000 ms without a newer one, filter keeps only
        // empty lists, and first takes the first of those, or an empty list if the stream
        // completes. Example: the queue emits [a, b], then [a], then [] within one second, and []
        // passes after a quiet second. A queue that never empties and never completes keeps the
        // session open.
        firmwareQueueSubscription = jobScheduler.observeJobs(Job.JobType.UPDATE_FIRMWARE)
            .debounce(DEBOUNCE_MILLIS, TimeUnit.MILLISECONDS)
            .filter { listOf -> isFirmwareQueueEmpty(listOf) }
            .first(listOf())
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { list, error -> onFirmwareUpdateTimeout(list, error) }

        // Scanning is suspended while the activity is not visible; onStart resumes it.
        bluetoothScanner.suspendScanning()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A configuration change hands the session to the new activity, so the delayed end is dropped.
        if (isChangingConfigurations) firmwareQueueSubscription?.dispose()
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        // Each touch or key event restarts the inactivity monitor.
        inactivityHelper.start()
    }

    private fun onConnectivityChanged(connectionState: ConnectionState?) {
        when(connectionState) {
            // Only Connected fetches the remote config; null and every other state are ignored.
            Connected -> {
                firebaseFetchRegistry.fetchConfig()
            }
            else -> Unit
        }
    }

    private fun isFirmwareQueueEmpty(listOf: List<Job>) : Boolean {
        // The queue size is logged on each debounced emission.
        Timber.d(listOf.size.toString())
        return listOf.isEmpty()
    }

    /**
     * This receives either the list or the error from the single, and both cases end the session
     * if the activity has not been started again.
     */
    private fun onFirmwareUpdateTimeout(list: List<Job>?, error: Throwable?) {
        if(!isStarted) {
            Timber.d("deactivate.send(DeactivateAction())\n")
            domDeviceInteractor.endSession()
        }
    }

    private fun openInitialScreens() {
        val openScreenInProgress = intent.getBooleanExtra(EXTRA_OPEN_IN_PROGRESS, false)

        // The extra chooses between two start states. With it, the backstack is the scan screen
        // with the update queue on top, so back returns to scanning. Without it, the scan screen
        // alone is the root.
        if (openScreenInProgress) {
            val transactions = listOf(ScanDevicesFragment().createTransaction(), UpdateQueueScreen().createTransaction())
            conductorRouter.setBackstack(transactions, null)
        } else {
            conductorRouter.setRoot(ScanDevicesFragment().createTransaction())
        }

    }

    companion object {
        /**
         * This is the quiet period, in milliseconds, that the job queue must hold before onStop's
         * wait accepts a value.
         */
        private const val DEBOUNCE_MILLIS = 1000L
        const val EXTRA_OPEN_IN_PROGRESS = "OPEN_IN_PROGRESS"
    }
}
