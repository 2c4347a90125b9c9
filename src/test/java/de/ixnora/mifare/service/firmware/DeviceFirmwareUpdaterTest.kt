/*
 * Runs the firmware updater that FirmwareFactory builds around DeviceFirmwareUpdater against a
 * LockStandIn, reached through a Janet DomActionService routed by DeviceSessionRouter. Before each
 * test, connect() registers the lock, sends a ConnectivityAction and blocks until a
 * DeviceConfigAction result arrives. Only then does it build the updater and store a binary and a
 * vtag path under the lock's hex serial. The tests check the emitted FirmwareUpdateState values
 * and the record that FirmwareRepository keeps in the in-memory Room database. That database is
 * the state the updater and the assertions share, and it is closed after each test.
 */
package de.ixnora.mifare.service.firmware

import android.app.Application
import androidx.room.Room
import app.device.session.DeviceSession.TransportType
import app.device.session.LockStandIn
import app.device.session.SessionManager
import app.protocol.ConnectivityAction
import app.protocol.DeviceConfigAction
import app.session.DeviceSessionRouter
import de.ixnora.mifare.devices.DomActionSender
import de.ixnora.mifare.domain.device.ConnectionStatus
import de.ixnora.mifare.domain.device.ConnectionWriter
import de.ixnora.mifare.service.storage.database.AppDatabase
import device.model.AddressType
import device.model.DeviceType
import device.model.KeyedLock
import device.model.SerialNumber
import firmware.constants.FileFirmwareDataProvider
import firmware.constants.FirmwareFactory
import firmware.constants.FirmwareUpdateState
import firmware.constants.FirmwareUpdater
import io.janet.DomActionService
import io.janet.Janet
import io.reactivex.Flowable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.util.concurrent.TimeUnit

/** Flashing and provisioning a lock through DeviceFirmwareUpdater over the DOM pipe. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceFirmwareUpdaterTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val serial = SerialNumber(byteArrayOf(0x53, 1, 2, 3, 4))
    /**
     * The same bytes wrapped in the firmware model's SerialNumber type, so the updater's target
     * and the stored record refer to the same lock.
     */
    private val target = app.firmware.update.model.SerialNumber(serial.bytes)
    private val lock = LockStandIn(TransportType.BLE, serial, DeviceType.ENIQ_PRO, 3, 2, 1)
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Main-thread queries are allowed because the repository's blocking calls below run on the
     * test thread.
     */
    private val database = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
    private val storage = FirmwareRepository(database, FirmwareLogger(context))
    private lateinit var updater: FirmwareUpdater

    @Before
    fun connect() {
        val transports = SessionManager()
        transports.add(lock)
        // Each DOM action times out after one second, which bounds how long a send to a lock that
        // has gone out of range can wait.
        val dom = Janet.Builder().addService(DomActionService.Builder(DeviceSessionRouter.Builder(transports).build())
            .registerDefaults().setTimeout(1, TimeUnit.SECONDS).build()).build()
        dom.createPipe(ConnectivityAction::class.java).send(ConnectivityAction(KeyedLock.createWithoutKeys(AddressType.MASTER)))
        // Blocks until the lock answers its config read; with no reply, setup fails after five
        // seconds instead of building an updater for an unconnected lock.
        dom.createPipe(DeviceConfigAction::class.java).createObservableResult(DeviceConfigAction(serial))
            .timeout(5, TimeUnit.SECONDS).blockingGet()
        // The connection hooks do nothing, and observeConnection completes at once without a
        // status, so the lock's link is governed only by the session manager and setInRange.
        val connections = object : ConnectionWriter {
            override fun connect(serialNumber: SerialNumber) {}
            override fun observeConnection(serialNumber: SerialNumber) = Flowable.empty<ConnectionStatus>()
            override fun disconnect(serialNumber: SerialNumber) {}
        }
        updater = FirmwareFactory.createUpdater(DeviceFirmwareUpdater(DomActionSender(dom), connections), storage,
            FileFirmwareDataProvider(), FirmwareLogger(context))
        // 1000 bytes whose values count 0 to 255 and wrap, so every chunk carries different data.
        val binary = File(folder.root, "binary").apply { writeBytes(ByteArray(1000) { it.toByte() }) }
        val vtag = File(folder.root, "vtag").apply { writeBytes(ByteArray(64) { 1 }) }
        storage.saveFirmwarePath(serial.hex, binary.path, vtag.path).blockingAwait()
    }

    @After
    fun close() = database.close()

    /**
     * Keeps only in-progress states, dropping start and finish states, so each test compares just
     * the per-chunk fractions.
     */
    private fun progress(states: List<FirmwareUpdateState>) = states.filter { it.inProgress }.map { it.progress }

    @Test
    fun flashWithTheBootloaderSendsEveryChunkWithProgress() {
        val states = updater.observeFirmwareDownload(target).test().awaitDone(30, TimeUnit.SECONDS).assertComplete().values()

        // Eight values, i/8 for i from 0 to 7, so the 1000-byte binary goes out as eight chunks,
        // each reported before it is sent.
        assertEquals((0..7).map { it / 8f }, progress(states))
        assertTrue(states.last().finished)
        // A successful flash removes the stored record, so the Maybe completes empty.
        storage.loadFirmwareDataRecord(serial.hex).test().assertNoValues().assertComplete()
    }

    @Test
    fun anInterruptedFlashResumesWithoutTheBootloaderFromTheFailedChunkAndCancelResetsIt() {
        // The lock leaves range once progress reaches 0.5, i.e. 4/8, so the flash errors partway
        // instead of finishing.
        updater.observeFirmwareDownload(target).doOnNext { if (it.progress >= 0.5f) lock.setInRange(false) }
            .test().awaitDone(30, TimeUnit.SECONDS).assertError(Throwable::class.java)
        val failedChunk = storage.loadFirmwareDataRecord(serial.hex).blockingGet().failedChunkIndex
        // The record keeps the index of the chunk that failed after the lock dropped out, so a
        // later run can start there.
        assertEquals(5, failedChunk)

        lock.setInRange(true)
        val resumed = updater.observeFirmwareUpdate(target).test().awaitDone(30, TimeUnit.SECONDS).assertComplete().values()
        // Only 5/8, 6/8 and 7/8 are reported, so the resumed run starts at the failed chunk and
        // skips the five chunks already sent.
        assertEquals((5..7).map { it / 8f }, progress(resumed))

        updater.cancelUpdate(target)
        // Cancelling keeps the record but sets its failed chunk back to 0, so the next flash
        // starts from the first chunk.
        assertEquals(0, storage.loadFirmwareDataRecord(serial.hex).blockingGet().failedChunkIndex)
    }

    @Test
    fun provisioningSendsTheStoredTagInDataBlocks() {
        val tag = File(folder.root, "tkprov").apply { writeBytes(ByteArray(400) { (it * 7).toByte() }) }
        // The provisioning tag is a separate file from the vtag stored in connect().
        storage.saveVtag(serial.hex, tag.path)

        val states = updater.observeFirmwareInstall(target).test().awaitDone(30, TimeUnit.SECONDS).assertComplete().values()

        // Three steps for the 400-byte tag, one per data block sent, ending at exactly 1.
        assertEquals(listOf(0.33f, 0.66f, 1f), progress(states))
        assertTrue(states.last().finished)
    }
}
