/*
 * Runs whole user journeys from HomeActivity's launch, against a FirmwareServer that serves a
 * folder tree built once per class. Scan results are fed straight into the shadow BLE scanner, and
 * network-available callbacks make the app fetch its remote config. The helpers read the top
 * Conductor controller and the texts it shows. idle() moves the main looper and real time forward
 * together, since server requests and downloads are not on the looper. Tests either advertise the
 * lock over BLE or put a ScannedDevice straight into DeviceStore with isFakeJobsEnabled set.
 */
package de.ixnora.mifare.ui

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import app.firmware.update.model.FirmwareVersion
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Controller
import common.util.HexFormatter
import de.ixnora.android.service.R
import de.ixnora.mifare.serveFirmware
import de.ixnora.mifare.App
import de.ixnora.mifare.device.model.SupportedDeviceType
import de.ixnora.android.device.ble.scanner.ProtocolType
import de.ixnora.mifare.device.model.DevicePairingState
import de.ixnora.mifare.device.model.ScannedDevice
import de.ixnora.mifare.device.update.Device
import de.ixnora.mifare.device.update.DeviceStore
import de.ixnora.mifare.device.update.UpdateState
import de.ixnora.mifare.ui.deviceinfo.BatteryState
import de.ixnora.mifare.ui.firmware.failed.FwUpdateFailedFragment
import de.ixnora.mifare.ui.firmwareupdate.FirmwareUpdateProgressController
import de.ixnora.mifare.service.firmware.FirmwareRepository
import de.ixnora.mifare.service.storage.AppSettings
import de.ixnora.mifare.service.storage.FirmwareUpdateRepository
import de.ixnora.mifare.service.storage.database.UpdateResult
import de.ixnora.mifare.ui.devicedetails.DeviceDetailsFragment
import de.ixnora.mifare.ui.devices.UpdateQueueScreen
import de.ixnora.mifare.ui.firmwareupdate.init.FirmwareUpdateInitScreen
import de.ixnora.mifare.ui.history.HistoryFragment
import de.ixnora.mifare.ui.information.InformationFragment
import de.ixnora.mifare.ui.information.licences.LicencesFragment
import de.ixnora.mifare.ui.logging.settings.LoggingSettingsFragment
import de.ixnora.mifare.ui.offlinework.OfflineWorkFragment
import de.ixnora.mifare.ui.webpage.WebPageFragment
import de.ixnora.mifare.ui.widget.SwitchView
import device.model.SerialNumber
import io.reactivex.schedulers.Schedulers
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.firmware.FirmwareServer
import java.io.File
import java.nio.file.Files
import java.time.Duration
import java.util.Date

/** The screens' jobs, each from HomeActivity's start with a lock advertising and the firmware server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    companion object {
        // A LOQ lock: serial 7E11223344, firmware revision 258 (0x0102), which the server knows as 2.1.258; it has 3.0.300 for LOQs
        const val LOCK_ADVERT = "020106" + "1BFFCF04" + "01" + "7E11223344" + "00000000" +
                "A1A2A3A4A5A6A7" + "0300" + "0201" + "000000"
        /**
         * One server shared by every test; the offline test stops it and starts it again on the
         * same port.
         */
        private lateinit var server: FirmwareServer
        private val folder = Files.createTempDirectory("firmware").toFile()

        @JvmStatic @BeforeClass
        fun startFirmwareServer() {
            // Folders are PROD, then a device-type code, then a version. The offline test builds
            // that second level from getCode(), and vtags are filed under the serial's digits
            // after the type code.
            File(folder, "PROD/7E/2.1.258").mkdirs()
            File(folder, "PROD/7E/2.1.258/firmware.bin").writeBytes(ByteArray(64))
            File(folder, "PROD/7E/3.0.300/vtags").mkdirs()
            File(folder, "PROD/7E/3.0.300/firmware.bin").writeBytes(ByteArray(64) { it.toByte() })
            File(folder, "PROD/7E/3.0.300/vtags/11223344").writeBytes(ByteArray(16))
            server = serveFirmware(folder, "eniq_auth_screens=key")
        }

        @JvmStatic @AfterClass
        fun stopFirmwareServer() = server.stop()

        /** A lock's advert (LOCK_ADVERT, with the given serial) as the phone's radio hands it to the app's scanner. */
        fun advertise(serial: String, rssi: Int = -60) {
            // Builds the device address from the serial; for 7E11223344, drop(2) leaves 11223344,
            // which becomes 00:11:11:22:33:44.
            val adapter = BluetoothAdapter.getDefaultAdapter()
            val result = ScanResult(adapter.getRemoteDevice("00:11:" + serial.drop(2).chunked(2).joinToString(":")),
                ScanRecord.parseFromBytes(HexFormatter.fromHex(LOCK_ADVERT.replace("7E11223344", serial))), rssi, SystemClock.elapsedRealtimeNanos())
            // The result goes to every callback registered on the shadow scanner; if the app is
            // not scanning, nobody receives it.
            shadowOf(adapter.bluetoothLeScanner).scanCallbacks.forEach { it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result) }
        }
    }

    private val app get() = RuntimeEnvironment.getApplication() as App
    private lateinit var activity: HomeActivity

    /** Radio and permissions ready; the hint dialogs already answered "do not show again". */
    @Before
    fun start() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Both hints are answered in advance, so no dialog covers the screen a test inspects.
        app.kodein.direct.instance<AppSettings>().apply { shouldShowNfcHint = false; shouldShowNotFoundHint = false }
        activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        online()
    }

    /** The network comes (back): the app fetches its remote config, which hands the firmware client its key. */
    private fun online() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        // Needs the shadow to report an active network; each registered callback is told that
        // network is available.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
    }

    private fun advertise() {
        advertise("7E11223344")
        idle(2000)
    }

    /**
     * Runs millis/100 steps, each 100 ms of looper time and 100 ms of real sleep; 1000 gives ten
     * steps, and anything under 100 gives none.
     */
    private fun idle(millis: Long = 1000) = repeat((millis / 100).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(100)
    }

    private val router get() = Conductor.attachRouter(activity, activity.findViewById<ViewGroup>(R.id.container)!!, null)
    /**
     * The top screen is the last controller on the backstack.
     */
    private val top: Controller get() = router.backstack.last().controller()
    /**
     * Both the view and the id must exist; a miss fails the test with a null-pointer error.
     */
    private fun <T : View> find(id: Int): T = top.view!!.findViewById<T>(id)!!
    private fun click(id: Int) { find<View>(id).performClick(); idle() }

    /**
     * Walks the visible view tree depth first, in child order, skipping hidden subtrees and blank
     * texts; EditTexts are TextViews, so typed input is included.
     */
    private fun texts(view: View = top.view!!): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    /** Opens the toolbar's overflow popup and clicks one of its items. */
    private fun popupItem(id: Int) {
        // The overflow item opens a popup window instead of a menu, so its entries are found
        // through the latest popup rather than the toolbar.
        find<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.more_menu, 0)
        idle(200)
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(id)!!.performClick()
        idle()
    }

    @Test
    fun historyShowsPastUpdatesNewestFirstByDay() {
        val history = app.kodein.direct.instance<FirmwareUpdateRepository>()
        val serial = SerialNumber.fromHex("011122334455")
        val now = System.currentTimeMillis()
        // The two inserts run on another thread, and join() waits for both before the screen
        // opens.
        Thread {
            // One event a day ago, a success from 1.0.0 to 2.0.0, and one now, a failure from
            // 2.0.0 to 3.0.0, put the two events on different days.
            history.addEvent(serial, SupportedDeviceType.ENIQ_LOQ, Date(now - 86_400_000), FirmwareVersion.parse("2.0.0"), FirmwareVersion.parse("1.0.0"), UpdateResult.SUCCEED)
            history.addEvent(serial, SupportedDeviceType.ENIQ_LOQ, Date(now), FirmwareVersion.parse("3.0.0"), FirmwareVersion.parse("2.0.0"), UpdateResult.FAILED)
        }.apply { start(); join() }
        popupItem(R.id.history)
        assertTrue(top is HistoryFragment)
        // Keeps event lines and day headings in the form of two digits, a month word and four
        // digits.
        val shown = texts().filter { it.startsWith("Firmware") || it.matches(Regex("\\d\\d \\w+ \\d{4}")) }
        assertEquals(4, shown.size)
        assertEquals(listOf("Firmware update to 3.0.0 failed", "Firmware updated to 2.0.0"), shown.filter { it.startsWith("Firmware") })
        // Four entries: a heading at 0 and 2, each followed by its event, with today's failure
        // first.
        assertTrue(shown[0].matches(Regex("\\d\\d \\w+ \\d{4}")) && shown[2].matches(Regex("\\d\\d \\w+ \\d{4}")))
    }

    @Test
    fun informationOpensPagesLicencesAndLoggingSettings() {
        popupItem(R.id.information)
        assertTrue(top is InformationFragment)
        click(R.id.licences)
        assertTrue(top is LicencesFragment)
        val list = find<ListView>(R.id.licences)
        // Clicks the last entry in the licence list.
        list.performItemClick(list, list.count - 1, 0)
        idle()
        assertTrue(top is WebPageFragment)
        assertEquals("TapLinx", find<Toolbar>(R.id.toolbar).title)
        assertTrue(shadowOf(find<android.webkit.WebView>(R.id.webview)).lastLoadDataWithBaseURL != null ||
                shadowOf(find<android.webkit.WebView>(R.id.webview)).lastLoadData != null)
        // Two backs return from the web page and the licences to the information screen.
        activity.onBackPressed(); idle()
        activity.onBackPressed(); idle()
        click(R.id.imprint)
        assertTrue(top is WebPageFragment)
        activity.onBackPressed(); idle()
        click(R.id.loggingSettings)
        assertTrue(top is LoggingSettingsFragment)
        val settings = app.kodein.direct.instance<AppSettings>()
        val before = settings.isFakeJobsEnabled
        // Clicks whichever half of the switch is opposite the current setting, so the value always
        // flips.
        find<SwitchView>(R.id.useFakeLogs).findViewById<View>(if (before) R.id.offContainer else R.id.onContainer)!!.performClick()
        idle()
        assertEquals(!before, settings.isFakeJobsEnabled)
    }

    @Test
    fun offlineWorkDownloadsAllFirmwareAndKeepsTheDate() {
        popupItem(R.id.offlineWork)
        assertTrue(top is OfflineWorkFragment)
        assertEquals(activity.getString(R.string.offline_top_not_ready), find<TextView>(R.id.hintTop).text)
        // A large archive, cancelled while it downloads: back to the download button, with no error and no date
        val large = File(folder, "PROD/${SupportedDeviceType.ENIQ_GUARD.getCode()}/1.0.0").apply { mkdirs() }
        File(large, "firmware.bin").writeBytes(kotlin.random.Random(1).nextBytes(24_000_000))
        find<View>(R.id.downloadUpdates).performClick()
        waitFor(10) { find<View>(R.id.cancel).isShown }
        click(R.id.cancel)
        // Deleted after the cancel, so the full download below fetches only the lock type's
        // firmware.
        large.deleteRecursively()
        assertFalse(texts().contains(activity.getString(R.string.snackbar_smth_went_wrong)))
        assertTrue(find<View>(R.id.downloadUpdates).isShown && !find<View>(R.id.latestCheck).isShown)
        click(R.id.downloadUpdates)
        online()
        // Three seconds of idle for the download and unzip to finish before the success text is
        // checked.
        idle(3000)
        assertEquals(activity.getString(R.string.offline_top_download_success), find<TextView>(R.id.hintTop).text)
        assertTrue(find<View>(R.id.latestCheck).isShown)
        // The lock type's archive is unzipped and recorded for the lock, for updates without the server
        val archived = app.kodein.direct.instance<FirmwareRepository>().loadCommands("7E11223344").subscribeOn(Schedulers.io()).blockingGet()
        assertEquals(update, archived.availableVersion.version)
        // The unzipped files hold exactly the bytes written for 3.0.300 in startFirmwareServer.
        assertArrayEquals(ByteArray(64) { it.toByte() }, File(archived.fwPath).readBytes())
        assertArrayEquals(ByteArray(16), File(archived.vTagPath).readBytes())

        // The network lost and the server gone: the next download ends in the no-internet message
        val port = java.net.URI(server.url()).port
        server.stop()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).networkCallbacks.forEach { it.onLost(connectivity.activeNetwork!!) }
        find<View>(R.id.downloadUpdates).performClick()
        try {
            waitFor(5) { texts().contains(activity.getString(R.string.snackbar_no_internet_connection)) }
        } finally {
            server = FirmwareServer(folder, port).start()
        }
    }

    @Test
    fun deviceListShowsTheLockSearchesAndOpensScreens() {
        advertise()
        val list = find<RecyclerView>(R.id.bleDevices)
        assertEquals(1, list.adapter!!.itemCount)
        // The advert's default rssi of -60 is shown as -60dbM next to the count.
        assertTrue(texts().containsAll(listOf("1 device found", "-60dbM")))
        // Waits up to 15 s for the server's answer, which shows the lock's version and marks it
        // outdated.
        waitFor(15) { texts().containsAll(listOf("2.1.R258", activity.getString(R.string.scan_devices_outdated))) }
        val search = find<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search).actionView as SearchView
        search.isIconified = false
        // A query that matches no serial leaves the list empty.
        search.setQuery("999", true); idle()
        assertEquals(0, list.adapter!!.itemCount)
        // Back closes the search and brings the lock back.
        activity.onBackPressed(); idle()
        assertEquals(1, list.adapter!!.itemCount)
        val scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner)
        // Opening the scanning item twice turns scanning off and then on again before the row is
        // tapped.
        popupItem(R.id.scanningSwitch)
        popupItem(R.id.scanningSwitch)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        assertTrue(top is DeviceDetailsFragment)
        assertTrue(texts().contains("Firmware 2.1.R258"))
    }

    private val serial = SerialNumber.fromHex("7E11223344")
    private val update = FirmwareVersion.parse("3.0.300")

    /** The lock as the scan registry keeps it, in the given state; the simulated update jobs run (logging settings' switch). */
    private fun lockIn(state: UpdateState, battery: BatteryState = BatteryState.NORMAL) {
        app.kodein.direct.instance<AppSettings>().isFakeJobsEnabled = true
        val lock = ScannedDevice(serial, DevicePairingState.PAIRED, SupportedDeviceType.ENIQ_LOQ, 2, 1, 0,
                System.currentTimeMillis(), true, battery, -60, false, ProtocolType.DOM)
        // Replaces the whole device set with this one lock.
        app.kodein.direct.instance<DeviceStore>().setDevices(setOf(Device(lock, state)))
        // 1.5 s lets the list redraw with the new state before a row is tapped.
        idle(1500)
    }

    private fun tapRow() {
        find<RecyclerView>(R.id.bleDevices).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
    }

    private fun waitFor(seconds: Int, done: () -> Boolean) {
        // Checks twice per requested second and idles 500 ms after each miss; waitFor(5) idles up
        // to ten times.
        repeat(seconds * 2) { if (!done()) idle(500) }
        // On failure, the message lists the backstack and the visible texts.
        assertTrue(router.backstack.map { it.controller() }.toString() + texts(), done())
    }

    @Test
    fun deviceDetailsShowsTheUpdateRenamesAndStartsIt() {
        // The lock first has critical battery, so the update button is refused with the
        // low-battery snackbar.
        lockIn(UpdateState.Idle(update, false), BatteryState.CRITICAL)
        tapRow()
        assertTrue(top is DeviceDetailsFragment)
        assertTrue(texts().contains(activity.getString(R.string.device_details_fw_info_subtitle_outdated, "3.0.300")))
        click(R.id.editDeviceName)
        find<EditText>(R.id.editDeviceNameInput).setText("Front door")
        click(R.id.positive)
        // The new name is shown on the details screen once the dialog closes.
        assertTrue(texts().contains("Front door"))
        click(R.id.firmwareUpdate)
        assertTrue(texts().contains(activity.getString(R.string.snack_battery_low)))
        // The same lock again with normal battery, so the next click starts the update.
        lockIn(UpdateState.Idle(update, false))
        click(R.id.firmwareUpdate)
        waitFor(5) { top is FirmwareUpdateInitScreen || top is FirmwareUpdateProgressController }
    }

    @Test
    fun updateFlowRunsFromInitToItsResultAndBackToDetails() {
        lockIn(UpdateState.Idle(update, false))
        tapRow()
        click(R.id.firmwareUpdate)
        // Waits up to 90 s for either result: the progress screen with its done button, or the
        // failed screen.
        waitFor(90) { (top is FirmwareUpdateProgressController && find<View>(R.id.done).isShown) || top is FwUpdateFailedFragment }
        // The init screen stays on the backstack beneath the result screen.
        assertTrue(router.backstack.any { it.controller() is FirmwareUpdateInitScreen })
        // Both outcomes are accepted, and each branch checks its own way back.
        if (top is FwUpdateFailedFragment) {
            click(R.id.tryAgain)
            waitFor(5) { top is FirmwareUpdateInitScreen || top is FirmwareUpdateProgressController }
        } else {
            assertTrue(texts().contains(activity.getString(R.string.event_fw_updated, "3.0.300")))
            click(R.id.done)
            // Done returns to the lock's details.
            assertTrue(top is DeviceDetailsFragment)
        }
    }

    @Test
    fun updateQueueListsTheUpdatingLockAndCancelsIt() {
        lockIn(UpdateState.Updating(update, "", serial, DevicePairingState.PAIRED, UpdateState.Updating.UpdatePhase.InProgress(40, 0)))
        // The queue button is a custom action view, so the click goes to its container instead of
        // the menu item.
        find<Toolbar>(R.id.toolbar).menu.findItem(R.id.update_queue_sync).actionView!!
                .findViewById<View>(R.id.update_queue_sync_container)!!.performClick()
        idle()
        assertTrue(top is UpdateQueueScreen)
        assertTrue(texts().containsAll(listOf("541453333316", activity.getString(R.string.update_queue_item_in_progress))))
        click(R.id.cancel_action)
        // After the cancel, the queue no longer shows the lock's row.
        assertTrue("541453333316" !in texts())
        // Cancelling also sets the lock's state in DeviceStore back to Idle.
        waitFor(5) { app.kodein.direct.instance<DeviceStore>().value.single().state is UpdateState.Idle }
    }
}
