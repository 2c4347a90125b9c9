/*
 * Launches HomeActivity under Robolectric with every Rx computation timer on a TestScheduler and
 * io work on the trampoline, so time passes only when idle() advances the clock and drains the
 * main looper. setUp must replace the scheduler handlers before any launch, so the activity's
 * subscriptions take the test clock, and tearDown resets them. Tests read the Conductor backstack
 * of the activity's container and fetch services from the activity's Kodein container to check the
 * session, the scanner and the settings.
 */
package de.ixnora.mifare.ui

import android.Manifest
import android.content.Intent
import android.content.res.Configuration
import android.os.Looper
import android.view.View
import app.device.session.DeviceSession
import app.device.session.LockStandIn
import de.ixnora.mifare.device.update.DeviceStore
import de.ixnora.mifare.ui.devicedetails.DeviceDetailsFragment
import device.model.DeviceType
import android.view.ViewGroup
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import de.ixnora.android.service.R
import de.ixnora.mifare.App
import de.ixnora.mifare.AppStart.Companion.readyRadio
import de.ixnora.mifare.AppStart.Companion.tapOverNfc
import de.ixnora.mifare.devices.BleScanController
import de.ixnora.mifare.devices.DomActionSender
import de.ixnora.mifare.service.storage.AppSettings
import de.ixnora.mifare.ui.devices.UpdateQueueScreen
import de.ixnora.mifare.ui.dialog.NfcHintDialogController
import de.ixnora.mifare.ui.discovery.ScanDevicesFragment
import de.ixnora.mifare.ui.discovery.notfound.DeviceNotFoundDialog
import de.ixnora.mifare.ui.firmware.failed.FwUpdateFailedFragment
import device.model.SerialNumber
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** HomeActivity as the launcher starts it: its screens, its foreground session, inactivity and back. */
@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    // Rx timers (debounce, inactivity, throttles) run on this clock
    private val clock = TestScheduler()

    @Before
    fun setUp() {
        // Every request for the computation scheduler gets this one clock, so debounces and delays
        // fire only when idle() advances it.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // Io work runs on the calling thread at once, so its results are visible before the next
        // assertion.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        readyRadio()
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    /**
     * setup() drives create, start and resume, and idle() then runs whatever the launch posted to
     * the main looper.
     */
    private fun launch(intent: Intent? = null): ActivityController<HomeActivity> =
            Robolectric.buildActivity(HomeActivity::class.java, intent).setup().also { idle() }

    private fun idle(seconds: Long = 0) {
        // Advances the clock first and then drains the looper, so the UI work that timers post
        // runs in the same call.
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS)
        // Frames (Conductor's view changes) run as the clock moves
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /**
     * Attaching to the same container returns the router Conductor already keeps for it, so the
     * backstack read is the activity's own.
     */
    private fun router(activity: HomeActivity): Router =
            Conductor.attachRouter(activity, activity.findViewById<ViewGroup>(R.id.container)!!, null)

    private fun screens(activity: HomeActivity) = router(activity).backstack.map { it.controller().javaClass }

    @Test
    fun startsOnTheDeviceListAndFromANotificationWithTheQueueAboveIt() {
        // A plain launch has only the device list on the backstack.
        assertEquals(listOf(ScanDevicesFragment::class.java), screens(launch().get()))

        val fromNotification = Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java)
                .putExtra(HomeActivity.EXTRA_OPEN_IN_PROGRESS, true)
        // With the extra, the update queue is pushed above the list rather than replacing it.
        assertEquals(listOf(ScanDevicesFragment::class.java, UpdateQueueScreen::class.java),
                screens(launch(fromNotification).get()))
    }

    @Test
    fun sessionRunsInTheForegroundAndEndsASecondAfterStopUnlessStartedAgain() {
        val activity = launch()
        val session = activity.get().kodein.direct.instance<DomActionSender>()
        val scanner = activity.get().kodein.direct.instance<BleScanController>()
        assertTrue(session.sessionActive)
        assertTrue(scanner.scanningFlowable.blockingFirst())

        // Stopping turns scanning off at once, while the session itself stays up for now.
        activity.pause().stop()
        assertFalse(scanner.scanningFlowable.blockingFirst())
        // Restarting within the second keeps the session active after the clock passes that
        // second.
        activity.restart()
        idle(1)
        assertTrue(session.sessionActive)

        activity.stop()
        // The queue check subscribes on the main thread, then waits its second
        idle()
        idle(1)
        // Without a restart, one second after the stop the session has ended.
        assertFalse(session.sessionActive)
    }

    @Test
    fun afterARotationTheNewActivityAsksForLocationAndKeepsTheSession() {
        // Location is denied, so the activity must request it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val activity = launch()
        // The configuration change recreates the activity; from here on activity.get() returns the
        // new instance.
        activity.configurationChange(Configuration(activity.get().resources.configuration)
                .apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        idle()
        assertTrue(shadowOf(activity.get()).lastRequestedPermission.requestedPermissions
                .contains(Manifest.permission.ACCESS_FINE_LOCATION))
        // Two seconds pass on the test clock, more than the one-second window after a stop, and
        // the session is still active, so it survived the recreation.
        idle(2)
        assertTrue(activity.get().kodein.direct.instance<DomActionSender>().sessionActive)
    }

    @Test
    fun nfcHintShowsOnceARunAndAgainInTheNextRunUnlessTicked() {
        val first = launch().get()
        // On the first launch the NFC hint is on top after one second.
        idle(1)
        assertEquals(NfcHintDialogController::class.java, screens(first).last())
        // The positive button is clicked without ticking the box, so the setting below stays true.
        first.findViewById<View>(R.id.positive)!!.performClick()
        idle()
        val second = launch().get()
        idle(1)
        // A second launch in the same process shows no hint, because it appears once a run.
        assertEquals(ScanDevicesFragment::class.java, screens(second).last())
        assertTrue(second.kodein.direct.instance<AppSettings>().shouldShowNfcHint)
    }

    @Test
    fun deviceNotFoundDialogShowsAfterEightSecondsWithoutATouch() {
        (RuntimeEnvironment.getApplication() as App).kodein.direct.instance<AppSettings>().shouldShowNfcHint = false
        val activity = launch()
        idle(7)
        activity.get().onUserInteraction()
        // The touch at 7 s restarts the countdown, so 7 s later, 14 s after launch, the list is
        // still on top.
        idle(7)
        assertEquals(ScanDevicesFragment::class.java, screens(activity.get()).last())
        idle(1)
        // One more second makes eight seconds since the last touch, and the dialog is shown.
        assertEquals(DeviceNotFoundDialog::class.java, screens(activity.get()).last())
    }

    @Test
    fun lockTappedOverNfcIsCachedAndItsDetailsOpen() {
        val activity = launch()
        val serial = SerialNumber(byteArrayOf(0x53, 1, 2, 3, 4))
        tapOverNfc(LockStandIn(DeviceSession.TransportType.NFC, serial, DeviceType.ENIQ_PRO, 3, 2, 1))
        // Polls up to 50 times, sleeping 50 ms of real time and idling between checks, about 2.5 s
        // at most, until the details screen is on top.
        for (i in 0 until 50) {
            if (screens(activity.get()).last() == DeviceDetailsFragment::class.java) break
            Thread.sleep(50)
            idle()
        }
        assertEquals(DeviceDetailsFragment::class.java, screens(activity.get()).last())
        // The tapped lock is the only entry in DeviceStore, with the tapped serial.
        assertEquals(serial, activity.get().kodein.direct.instance<DeviceStore>().value.single().scannedData.serialNumber)
    }

    @Test
    fun backReachesTheTopScreensPresenterBeforeTheRouter() {
        val activity = launch().get()
        router(activity).pushController(RouterTransaction.with(UpdateQueueScreen()))
        router(activity).pushController(RouterTransaction.with(
                FwUpdateFailedFragment.newInstance(SerialNumber.fromHex("1122334455"))))
        idle()

        activity.onBackPressed()
        idle()
        // The failed screen's presenter goes back to the list; the router alone would stop at the queue
        assertEquals(listOf(ScanDevicesFragment::class.java), screens(activity))
    }
}
