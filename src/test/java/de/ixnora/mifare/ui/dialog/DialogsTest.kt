/*
 * Opens each dialog controller on a fresh HomeActivity through a Conductor router, drives its
 * views with clicks, key events and text, and checks the result in AppSettings,
 * DeviceAliasStorage, the Bluetooth adapter or the permission request. show has to run first in
 * each test, because find, click and settings all read the activity it creates. Every click is
 * followed by idle so that Conductor's view changes settle before the assertions. The Rx scheduler
 * hooks set in setUp hold for the whole test and are undone in tearDown.
 */
package de.ixnora.mifare.ui.dialog

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.SeekBar
import android.view.ViewGroup
import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import com.google.android.material.textfield.TextInputLayout
import de.ixnora.android.service.R
import de.ixnora.mifare.AppStart.Companion.readyRadio
import de.ixnora.mifare.service.storage.AppSettings
import de.ixnora.mifare.service.storage.DeviceAliasStorage
import de.ixnora.mifare.ui.HomeActivity
import device.model.SerialNumber
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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

/** The dialogs as the screens push them onto HomeActivity's router. */
@RunWith(RobolectricTestRunner::class)
class DialogsTest {

    private lateinit var activity: HomeActivity
    /**
     * Resolved anew on every read from the current activity's Kodein container, so it only works
     * after show has built the activity.
     */
    private val settings get() = activity.kodein.direct.instance<AppSettings>()

    @Before
    fun setUp() {
        // Rx timers stand still, so the NFC hint the list shows after a second stays away; io work runs at once
        RxJavaPlugins.setComputationSchedulerHandler { TestScheduler() }
        // Trampoline runs io work on the calling thread, so storage writes started by a click are
        // finished by the time click returns.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        readyRadio()
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    private fun show(dialog: Controller) {
        activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The router is attached to the activity's container view with no saved state, and the
        // dialog is pushed onto it.
        Conductor.attachRouter(activity, find<ViewGroup>(R.id.container), null)
                .pushController(RouterTransaction.with(dialog))
        idle()
    }

    /**
     * The !! makes a missing view fail the test at once instead of later on a null.
     */
    private fun <T : View> find(id: Int): T = activity.findViewById<T>(id)!!

    // Frames (Conductor's view changes) run as the clock moves
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun click(id: Int) {
        find<View>(id).performClick()
        idle()
    }

    @Test
    fun permissionsDialogFollowsTheStatesAndItsSwitchesAct() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // Bluetooth off and fine location denied with a rationale to show is the state in which
        // the test expects the location switch to stay clickable.
        shadowOf(adapter).setEnabled(false)
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true)
        show(BluetoothPermissionsDialogController.create())
        val bluetooth = find<CompoundButton>(R.id.bluetooth)
        assertFalse(bluetooth.isChecked)
        assertTrue(find<View>(R.id.locationPermission).isEnabled)

        click(R.id.bluetooth)
        assertTrue(adapter.isEnabled)
        click(R.id.locationPermission)
        // The request is read from the activity's shadow, so this checks only that the permission
        // was asked for, not that it was granted.
        assertTrue(shadowOf(activity).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
    }

    @Test
    fun editNameSavesATrimmedAliasAndRefusesABlankOne() {
        val serial = SerialNumber.fromHex("1122334455")
        show(EditNameDialogController.create(serial))
        val input = find<EditText>(R.id.editDeviceNameInput)

        // Only spaces: after trimming the alias is blank, so saving is refused, the layout shows
        // an error and the dialog stays open.
        input.setText("   ")
        click(R.id.positive)
        assertNotNull(find<TextInputLayout>(R.id.editDeviceNameLayout).error)

        input.setText("  Front door ")
        click(R.id.positive)
        // Surrounding spaces are dropped before storing, so "  Front door " is saved as "Front
        // door".
        assertEquals("Front door", activity.kodein.direct.instance<DeviceAliasStorage>().getAlias(serial))
        // A saved name closes the dialog, so its input view is gone from the activity.
        assertEquals(null, activity.findViewById<View>(R.id.editDeviceNameInput))
    }

    @Test
    fun filterDialogSavesRssiOutdatedAndSort() {
        show(FilterDialogController.create())
        // One left-arrow press moves the RSSI bar down by one key step; saving then gives the -97
        // that the assertion below expects.
        find<SeekBar>(R.id.seekBarRssi).onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT,
                KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT))
        click(R.id.outdated)
        click(R.id.descending)
        click(R.id.positive)

        assertTrue(settings.isFilterActive)
        assertEquals(-97, settings.filterDbm)
        assertTrue(settings.isOutdatedFilterActive)
        assertEquals(AppSettings.SortOption.NAME_DESC, settings.deviceSortOptions)
    }

    @Test
    fun nfcHintDoNotShowAgainSticks() {
        show(NfcHintDialogController.create())
        // The hint starts enabled in fresh settings, so the later false can only come from the
        // checkbox.
        assertTrue(settings.shouldShowNfcHint)
        find<CheckBox>(R.id.doNotShowAgain).isChecked = true
        click(R.id.positive)
        assertFalse(settings.shouldShowNfcHint)
    }
}
