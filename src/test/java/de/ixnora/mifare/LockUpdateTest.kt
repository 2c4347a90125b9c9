/*
 * Runs a firmware update end to end. A BLE scan brings the lock to Idle against the
 * FirmwareServer, the app's DOM session is opened, and an update is asked through UpdateListener.
 * The test then checks the DeviceStore's phases, the history in FirmwareUpdateRepository and the
 * notifications. LockApp swaps the Janet bound to JANET_DOM_SERVICE for one routing through a
 * SessionManager that holds a BLE lock the test can take out of range, and an NFC one with a
 * different serial. The second test also opens FwUpdateFailedFragment in HomeActivity and clicks
 * its try-again view.
 */
package de.ixnora.mifare

import android.app.NotificationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.RouterTransaction
import app.device.session.DeviceSession.TransportType
import app.device.session.LockStandIn
import app.device.session.SessionManager
import app.session.DeviceSessionRouter
import de.ixnora.android.device.ble.scanner.DeviceInfo
import de.ixnora.android.device.ble.scanner.ProtocolType
import de.ixnora.mifare.device.update.DeviceStore
import de.ixnora.mifare.device.update.UpdateListener
import de.ixnora.mifare.device.update.UpdateState
import de.ixnora.mifare.device.update.UpdateState.Updating.UpdatePhase
import de.ixnora.mifare.device.model.SupportedDeviceType
import de.ixnora.mifare.devices.BleScanController
import de.ixnora.mifare.devices.DomActionSender
import de.ixnora.mifare.devices.action.BleDevicesAction
import de.ixnora.mifare.di.JANET_DOM_SERVICE
import de.ixnora.mifare.service.config.firebase.FirebaseFetchRegistry
import de.ixnora.mifare.service.storage.FirmwareUpdateRepository
import de.ixnora.mifare.service.storage.database.UpdateResult
import de.ixnora.android.service.R
import de.ixnora.mifare.ui.HomeActivity
import de.ixnora.mifare.ui.firmware.failed.FwUpdateFailedFragment
import device.model.DeviceType
import device.model.FeatureUnlock
import device.model.SerialNumber
import io.janet.DomActionService
import io.janet.Janet
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.Copy
import org.kodein.di.Kodein
import org.kodein.di.direct
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import standin.firmware.FirmwareServer
import java.io.File
import java.nio.file.Files
import java.time.Duration
import java.util.Collections
import java.util.concurrent.TimeUnit
import de.ixnora.android.device.ble.scanner.ScannedDevice as BleScannedDevice

/** With the real jobs (fake jobs off): an asked update connects to the lock stand-in and flashes it from the firmware server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = LockUpdateTest.LockApp::class)
class LockUpdateTest {

    /**
     * App with the lock stand-in over BLE in place of the radios; the app's session also opens NFC, where no lock is.
     * A connect that the lock leaves unanswered expires after 2 s (the app's own expiry is 15 s).
     */
    class LockApp : App() {
        /**
         * Kept as a field so the tests can call setInRange on the very lock the session routes to.
         */
        val lock = LockStandIn(TransportType.BLE, SerialNumber(byteArrayOf(0x7E, 1, 2, 3, 4)), DeviceType.ENIQ_LOQ, 3, 2, 1)

        override val kodein = Kodein.lazy {
            // allowOverride lets the binding below replace App's Janet for the DOM tag, while
            // every other binding is taken over.
            extend(super.kodein, allowOverride = true, copy = Copy.All)
            bind<Janet>(tag = JANET_DOM_SERVICE, overrides = true) with singleton {
                val transports = SessionManager().apply {
                    add(LockStandIn(TransportType.NFC, SerialNumber(byteArrayOf(0x7E, 9, 9, 9, 9)), DeviceType.ENIQ_LOQ, 3, 2, 1))
                    add(lock)
                }
                Janet.Builder().addService(DomActionService.Builder(DeviceSessionRouter.Builder(transports).build())
                    .registerDefaults().setTimeout(2, TimeUnit.SECONDS).setExpiry(2, TimeUnit.SECONDS).build()).build()
            }
        }
    }

    companion object {
        private lateinit var server: FirmwareServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            val folder = Files.createTempDirectory("firmware").toFile()
            // Only ENIQ_LOQ gets firmware, the type both LockStandIns report.
            val code = SupportedDeviceType.ENIQ_LOQ.getCode()
            File(folder, "PROD/$code/1.2.3/vtags").mkdirs()
            File(folder, "PROD/$code/1.2.3/firmware.bin").writeBytes(ByteArray(300) { it.toByte() })
            File(folder, "PROD/$code/1.2.3/vtags/01020304").writeBytes(ByteArray(64) { 1 })
            server = serveFirmware(folder, "eniq_auth_app=secret")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    private val app = RuntimeEnvironment.getApplication() as LockApp
    private val graph = app.kodein.direct
    private val cache = graph.instance<DeviceStore>()
    private val serial = SerialNumber(byteArrayOf(0x7E, 1, 2, 3, 4))

    /**
     * Gives null when the cache holds no device, more than one, or one that is not Updating.
     * singleOrNull keeps this from throwing while the scan is still arriving.
     */
    private fun phase() = (cache.value.singleOrNull()?.state as? UpdateState.Updating)?.updateState

    /**
     * Drives remote-config fetches and the main looper for up to 600 rounds of 100 ms, about 60 s.
     * Unlike withFetches in FirmwareJobsTest, it throws when the Single never ends.
     */
    private fun <T> await(result: Single<T>): T {
        val done = result.test()
        repeat(600) {
            graph.instance<FirebaseFetchRegistry>().fetchConfig()
            shadowOf(Looper.getMainLooper()).idle()
            if (done.awaitTerminalEvent(100, TimeUnit.MILLISECONDS)) return done.values().single()
        }
        throw AssertionError("timed out")
    }

    /** Scans the lock to Idle, opens the app's session and asks for its update; returns the phases the cache shows. */
    private fun askUpdate(): List<String> {
        // Synchronized because the subscription below may add entries from another thread while
        // the test reads the list.
        val phases = Collections.synchronizedList(ArrayList<String>())
        cache.observeDevices().subscribe {
            // Records one entry per emission: RetryRequired as "Retry" plus its count, other
            // phases by class name, and "-" when not updating. So at retry count 2 the entry is
            // "Retry2", which the failure test looks for.
            phases += phase()?.let { if (it is UpdatePhase.RetryRequired) "Retry${it.retryCount}" else it.javaClass.simpleName } ?: "-"
        }
        graph.instance<BleScanController>().bleDevicesPipe.send(BleDevicesAction(listOf(BleScannedDevice(
            DeviceInfo(serial, byteArrayOf(1, 2, 3, 4), ProtocolType.DOM, ByteArray(4), ByteArray(4), 1, FeatureUnlock(0)),
            null, -60, 0, true))))
        // The update is asked only once the fetch has put the lock in Idle with its version on
        // offer.
        await(cache.observeDevices().filter { it.singleOrNull()?.state is UpdateState.Idle }.firstOrError())

        graph.instance<DomActionSender>().startSession()
        graph.instance<UpdateListener>().onDeviceLost(serial) // the listener's name misleads: this asks for the update
        return phases
    }

    /**
     * Reads the repository on an io thread rather than the test's own thread, and blocks for the
     * list.
     */
    private fun events() =
        Single.fromCallable { graph.instance<FirmwareUpdateRepository>().getEvents() }.subscribeOn(Schedulers.io()).blockingGet()

    @Test
    fun anAskedUpdateConnectsFlashesTheLockAndEndsSucceededWithAHistoryEvent() {
        val phases = askUpdate()
        await(cache.observeDevices().filter { phase() is UpdatePhase.Succeeded }.firstOrError())

        // containsAll ignores order and repeats. phases.toString() is the failure message, showing
        // every phase that was seen.
        assertTrue(phases.toString(), phases.containsAll(listOf("InProgress", "Succeeded")))
        assertEquals(UpdateResult.SUCCEED, events().single { it.serialNumber == serial }.eventType)
        // Checks only that some notification was posted, not which one.
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isNotEmpty())
    }

    @Test
    fun anUpdateOfALockThatDoesNotAnswerIsRetriedThenFailedWithAHistoryEventAndCanBeTriedAgain() {
        // Out of range, the BLE lock leaves the connect unanswered, so each attempt ends at the 2
        // s expiry LockApp set.
        app.lock.setInRange(false)
        val phases = askUpdate()
        // Read before the update starts, to check afterwards that the failed update left the
        // lock's firmware version as it was.
        val firmware = cache.value.single().scannedData.firmwareVersionString()
        // The Updating state at Failed still carries the target version, which is compared below
        // with the Idle offer and the failed screen's text.
        val target = await(cache.observeDevices().filter { phase() is UpdatePhase.Failed }.firstOrError()).single().state as UpdateState.Updating

        // each failed attempt raises the retry count; a failure at 2 is final
        assertTrue(phases.toString(), phases.containsAll(listOf("Retry1", "Retry2", "Failed")) && "Retry3" !in phases)
        assertEquals(UpdateResult.FAILED, events().single { it.serialNumber == serial }.eventType)
        // the lock keeps its firmware and the update stays on offer, so "Try again" starts a new attempt
        val failed = await(cache.observeDevices().map { it.single() }.filter { it.state is UpdateState.Idle }.firstOrError())
        assertEquals(firmware, failed.scannedData.firmwareVersionString())
        assertEquals(target.version, (failed.state as UpdateState.Idle).availableUpdate)
        // the failed screen names the version the update was to; its "Try again" asks again
        ShadowChoreographer.setPaused(true) // frames run only as the clock moves, as in the UI tests
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Pushes the failed screen for this serial onto a Conductor router attached to the
        // activity's container.
        Conductor.attachRouter(activity, activity.findViewById<ViewGroup>(R.id.container)!!, null)
            .pushController(RouterTransaction.with(FwUpdateFailedFragment.newInstance(serial)))
        // With the choreographer paused, this 100 ms of clock is what runs the frames that lay out
        // the pushed screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The expected text is built from the same string resource and the target version, so it
        // follows any wording in the resources.
        assertEquals(app.getString(R.string.event_fw_failed, target.version.toString()),
            activity.findViewById<TextView>(R.id.firmwareSubtitle)!!.text.toString())
        // Back in range before the click, so the new attempt can reach the lock and end Succeeded.
        app.lock.setInRange(true)
        activity.findViewById<View>(R.id.tryAgain)!!.performClick()
        await(cache.observeDevices().filter { phase() is UpdatePhase.Succeeded }.firstOrError())
    }
}
