/*
 * Runs a GET_ALIVE job from the JobQueue against a LockStandIn over BLE and checks the alive state
 * it reads back: serial, device type and transport. LockApp keeps App's graph but replaces the
 * Janet tagged JANET_DOM_SERVICE, so DomActionSender's session talks to a SessionManager holding
 * only that lock. The test opens the session before enqueueing, then drives the main looper and
 * the lock's announcements until the job's Single ends.
 */
package de.ixnora.mifare

import android.os.Looper
import app.device.session.DeviceSession.TransportType
import app.device.session.LockStandIn
import app.device.session.SessionManager
import app.session.DeviceSessionRouter
import de.ixnora.mifare.device.model.SupportedDeviceType
import de.ixnora.mifare.devices.DomActionSender
import de.ixnora.mifare.di.JANET_DOM_SERVICE
import de.ixnora.mifare.domain.device.Job
import de.ixnora.mifare.domain.device.JobQueue
import device.model.DeviceType
import device.model.SerialNumber
import io.janet.DomActionService
import io.janet.Janet
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.Copy
import org.kodein.di.Kodein
import org.kodein.di.direct
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/** The connect job: through App's graph to a lock, with the lock stand-in in place of the BLE and NFC transports. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ConnectJobTest.LockApp::class)
class ConnectJobTest {

    class LockApp : App() {
        val lock = LockStandIn(TransportType.BLE, SERIAL, DeviceType.ENIQ_LOQ, 3, 2, 1)

        /**
         * extend with Copy.All takes over App's bindings into this container, and allowOverride
         * lets the binding below replace the one for JANET_DOM_SERVICE.
         */
        override val kodein = Kodein.lazy {
            extend(super.kodein, allowOverride = true, copy = Copy.All)
            bind<Janet>(tag = JANET_DOM_SERVICE, overrides = true) with singleton {
                val transports = SessionManager().apply { add(lock) }
                // The 2 s timeout keeps a DOM action the lock leaves unanswered from holding the
                // test longer than that.
                Janet.Builder().addService(DomActionService.Builder(DeviceSessionRouter.Builder(transports).build())
                    .registerDefaults().setTimeout(2, TimeUnit.SECONDS).build()).build()
            }
        }
    }

    @Test
    fun theConnectJobReachesTheLockAndReadsItsAliveState() {
        val app = RuntimeEnvironment.getApplication() as LockApp
        val graph = app.kodein.direct
        // Opens the DOM session over the Janet bound above before the job is queued.
        graph.instance<DomActionSender>().startSession()

        val job = graph.instance<JobQueue>().enqueue(SERIAL, Job.JobType.GET_ALIVE)
        // test() subscribes at once, so the job's end is recorded even if it comes between the
        // waits below.
        val done = job.toSingle().test()
        // The connect job waits for the lock to wake; it wakes (announces) each second, as a lock held to the phone
        repeat(100) { i ->
            if (!done.awaitTerminalEvent(100, TimeUnit.MILLISECONDS)) {
                // Each round waits up to 100 ms, so i % 10 == 5 announces once every ten rounds,
                // roughly each second: at i = 5, 15, 25 and so on, up to ten times in 100 rounds.
                if (i % 10 == 5) app.lock.announce()
                // Robolectric runs tasks posted to the main looper only when it is idled, so this
                // runs them between waits.
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        done.assertComplete()
        // Read only after completion; !! fails the test if the job completed without setting it.
        val alive = job.aliveState!!
        assertEquals(SERIAL, alive.aliveDeviceInfo.serialNumber)
        assertEquals(SupportedDeviceType.ENIQ_LOQ, alive.aliveDeviceInfo.deviceType)
        assertEquals(TransportType.BLE, alive.aliveProtocolType)
    }

    private companion object {
        val SERIAL = SerialNumber(byteArrayOf(0x7E, 1, 2, 3, 4))
    }
}
