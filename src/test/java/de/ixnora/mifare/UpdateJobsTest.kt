/*
 * Tests the update flow through App's graph: the progress service's "N of M" text and the result
 * notifications, and the JobQueue running jobs one after another without queueing a waiting job
 * twice. It also covers cancelling a running simulated provisioning, and UpdateListener's calls
 * moving devices through Updating and back to Idle. All tests except the first switch
 * AppSettings.isFakeJobsEnabled on; the first only feeds the DeviceStore. Devices go straight into
 * the cache through setDevices, built by hand from the app's own ScannedDevice model, and each
 * wait on observeDevices has a timeout.
 */
package de.ixnora.mifare

import android.app.Notification
import android.app.NotificationManager
import app.firmware.update.model.FirmwareVersion
import de.ixnora.android.device.ble.scanner.ProtocolType
import de.ixnora.mifare.device.job.FakeFirmwareUpdateJob
import de.ixnora.mifare.device.job.SimulatedProvisioningJob
import de.ixnora.mifare.device.model.DevicePairingState
import de.ixnora.mifare.device.model.ScannedDevice
import de.ixnora.mifare.device.model.SupportedDeviceType
import de.ixnora.mifare.device.update.Device
import de.ixnora.mifare.device.update.DeviceStore
import de.ixnora.mifare.device.update.UpdateListener
import de.ixnora.mifare.device.update.UpdateState
import de.ixnora.mifare.device.update.UpdateState.Updating.UpdatePhase
import de.ixnora.mifare.domain.device.Job
import de.ixnora.mifare.domain.device.JobQueue
import de.ixnora.mifare.service.FirmwareInfoService
import de.ixnora.mifare.service.storage.AppSettings
import de.ixnora.mifare.service.storage.FirmwareUpdateRepository
import device.model.SerialNumber
import io.reactivex.Single
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals

import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Collections
import java.util.concurrent.TimeUnit

/** The update queue, the job queue and the update notifications, through App's graph. */
@RunWith(RobolectricTestRunner::class)
class UpdateJobsTest {

    private val app = RuntimeEnvironment.getApplication() as App
    private val graph = app.kodein.direct
    private val cache = graph.instance<DeviceStore>()
    private val first = SerialNumber(byteArrayOf(0x7E, 1, 2, 3, 4))
    private val second = SerialNumber(byteArrayOf(0x7E, 5, 6, 7, 8))

    /**
     * Builds the app's own ScannedDevice model, not the BLE scanner's, for a paired ENIQ_LOQ at
     * -60 that is not lost.
     */
    private fun scanned(serial: SerialNumber) = ScannedDevice(serial, DevicePairingState.PAIRED, SupportedDeviceType.ENIQ_LOQ,
        1, 2, 1, 0L, true, signalStrength = -60, deviceLost = false, advertisementVersion = ProtocolType.DOM)

    /**
     * Wraps a scanned device in Updating to 1.2.3 at the given phase; the string argument is built
     * from the serial and the phase.
     */
    private fun updating(serial: SerialNumber, phase: UpdatePhase) = Device(scanned(serial),
        UpdateState.Updating(FirmwareVersion(1, 2, 3), "$serial $phase", serial, DevicePairingState.PAIRED, phase))

    /**
     * Gives null when the device is not Updating; first throws if the serial is not in the cache.
     */
    private fun phaseOf(serial: SerialNumber) =
        ((cache.value.first { it.scannedData.serialNumber == serial }.state as? UpdateState.Updating)?.updateState)

    @Test
    fun progressServiceShowsNOfMAndResultNotificationsArePostedAndCancelled() {
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Robolectric records started services without running them, so the intent taken as the
        // next started service below is built and started by hand.
        cache.setDevices(setOf(updating(first, UpdatePhase.InProgress(50, 0)), updating(second, UpdatePhase.NotStarted)))

        val service = Robolectric.buildService(FirmwareInfoService::class.java, shadowOf(app).nextStartedService)
            .create().startCommand(0, 1).get()
        val progress = shadowOf(service).lastForegroundNotification
        assertEquals("1 of 2", progress.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The progress notification is looked up under id 70345 here, and is expected to be gone
        // under that same id once no device is updating.
        assertNotNull(notifications.getNotification(70345))

        // Both updates end, one Succeeded and one Failed. The progress notification must go, each
        // device gets a result notification under its serial's hashCode, and the service is
        // stopped.
        cache.setDevices(setOf(updating(first, UpdatePhase.Succeeded(false)), updating(second, UpdatePhase.Failed(false))))
        assertNull(notifications.getNotification(70345))
        assertNotNull(notifications.getNotification(first.hashCode()))
        assertNotNull(notifications.getNotification(second.hashCode()))
        assertEquals(FirmwareInfoService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    @Test
    fun withFakeJobsTheQueueRunsTheSimulatedJobsOneAfterTheOther() {
        // With this on, the queue hands out FakeFirmwareUpdateJob and SimulatedProvisioningJob, as
        // the type check below confirms.
        graph.instance<AppSettings>().isFakeJobsEnabled = true
        val queue = graph.instance<JobQueue>()
        val events = Collections.synchronizedList(ArrayList<String>())
        val update = queue.enqueue(first, Job.JobType.UPDATE_FIRMWARE)
        update.observeStatus().subscribe { events += "update $it" }
        // Waits until the update leaves WAITING, so the provisioning job is queued while the
        // update has already started.
        update.observeStatus().filter { it != Job.JobStatus.WAITING }.timeout(10, TimeUnit.SECONDS).blockingFirst()
        val provisioning = queue.enqueue(second, Job.JobType.WRITE_PROVISIONING)
        assertTrue(update is FakeFirmwareUpdateJob && provisioning is SimulatedProvisioningJob)
        // blockingSubscribe returns only when the provisioning status stream completes, so all its
        // statuses are in events before the order is checked.
        provisioning.observeStatus().filter { it != Job.JobStatus.WAITING }.blockingSubscribe { events += "provisioning $it" }

        val updateDone = events.indexOfFirst { it == "update SUCCESS" || it == "update FAIL" }
        // The update's end must come before provisioning goes IN_PROGRESS. If IN_PROGRESS never
        // shows, indexOf gives -1, the range 0 until -1 is empty and the assertion fails.
        assertTrue(events.toString(), updateDone in 0 until events.indexOf("provisioning IN_PROGRESS"))
        assertTrue(provisioning.status.isFinished)
    }

    @Test
    fun aSimulatedProvisioningCancelledWhileRunningStaysCancelledWithoutAnError() {
        val errors = Collections.synchronizedList(ArrayList<Throwable>())
        // Undelivered Rx errors go to this handler instead of the default one, so an error raised
        // after the cancel lands in the list.
        RxJavaPlugins.setErrorHandler { errors += it }
        try {
            graph.instance<AppSettings>().isFakeJobsEnabled = true
            val job = graph.instance<JobQueue>().enqueue(first, Job.JobType.WRITE_PROVISIONING)
            job.observeStatus().filter { it == Job.JobStatus.IN_PROGRESS }.timeout(10, TimeUnit.SECONDS).blockingFirst()
            job.cancel()
            // 1.5 s gives the running simulated job time to reach whatever it would do after the
            // cancel.
            Thread.sleep(1500)
            assertEquals(Job.JobStatus.CANCELED, job.status)
            assertTrue(errors.toString(), errors.isEmpty())
        } finally {
            // reset restores RxJava's global hooks, so the handler does not leak into other tests.
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun anUpdateStartedDuringAnothersDelayLeavesTheNextUpdateFreeToBeScheduled() {
        graph.instance<AppSettings>().isFakeJobsEnabled = true
        cache.setDevices(setOf(updating(first, UpdatePhase.NotStarted)))
        graph.instance<UpdateListener>().onDeviceLost(first)
        // 90 s gives the simulated update, with its delays, time to run all the way back to Idle.
        cache.observeDevices().filter { it.single().state is UpdateState.Idle }.timeout(90, TimeUnit.SECONDS).blockingFirst()

        // Adds the second device to the current list, so it arrives after the first update has
        // run.
        cache.setDevices(setOf(updating(second, UpdatePhase.NotStarted)) + cache.value)
        // Passes once the second device has left NotStarted, which shows its update was scheduled
        // rather than left waiting.
        cache.observeDevices().filter { devices -> devices.any { it.scannedData.serialNumber == second &&
            (it.state as? UpdateState.Updating)?.updateState.let { phase -> phase != null && phase !is UpdatePhase.NotStarted } }
        }.timeout(10, TimeUnit.SECONDS).blockingFirst()
    }

    @Test
    fun aWaitingJobAskedForAgainIsQueuedOnce() {
        graph.instance<AppSettings>().isFakeJobsEnabled = true
        val queue = graph.instance<JobQueue>()
        val running = queue.enqueue(first, Job.JobType.WRITE_PROVISIONING)
        running.observeStatus().filter { it != Job.JobStatus.WAITING }.timeout(10, TimeUnit.SECONDS).blockingFirst()
        val waiting = queue.enqueue(second, Job.JobType.UPDATE_FIRMWARE)

        // Asking again for the same serial and job type must return the identical waiting job.
        assertTrue(waiting === queue.enqueue(second, Job.JobType.UPDATE_FIRMWARE))
        // Counting by identity checks that the queue holds that job once, not twice.
        assertEquals(1, queue.getJobs().count { it === waiting })
    }

    @Test
    fun anAskedUpdateRunsThroughTheQueueAndCancelAndStopReturnDevicesToIdle() {

        graph.instance<AppSettings>().isFakeJobsEnabled = true
        val registry = graph.instance<UpdateListener>()
        // Both devices start Idle with 1.2.3 on offer, so the update is asked from Idle.
        cache.setDevices(setOf(Device(scanned(first), UpdateState.Idle(FirmwareVersion(1, 2, 3), false)),
            Device(scanned(second), UpdateState.Idle(FirmwareVersion(1, 2, 3), false))))
        val phases = Collections.synchronizedList(ArrayList<UpdatePhase?>())
        // Records the first device's phase at each emission, because the wait below sees only the
        // final Succeeded and cannot show that InProgress was passed.
        cache.observeDevices().subscribe { phases += phaseOf(first) }

        registry.onDeviceLost(first)
        cache.observeDevices().filter { phaseOf(first) is UpdatePhase.Succeeded }.timeout(90, TimeUnit.SECONDS).blockingFirst()
        assertTrue(phases.toString(), phases.any { it is UpdatePhase.InProgress })

        val events = Single.fromCallable { graph.instance<FirmwareUpdateRepository>().getEvents() }.subscribeOn(Schedulers.io())
        // single() also checks that exactly one history event exists so far, and that it belongs
        // to the first device.
        assertEquals(first, events.blockingGet().single().serialNumber)

        registry.onDeviceLost(second)
        cache.observeDevices().filter { phaseOf(second) != null }.timeout(5, TimeUnit.SECONDS).blockingFirst()
        // The test expects this call to take the second device out of Updating and back to Idle.
        registry.onDeviceUpdated(second)
        cache.observeDevices().filter { it.first { d -> d.scannedData.serialNumber == second }.state is UpdateState.Idle }
            .timeout(5, TimeUnit.SECONDS).blockingFirst()
        // onStop is expected to leave every device Idle.
        registry.onStop()
        cache.observeDevices().filter { it.all { d -> d.state is UpdateState.Idle } }.timeout(5, TimeUnit.SECONDS).blockingFirst()
    }
}
