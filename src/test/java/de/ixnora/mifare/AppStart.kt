package de.ixnora.mifare

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.ixnora.mifare.ui.HomeActivity
import java.io.File
import java.nio.file.Files
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import standin.firmware.FirmwareServer

/**
 * The app's start (README "Start"): App and HomeActivity under Robolectric (the Android host), the
 * firmware server stand-in on this machine, Bluetooth and location on. Prints the texts the screen
 * shows after two seconds and writes the window to target/start.png (Robolectric's native graphics).
 * Run with `mvn -B test -Dtest=AppStart`; its name keeps it out of the test suite.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    companion object {
        private lateinit var server: FirmwareServer

        /** The firmware server stand-in on an empty folder, before App starts: the app reads its URL from system properties. */
        @JvmStatic @BeforeClass
        fun startFirmwareServer() {
            server = FirmwareServer(Files.createTempDirectory("firmware").toFile(), 0).start()
            System.setProperty("firmware.server.url", server.url())
            System.setProperty("key.verify.url", server.url() + "keys/verify")
        }

        @JvmStatic @AfterClass
        fun stopFirmwareServer() = server.stop()

        /**
         * A phone with Bluetooth and location on and the permissions granted. Frames run only as the
         * clock is moved (the scan icon's animation repeats for ever).
         */
        fun readyRadio(app: Application = RuntimeEnvironment.getApplication()) {
            ShadowChoreographer.setPaused(true)
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
            val location = app.getSystemService(LocationManager::class.java)
            shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        }

        /** Texts of the visible TextViews (buttons and toolbar titles included), top to bottom. */
        fun visibleTexts(view: View): List<String> = when {
            !view.isShown -> emptyList()
            view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
            view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
            else -> emptyList()
        }
    }

    @Test
    fun start() {
        readyRadio()
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(50)
        }
        val root = controller.get().window.decorView.rootView
        println("Screen: " + visibleTexts(root).joinToString(" | "))
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Window written to target/start.png")
        controller.pause().stop().destroy()
    }
}
