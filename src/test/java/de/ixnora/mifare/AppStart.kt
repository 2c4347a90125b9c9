package de.ixnora.mifare

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.LocationManager
import android.os.Looper
import android.content.Intent
import android.nfc.cardemulation.HostApduService
import android.os.Bundle
import android.os.IMessenger
import android.os.Message
import android.os.Messenger
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.device.session.DeviceSession
import app.device.session.LockStandIn
import common.util.HexFormatter
import de.ixnora.android.device.exception.DeviceSessionNotFoundException
import de.ixnora.android.nfc.hce.CardEmulationService
import de.ixnora.android.service.R
import de.ixnora.mifare.ui.HomeActivity
import device.model.DeviceType
import device.model.SerialNumber
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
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
 * shows after two seconds and writes the window to target/start.png (Robolectric's native graphics);
 * then the lock stand-in wakes at the phone over NFC, and the screen it opens goes to target/start-nfc.png.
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
            server = serveFirmware(Files.createTempDirectory("firmware").toFile())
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

        /**
         * The lock wakes at the phone: its FIRST_ALIVE frame goes through the card emulation service
         * as an NFC reader sends it (the app's AID, its pipe file, then the frame).
         */
        fun tapOverNfc(lock: LockStandIn) {
            val frames = LinkedBlockingQueue<ByteArray>()
            lock.setHost(object : DeviceSession.SessionHost {
                override fun onError(serialNumber: SerialNumber, type: DeviceSession.TransportType) = Unit
                override fun acknowledge(bytes: ByteArray, type: DeviceSession.TransportType) =
                        DeviceSession.AckState.OK.also { frames.add(bytes) }
                override fun findCommand(serialNumber: SerialNumber): DeviceSession.SessionCommand =
                        throw DeviceSessionNotFoundException("none")
            })
            lock.announce()
            val alive = frames.poll(5, TimeUnit.SECONDS)!!
            val service = Messenger(Robolectric.setupService(CardEmulationService::class.java)
                    .onBind(Intent(HostApduService.SERVICE_INTERFACE)))
            val app = RuntimeEnvironment.getApplication()
            val aid = app.getString(R.string.hce_aid)
            val pipe = app.resources.getInteger(R.integer.hce_pipe_file_id)
            listOf("00A40400%02X%s00".format(aid.length / 2, aid),
                    "00A4080006003F1147%02X%02X".format(pipe and 0xFF, pipe shr 8),
                    "00D60000%02X%s".format(alive.size, HexFormatter.toHex(alive))).forEach { apdu ->
                service.send(Message.obtain(null, HostApduService.MSG_COMMAND_APDU).apply {
                    data = Bundle().apply { putByteArray(HostApduService.KEY_DATA, HexFormatter.fromHex(apdu)) }
                    replyTo = Messenger(object : IMessenger.Stub() {
                        override fun send(message: Message) = Unit
                    })
                })
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            }
        }

        /** Texts of the visible TextViews (buttons and toolbar titles included), top to bottom. */
        fun visibleTexts(view: View): List<String> = when {
            !view.isShown -> emptyList()
            view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
            view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
            else -> emptyList()
        }
    }

    private fun show(activity: HomeActivity, title: String, png: String) {
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        val root = activity.window.decorView.rootView
        println("$title: " + visibleTexts(root).joinToString(" | "))
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(png).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Window written to $png")
    }

    @Test
    fun start() {
        readyRadio()
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        show(controller.get(), "Start screen", "target/start.png")
        // OK on the NFC hint a first start shows
        controller.get().findViewById<View>(R.id.positive)?.performClick()
        // The lock stand-in (serial 7E01020304, firmware 3.2.1) wakes at the phone over NFC
        tapOverNfc(LockStandIn(DeviceSession.TransportType.NFC, SerialNumber(byteArrayOf(0x7E, 1, 2, 3, 4)),
                DeviceType.ENIQ_LOQ, 3, 2, 1))
        show(controller.get(), "After the lock's NFC tap", "target/start-nfc.png")
        controller.pause().stop().destroy()
    }
}
