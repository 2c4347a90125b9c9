/*
 * Checks under Robolectric that starting App sets up a notification channel, declares the
 * fine-location permission and wires a graph in which a scan sent into BleScanController's devices
 * pipe reaches DeviceStore as one device. It then builds HomeActivity and checks that the
 * activity's own Kodein resolves the very same DeviceStore and JobQueue objects as App's graph, so
 * screens and background parts share one cache and one queue.
 */
package de.ixnora.mifare

import android.Manifest
import android.app.NotificationManager
import android.content.pm.PackageManager
import de.ixnora.android.device.ble.scanner.DeviceInfo
import de.ixnora.android.device.ble.scanner.ProtocolType
import de.ixnora.android.device.ble.scanner.ScannedDevice
import de.ixnora.mifare.device.update.DeviceStore
import de.ixnora.mifare.device.update.UpdateState
import de.ixnora.mifare.devices.BleScanController
import de.ixnora.mifare.devices.action.BleDevicesAction
import de.ixnora.mifare.domain.device.JobQueue
import de.ixnora.mifare.ui.HomeActivity
import device.model.FeatureUnlock
import device.model.SerialNumber
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

/** App.onCreate builds the graph and starts what it starts; the activity sees App's singletons. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun appStartsItsPartsAndTheActivitySharesItsCacheAndQueue() {
        // The cast holds because no @Config names another application class here, so Robolectric
        // creates App itself.
        val app = RuntimeEnvironment.getApplication() as App
        val graph = app.kodein.direct
        assertNotNull(app.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("MifareServiceApp"))
        // The location permission the scanner asks for is declared on every platform the app runs on
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in app.packageManager
                .getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!)

        // The scan registry App started takes a scan into the cache.
        val serial = SerialNumber(byteArrayOf(0x53, 1, 2, 3, 4))
        val info = DeviceInfo(serial, byteArrayOf(1, 2, 3, 4), ProtocolType.DOM, ByteArray(4), ByteArray(4), 7, FeatureUnlock(0))
        graph.instance<BleScanController>().bleDevicesPipe.send(BleDevicesAction(listOf(ScannedDevice(info, null, -60, 0, true))))
        // Filtering out empty lists skips any empty list the store emits before the scan lands.
        // The timeout turns a scan that never arrives into a failure after 5 s instead of a hung
        // test.
        val devices = graph.instance<DeviceStore>().observeDevices().filter { it.isNotEmpty() }.timeout(5, TimeUnit.SECONDS).blockingFirst()
        assertEquals(serial, devices.single().scannedData.serialNumber)
        // Only the scan has reached the device at this point, and the test expects that to leave
        // its state at UpdateState.Initial.
        assertEquals(UpdateState.Initial, devices.single().state)

        val activity = Robolectric.buildActivity(HomeActivity::class.java).create().get()
        // assertSame rather than assertEquals: the activity must get the identical objects, or
        // what App's parts write would not be seen by the screens.
        assertSame(graph.instance<DeviceStore>(), activity.kodein.direct.instance<DeviceStore>())
        assertSame(graph.instance<JobQueue>(), activity.kodein.direct.instance<JobQueue>())
    }
}
