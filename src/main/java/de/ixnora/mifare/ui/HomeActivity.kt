package de.ixnora.mifare.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Router
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.trello.rxlifecycle2.kotlin.bindToLifecycle
import de.ixnora.mifare.databinding.RootBinding
import de.ixnora.mifare.di.activityModule
import de.ixnora.mifare.domain.BleScannerInteractor
import de.ixnora.mifare.domain.DomDeviceInteractor
import de.ixnora.mifare.devices.LocationStateInteractor
import de.ixnora.mifare.domain.device.DeviceJobScheduler
import de.ixnora.mifare.domain.device.Job
import de.ixnora.mifare.service.config.firebase.FirebaseFetchRegistry
import de.ixnora.mifare.ui.inactivity.InactivityHelper
import de.ixnora.mifare.ui.mvp.createTransaction
import de.ixnora.mifare.ui.devices.UpdateQueueScreen
import de.ixnora.mifare.ui.discovery.ScanDevicesFragment
import de.ixnora.mifare.ui.extensions.Connected
import de.ixnora.mifare.ui.extensions.ConnectionState
import de.ixnora.mifare.ui.util.ConnectivityObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import org.kodein.di.Copy
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.android.retainedKodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.kcontext

/**
 * Hosts the Conductor router and ties the device session, BLE scanning and connectivity monitoring
 * to the start and stop lifecycle.
 */
class HomeActivity : RxAppCompatActivity(), KodeinAware {

    private val parentKodein: Kodein by closestKodein()

    override val kodeinContext = kcontext<HomeActivity>(this)

    /**
     * Extends the parent container with Copy.All, adds this activity as Activity and
     * AppCompatActivity, then imports activityModule.
     */
    override val kodein: Kodein by retainedKodein {
        extend(parentKodein, copy = Copy.All)
        bind<Activity>() with instance(this@HomeActivity)
        bind<AppCompatActivity>() with instance(this@HomeActivity)
        import(activityModule)
    }

    private val locationStateInteractor: LocationStateInteractor by instance()

    private val bluetoothScanner: BleScannerInteractor by instance()

    private val deviceNavigator: DeviceNavigator by instance()

    private val domDeviceInteractor: DomDeviceInteractor by instance()

    private val jobScheduler: DeviceJobScheduler by instance()

    private val connectivityObserver: ConnectivityObserver by instance()

    private val firebaseFetchRegistry: FirebaseFetchRegistry by instance()

    private val inactivityHelper: InactivityHelper by instance()

    private lateinit var conductorRouter: Router

    /**
     * True only between onStart and onStop; the delayed firmware-queue check reads it to tell
     * whether the activity came back meanwhile.
     */
    private var isStarted = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        conductorRouter.w(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        if (conductorRouter.q()) return
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = RootBinding.inflate(layoutInflater)
        setContentView(binding.root)

        conductorRouter = Conductor.attachRouter(this, binding.container, savedInstanceState)
        if (!conductorRouter.s()) {
            openInitialScreens()
        }
    }

    override fun onPause() {
        super.onPause()
        inactivityHelper.stop()
        // The navigator is attached only while resumed, so device screens are pushed only in the
        // foreground.
        deviceNavigator.detach()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Runs for every permission result, whatever was requested or granted.
        bluetoothScanner.pauseScanner()
        locationStateInteractor.requestRefresh()
    }

    override fun onResume() {
        super.onResume()
        inactivityHelper.start()
        deviceNavigator.attach(conductorRouter)
    }

    override fun onStart() {
        super.onStart()
        // Bound in onStart, so RxLifecycle disposes this subscription at the matching onStop.
        connectivityObserver.connectionStates.bindToLifecycle(this)
            .subscribe { state -> onConnectivityChanged(state) }

        connectivityObserver.startMonitoring()

        isStarted = true
        bluetoothScanner.resumeScanning()
        // Skipped when a session is still active, e.g. after a quick stop and start before the
        // delayed end ran.
        if (!domDeviceInteractor.isSessionActive) {
            domDeviceInteractor.startSession()
        }
    }

    override fun onStop() {
        super.onStop()
        connectivityObserver.stopMonitoring()

        // Cleared before the queue check below subscribes, so onFirmwareUpdateTimeout ends the
        // session only if onStart has not run again.
        isStarted = false
        // Ends the device session once no firmware update is queued, unless the activity was started again
        jobScheduler.observeJobs(Job.JobType.UPDATE_FIRMWARE)
            .debounce(DEBOUNCE_MILLIS, TimeUnit.MILLISECONDS)
            .filter { listOf -> isFirmwareQueueEmpty(listOf) }
            .last(listOf())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe { list, error -> onFirmwareUpdateTimeout(list, error) }

        bluetoothScanner.suspendScanning()
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        // Called on every touch or key event as well as in onResume; only onPause stops it.
        inactivityHelper.start()
    }

    private fun onConnectivityChanged(connectionState: ConnectionState?) {
        // Only Connected triggers a config fetch; other states and null are ignored.
        when(connectionState) {
            Connected -> {
                firebaseFetchRegistry.fetchConfig()
            }
        }
    }

    private fun isFirmwareQueueEmpty(listOf: List<Job>) : Boolean {
        k.a.a.a_4.a(listOf.size.toString())
        return listOf.isEmpty()
    }

    /**
     * Ignores both the list and the error, so an error from the job stream also ends the session
     * when stopped.
     */
    private fun onFirmwareUpdateTimeout(list: List<Job>?, error: Throwable?) {
        if(!isStarted) {
            k.a.a.a_4.a("deactivate.send(DeactivateAction())\n")
            domDeviceInteractor.endSession()
        }
    }

    private fun openInitialScreens() {
        // Defaults to false when the extra is missing, so a plain launch opens only the scan
        // screen.
        val openScreenInProgress = intent.getBooleanExtra(EXTRA_OPEN_IN_PROGRESS, false)

        if (openScreenInProgress) {
            val transactions = listOf(ScanDevicesFragment().createTransaction(), UpdateQueueScreen().createTransaction())
            conductorRouter.b0(transactions, null)
        } else {
            conductorRouter.d0(ScanDevicesFragment().createTransaction())
        }

    }

    companion object {
        /**
         * The firmware job list must stay unchanged for 1000 ms before it is checked, so short
         * gaps between queued updates are not read as empty.
         */
        private const val DEBOUNCE_MILLIS = 1000L
        const val EXTRA_OPEN_IN_PROGRESS = "OPEN_IN_PROGRESS"
    }
}
