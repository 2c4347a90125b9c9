/*
 * Exercises the firmware side of App's graph against a FirmwareServer serving a temporary folder.
 * It covers the remote-config auth key feeding the token request, a scanned lock fetched to Idle
 * with version 1.2.3, lost marking of a lock that stops advertising, the mock-data locks, and a
 * fetch again after the server was down. The server and folder are shared by every test in the
 * class. Each test drives remote-config fetches and the main looper itself, through withFetches or
 * marked, because posted work runs only when the looper is idled.
 */
package de.ixnora.mifare

import android.os.Looper
import de.ixnora.android.device.ble.scanner.DeviceInfo
import de.ixnora.android.device.ble.scanner.ProtocolType
import de.ixnora.mifare.device.model.SupportedDeviceType
import de.ixnora.mifare.device.update.DeviceStore
import de.ixnora.mifare.device.update.ScanController
import de.ixnora.mifare.device.update.UpdateState
import de.ixnora.mifare.devices.BleScanController
import de.ixnora.mifare.devices.action.BleDevicesAction
import de.ixnora.mifare.devices.action.DeviceLostAction
import de.ixnora.mifare.devices.action.MockDataAction
import de.ixnora.mifare.service.config.firebase.FirebaseFetchRegistry
import de.ixnora.mifare.service.firmware.FirmwareTokenProvider
import de.ixnora.mifare.service.remote.config.RemoteAuthKeyProvider
import de.ixnora.mifare.ui.ScreensTest.Companion.advertise
import device.model.FeatureUnlock
import device.model.SerialNumber
import io.reactivex.observers.BaseTestConsumer

import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.firmware.FirmwareServer
import java.io.File
import java.nio.file.Files
import java.time.Duration
import java.util.concurrent.TimeUnit
import de.ixnora.android.device.ble.scanner.ScannedDevice as BleScannedDevice

/** Through App's graph against the firmware server stand-in: the token from remote config's auth key, a scanned lock's fetch and its loss, the mock data item's locks. */
@RunWith(RobolectricTestRunner::class)
class FirmwareJobsTest {

    companion object {
        /**
         * mapNotNull drops any type whose getCode() gives null, and such a type gets no folder on
         * the server.
         */
        private val codes = SupportedDeviceType.values().mapNotNull { it.getCode() }
        private lateinit var server: FirmwareServer
        /**
         * Created once per class, so files a test writes, like the extra vtags in the mock-data
         * test, stay in place for the tests after it.
         */
        private val folder = Files.createTempDirectory("firmware").toFile()

        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Lays out PROD/<code>/1.2.3 for each code with a 300-byte image and one vtags file;
            // 1.2.3 is the version the tests later expect as availableUpdate.
            codes.forEach { code ->
                File(folder, "PROD/$code/1.2.3/vtags").mkdirs()
                File(folder, "PROD/$code/1.2.3/firmware.bin").writeBytes(ByteArray(300) { it.toByte() })
                File(folder, "PROD/$code/1.2.3/vtags/01020304").writeBytes(byteArrayOf(7, 7, 7))
            }
            File(folder, "ptags").mkdirs()
            File(folder, "ptags/01020304").writeBytes(ByteArray(20) { 3 })
            // serveFirmware writes this string as the remote config, and the auth-key test expects
            // it back as KeyValue("app", "secret").
            server = serveFirmware(folder, "eniq_auth_app=secret")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }

    /**
     * Robolectric creates the application anew for each test, so each test gets its own graph and
     * DeviceStore.
     */
    private val graph = (RuntimeEnvironment.getApplication() as App).kodein.direct

    /** Remote config is fetched again and again, as when the network comes back, until the result is in. */
    private fun <C : BaseTestConsumer<*, C>> withFetches(result: C): C {
        // Up to 100 rounds of fetch, looper idle and a 300 ms wait, so about 30 s at most. It
        // returns the consumer either way, and the caller's assertions fail if the result never
        // came.
        repeat(100) {
            graph.instance<FirebaseFetchRegistry>().fetchConfig()
            shadowOf(Looper.getMainLooper()).idle()
            if (result.awaitTerminalEvent(300, TimeUnit.MILLISECONDS)) return result
        }
        return result
    }

    @Test
    fun aFetchEmitsTheAuthKeyThatTheTokenRequestUses() {
        val keys = graph.instance<RemoteAuthKeyProvider>().observeKeys().test()
        val token = withFetches(graph.instance<FirmwareTokenProvider>().requestToken().test())

        assertEquals(RemoteAuthKeyProvider.KeyValue("app", "secret"), keys.values().first())
        token.assertComplete()
        assertEquals(36, token.values().single().length)
    }

    private val serial = SerialNumber(byteArrayOf(0x7E, 1, 2, 3, 4))
    private val scan = BleScannedDevice(DeviceInfo(serial, byteArrayOf(1, 2, 3, 4), ProtocolType.DOM, ByteArray(4), ByteArray(4),
        1, FeatureUnlock(0)), null, -60, 0, true)
    private val cache = graph.instance<DeviceStore>()

    /**
     * By default this waits for the first state that ends a fetch, Idle or FetchingFailed, so a
     * failed fetch is returned rather than timing out. single() assumes the cache holds only this
     * one device.
     */
    private fun fetchedState(ends: (UpdateState) -> Boolean = { it is UpdateState.Idle || it is UpdateState.FetchingFailed }) =
        withFetches(cache.observeDevices().filter { it.isNotEmpty() }.map { it.single().state }.filter(ends).firstOrError().test())
            .values().single()

    @Test
    fun aScannedDeviceIsFetchedToIdleWithItsVersionAndALostOneIsMarked() {
        val scanner = graph.instance<BleScanController>()
        scanner.bleDevicesPipe.send(BleDevicesAction(listOf(scan)))

        // Idle carries availableUpdate 1.2.3, the only version folder the server holds for this
        // type.
        assertEquals(app.firmware.update.model.FirmwareVersion(1, 2, 3), (fetchedState() as UpdateState.Idle).availableUpdate)

        // The same scan sent to the lost pipe flips deviceLost on the cached entry rather than
        // removing it, so single() below still finds it.
        scanner.lostDevicesPipe.send(DeviceLostAction(scan))
        cache.observeDevices().filter { it.single().scannedData.deviceLost }.timeout(5, TimeUnit.SECONDS).blockingFirst()
    }

    /** The cached lock gets the mark, and still has it a moment later. */
    private fun marked(serial: SerialNumber, lost: Boolean) {
        // Idles the main looper first, running anything posted there before the cache is watched.
        shadowOf(Looper.getMainLooper()).idle()
        cache.observeDevices().filter { it.any { it.scannedData.serialNumber == serial && it.scannedData.deviceLost == lost } }
            .timeout(5, TimeUnit.SECONDS).blockingFirst()
        // blockingFirst alone would pass on a mark that is set and undone right after; the 300 ms
        // sleep and the read from cache.value catch that.
        Thread.sleep(300)
        assertEquals(lost, cache.value.single { it.scannedData.serialNumber == serial }.scannedData.deviceLost)
    }

    @Test
    fun aLockThatStopsAdvertisingWhileTwoGoOnIsMarkedLostAndInRangeAgainWhenItAdvertises() {
        AppStart.readyRadio()
        graph.instance<BleScanController>().resumeScanning()
        val looper = shadowOf(Looper.getMainLooper())
        val others = listOf("7F0A1B2C3D", "A344556677")
        repeat(2) { // the second round: in range again when it advertises, then lost again
            advertise("6690807060")
            marked(SerialNumber.fromHex("6690807060"), lost = false)
            // The other two advertise each second. 10 s on, theirs come 50 ms late, in a burst with a flickering
            // signal, just before the scanner's check that drops the silent lock: each is reported in a list that
            // still holds the silent lock, and these lists were handled after its lost notice, which undid it.
            repeat(10) { others.forEach { advertise(it) }; looper.idleFor(Duration.ofSeconds(1)) }
            looper.idleFor(Duration.ofMillis(50))
            // i % 2 * 20 alternates the signal: -80 for even i and -60 for odd i, three times each
            // over the six rounds.
            repeat(6) { i -> others.forEach { advertise(it, -80 + i % 2 * 20) } }
            // With the 50 ms above, this makes 11 s of clock since the silent lock last
            // advertised.
            looper.idleFor(Duration.ofMillis(950))
            marked(SerialNumber.fromHex("6690807060"), lost = true)
        }
    }

    @Test
    fun theMockDataItemPutsMadeUpLocksOfTheSupportedTypesThroughTheFirmwareCheck() {
        codes.forEach { File(folder, "PROD/$it/1.2.3/vtags/00000001").writeBytes(byteArrayOf(7)) } // the made-up locks' serial
        graph.instance<BleScanController>().mockDataPipe.send(MockDataAction()) // as ScannerPresenter's hidden list item does

        // size > 1 waits for more than one made-up lock, and the all-Idle check waits for every
        // one to have had its fetch before the types are compared.
        val devices = withFetches(cache.observeDevices().filter { it.size > 1 && it.all { it.state is UpdateState.Idle } }.firstOrError().test())
            .values().single()
        // Every supported type except UNSUPPORTED and ENIQ_BLE_ACM_DR must show up among the
        // made-up locks.
        assertEquals(SupportedDeviceType.values().toSet() - SupportedDeviceType.UNSUPPORTED - SupportedDeviceType.ENIQ_BLE_ACM_DR,
            devices.map { it.scannedData.supportedDeviceType }.toSet())
        assertTrue(devices.all { (it.state as UpdateState.Idle).availableUpdate == app.firmware.update.model.FirmwareVersion(1, 2, 3) })
    }

    @Test
    fun aDeviceWhoseFetchFailsWhileTheServerIsDownIsFetchedAgainOnReset() {
        // The port is kept so that the restarted server has the same URL that serveFirmware put in
        // the system properties.
        val port = java.net.URI(server.url()).port
        server.stop()
        try {
            graph.instance<BleScanController>().bleDevicesPipe.send(BleDevicesAction(listOf(scan)))
            assertTrue(fetchedState() is UpdateState.FetchingFailed)
        } finally {
            // finally restarts the server even if the assertion fails, so the later steps and
            // stopServer find one running.
            server = FirmwareServer(folder, port).start()
        }

        graph.instance<ScanController>().reset() // as the scanner screen does when the scan resumes
        // Only Idle ends this wait, so a FetchingFailed left over from before the reset does not
        // end it.
        assertEquals(app.firmware.update.model.FirmwareVersion(1, 2, 3), (fetchedState { it is UpdateState.Idle } as UpdateState.Idle).availableUpdate)
    }
}
