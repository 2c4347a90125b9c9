/*
 * Runs the firmware repository built by FirmwareFactory against a local firmware server that
 * serves a temporary folder. The auth token is fetched through Janet commands, and records are
 * kept in an in-memory Room database. Before the server starts, each test lays out one release,
 * 1.2.3 for type 0A, with its vtag and ptag files; afterwards it stops the server and closes the
 * database. The tests cover version checks for a device list, replacing a refused token, refusing
 * downloads with a wrong MD5, and provisioning tags.
 */
package app.firmware.update2

import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import app.firmware.update.FileStore
import app.firmware.update.model.AvailableVersion
import app.firmware.update.model.DeviceFirmwareInfo
import app.firmware.update.model.FirmwareTypeVersion
import app.firmware.update.model.FirmwareVersion
import app.firmware.update.model.SerialNumber
import android.app.Application
import android.content.Context
import org.robolectric.annotation.Config
import com.google.gson.Gson
import de.ixnora.android.firmware.update.domain.command.ArchiveDownloadCommand
import de.ixnora.android.firmware.update.domain.command.DownloadLatestFirmwareCommand
import de.ixnora.mifare.devices.PipeHolder
import de.ixnora.mifare.serveFirmware
import de.ixnora.mifare.di.KodeinCommandWrapper
import de.ixnora.mifare.service.firmware.FirmwareLogger
import de.ixnora.mifare.service.firmware.FirmwareRepository
import de.ixnora.mifare.service.firmware.FirmwareTokenProvider
import de.ixnora.mifare.service.remote.config.RemoteAuthKeyProvider
import de.ixnora.mifare.service.remote.config.RemoteConfigFetcher
import de.ixnora.mifare.service.storage.database.AppDatabase
import firmware.constants.FirmwareFactory
import io.janet.CommandActionService
import io.janet.HttpActionService
import io.janet.Janet
import io.janet.gson.GsonConverter
import io.janet.okhttp3.OkClient
import io.reactivex.Flowable
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import standin.firmware.FirmwareServer
import java.io.File
import java.util.concurrent.TimeUnit

/** The firmware server client, with the token fetched through DeviceInfoAction, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FirmwareRepositoryTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val context: Context = RuntimeEnvironment.getApplication()
    private val serial = SerialNumber.fromHex("0A01020304")
    private val binary = ByteArray(300) { it.toByte() }
    private val vtag = byteArrayOf(7, 7, 7)
    private val ptag = ByteArray(200) { 3 }
    private lateinit var server: FirmwareServer
    private lateinit var database: AppDatabase
    private lateinit var storage: FirmwareRepository

    /**
     * Built lazily for two reasons. It needs server.url(), which exists only after startServer. It
     * and graph also refer to each other, and graph is read only when the wrapper first asks for
     * kodein, by which time janet is already built.
     */
    private val janet: Janet by lazy {
        Janet.Builder()
            .addService(KodeinCommandWrapper(CommandActionService(), object : KodeinAware {
                override val kodein by lazy { graph }
            }))
            .addService(HttpActionService(server.url(), OkClient(), GsonConverter(Gson())))
            .build()
    }
    /**
     * Binds that same Janet instance, a key provider that always emits the fixed pair app and
     * secret, and a config fetcher that does nothing.
     */
    private val graph by lazy {
        Kodein {
            bind<Janet>() with instance(janet)
            bind<RemoteAuthKeyProvider>() with instance(object : RemoteAuthKeyProvider {
                override fun observeKeys() = Flowable.just(RemoteAuthKeyProvider.KeyValue("app", "secret"))
            })
            bind<RemoteConfigFetcher>() with instance(object : RemoteConfigFetcher { override fun fetch() {} })
        }
    }

    @Before
    fun startServer() {
        // The serial's first byte, 0A, matches this type folder, and its last four bytes,
        // 01020304, match the vtag and ptag file names the tests expect to be served for it.
        val release = File(folder.root, "PROD/0A/1.2.3")
        File(release, "vtags").mkdirs()
        File(release, "firmware.bin").writeBytes(binary)
        File(release, "vtags/01020304").writeBytes(vtag)
        File(folder.root, "ptags").mkdirs()
        File(folder.root, "ptags/01020304").writeBytes(ptag)
        server = serveFirmware(folder.root)
        // allowMainThreadQueries lets the tests read records with blockingGet on the test thread.
        database = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
        storage = FirmwareRepository(database, FirmwareLogger(context))
    }

    @After
    fun stopServer() {
        server.stop()
        database.close()
    }

    private fun repository() = FirmwareFactory.createRepository(
        context, storage, FirmwareTokenProvider(PipeHolder(janet)), FirmwareLogger(context))

    @Test
    fun newerFirmwareAndTheDeviceVtagAreFetchedCheckedAndStored() {
        // Of the two devices, only the one at revision 1 gets an AvailableVersion for 1.2.3; the
        // device at revision 3 is left out of the result.
        val upToDate = DeviceFirmwareInfo(SerialNumber.fromHex("0A05060708"), currentFirmwareRevision = 3)
        val versions = repository().sendCommands("PROD", listOf(DeviceFirmwareInfo(serial, currentFirmwareRevision = 1), upToDate))
            .blockingGet()

        assertEquals(listOf(AvailableVersion(serial, FirmwareVersion(1, 2, 3))), versions)
        // The stored record points at files whose contents match the served binary and vtag byte
        // for byte.
        val stored = storage.loadFirmwareDataRecord(serial.toHex()).blockingGet()
        assertArrayEquals(binary, File(stored.binaryFilePath).readBytes())
        assertArrayEquals(vtag, File(stored.vtagFilePath).readBytes())
    }

    @Test
    fun aRefusedTokenIsRefreshedAndTheRequestRepeated() {
        // The provider starts with the token expired. The version check still returns 1.2.3, and
        // afterwards the token differs, so it was replaced and the request repeated.
        val options = FirmwareTokenProvider(PipeHolder(janet)).apply { token = "expired" }
        val repository = FirmwareFactory.createRepository(context, storage, options, FirmwareLogger(context))

        assertEquals(listOf(FirmwareTypeVersion("0A", FirmwareVersion(1, 2, 3))), repository.checkVersions(listOf("0A" to 3)).blockingGet())
        assertNotEquals("expired", options.token)
    }

    @Test
    fun aDownloadWhoseMd5DoesNotMatchIsRefused() {
        val url = server.url() + "files/PROD/0A/1.2.3/firmware.bin"
        // Both file entries name the served binary with a checksum of zeros. The command runs on
        // its own Janet with a plain CommandActionService and must fail within ten seconds,
        // leaving no binary_0A_1.2.3 file in the app's files folder.
        val command = DownloadLatestFirmwareCommand(FileStore(context), serial, FirmwareVersion(1, 2, 3),
            DownloadLatestFirmwareCommand.FileData(url, "00000000000000000000000000000000"),
            DownloadLatestFirmwareCommand.FileData(url, "00000000000000000000000000000000"))

        Janet.Builder().addService(CommandActionService()).build().createPipe(DownloadLatestFirmwareCommand::class.java)
            .createObservableResult(command).test().awaitDone(10, TimeUnit.SECONDS).assertError(Throwable::class.java)
        assertFalse(File(context.filesDir, "binary_0A_1.2.3").exists())

        // The archive download fails the same way and leaves no archive_0A_1.2.3.zip behind.
        val archive = ArchiveDownloadCommand(FileStore(context), storage, "0A", FirmwareVersion(1, 2, 3),
            ArchiveDownloadCommand.FileData(server.url() + "archives/PROD/0A/1.2.3.zip", "00000000000000000000000000000000"))
        Janet.Builder().addService(CommandActionService()).build().createPipe(ArchiveDownloadCommand::class.java)
            .createObservableResult(archive).test().awaitDone(10, TimeUnit.SECONDS).assertError(Throwable::class.java)
        assertFalse(File(context.filesDir, "archive_0A_1.2.3.zip").exists())
    }

    @Test
    fun provisioningTagsAndVersionsForTypeAndRevision() {
        val repository = repository()
        // submitCommands for the serial stores its ptag, and loadVersion returns that file's path.
        // checkVersions for revisions 3 and 9 of type 0A yields a single FirmwareTypeVersion for
        // 1.2.3.
        repository.submitCommands(listOf(serial)).blockingGet()
        val versions = repository.checkVersions(listOf("0A" to 3, "0A" to 9)).blockingGet()

        assertArrayEquals(ptag, File(storage.loadVersion(serial.toHex()).blockingGet()).readBytes())
        assertEquals(listOf(FirmwareTypeVersion("0A", FirmwareVersion(1, 2, 3))), versions)
    }
}
