/*
 * Renders the firmware update progress screen and serves as the FirmwareUpdateView for a
 * FirmwareUpdatePresenter. The presenter is built from the serial number that create stores in the
 * arguments bundle. It then pushes phase changes into the show methods, which switch between the
 * progress and success groups and change the subtitle. The toolbar stop item cancels the update,
 * and the navigation icon pops the screen. A rotation animation on the syncing icon runs from view
 * creation until the view is destroyed.
 */
package de.ixnora.mifare.ui.firmwareupdate

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import de.ixnora.android.service.R
import de.ixnora.mifare.databinding.ScreenUpdateInProgressBinding
import device.model.SerialNumber
import de.ixnora.mifare.ui.viewbinding.ViewBindingHolder
import de.ixnora.mifare.ui.viewbinding.controllerBinding
import de.ixnora.mifare.ui.deviceinfo.BatteryState
import de.ixnora.mifare.ui.deviceinfo.DeviceInfoWrapper
import de.ixnora.mifare.ui.extensions.createRotationAnimator
import de.ixnora.mifare.ui.extensions.findMenuItem
import de.ixnora.mifare.ui.extensions.setCompoundDrawablesWithIntrinsic
import de.ixnora.mifare.ui.extensions.setMenuItemClickListener
import de.ixnora.mifare.ui.extensions.setOnClickHandler
import de.ixnora.mifare.ui.extensions.setVisible
import de.ixnora.mifare.ui.mvp.BaseMvpController

class FirmwareUpdateProgressController(bundle: Bundle? = null) :
    BaseMvpController<FirmwareUpdateView, FirmwareUpdatePresenter>(bundle),
    FirmwareUpdateView {

    /**
     * The binding is inflated in onCreateView, and every show method reads it, so those methods
     * rely on an existing view.
     */
    private val bindingHolder: ViewBindingHolder<ScreenUpdateInProgressBinding>
            by controllerBinding(ScreenUpdateInProgressBinding::class.java)

    /**
     * Kept so onDestroyView can stop it; it is null whenever no view exists.
     */
    private var syncingAnimator: ObjectAnimator? = null

    /**
     * The controller implements FirmwareUpdateView itself, so it returns itself.
     */
    override fun createView(): FirmwareUpdateProgressController {
        return this
    }

    override fun createPresenter(): FirmwareUpdatePresenter {
        // Throws IllegalArgumentException if the controller was built without create, because then
        // the key is missing.
        val serialNumber: SerialNumber = requireNotNull(args.getParcelable(DEVICE_INFO_ARG_KEY))
        return FirmwareUpdatePresenter(serialNumber)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): CoordinatorLayout {
        val binding = bindingHolder.inflate(inflater, container)
        val view = binding.toolbar
        view.setTitle(view.resources?.getString(R.string.device_update_toolbar))
        view.setNavigationOnClickListener { v -> onNavigationClicked(v) }
        view.inflateMenu(R.menu.update_details_menu)
        // The stop item asks the presenter to cancel; the screen leaves only when the stream later
        // reports the outcome.
        view.setMenuItemClickListener(R.id.action_stop) {
            presenter.cancelUpdate()
        }
        // The animator is started first and then stored, so onDestroyView can end it.
        syncingAnimator = binding.syncingIcon.createRotationAnimator().also(ObjectAnimator::start)
        return binding.root
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        // The animator is ended before the reference is cleared so it does not keep running
        // against a destroyed view.
        syncingAnimator?.end()
        syncingAnimator = null
    }

    private fun onNavigationClicked(view: View?) {
        // The navigation icon only pops this screen and does not cancel the update.
        presenter.popScreen()
    }

    override fun showDeviceInfo(device: DeviceInfoWrapper) =
        with(bindingHolder.binding) {
            // A null alias shows as an empty name.
            deviceName.text = device.alias ?: ""
            deviceTypeImage.setImageResource(device.deviceTypeIcon)
            deviceTypeTitle.setText(device.deviceTypeName)
            // For example, decimal 12345 with a known battery shows "12345 |" followed by the
            // battery icon; UNKNOWN shows just "12345". The end drawable is set from
            // batteryState.icon in both cases.
            deviceSerialNumberTitle.text =
                device.serialNumber.decimal + if (device.batteryState != BatteryState.UNKNOWN) " |" else ""
            deviceSerialNumberTitle.setCompoundDrawablesWithIntrinsic(
                end = device.batteryState.icon
            )
            firmwareTitle.text = root.resources.getString(
                R.string.device_details_firmware_version,
                device.firmwareVersion,
            )
        }

    override fun showProgress(progress: Int) {
        with(bindingHolder.binding) {
            // The same value feeds the toolbar bar and the status string; for example, 42 sets the
            // bar to 42 and formats the subtitle with 42.
            toolbarprogress.progress = progress
            successGroup.setVisible(false)
            progressGroup.setVisible(true)
            firmwareSubtitle.text =
                resources?.getString(R.string.device_update_progress_status, progress)
        }
    }

    override fun showProvisioning() {
        with(bindingHolder.binding) {
            successGroup.setVisible(false)
            // This method does not touch the toolbar progress bar, so it keeps its last
            // percentage; showConnecting and showRetry behave the same way.
            progressGroup.setVisible(true)
            firmwareSubtitle.text =
                resources?.getString(R.string.fw_update_progress_provisioning)
        }
    }

    override fun showSuccess(firmwareVersion: String, wasProvisioned: Boolean) {
        with(bindingHolder.binding) {
            successGroup.setVisible(true)
            // The done handler is attached only when success is shown.
            done.setOnClickHandler { presenter.onDoneClicked() }
            progressGroup.setVisible(false)
            toolbarprogress.setVisible(false)
            // The stop item is hidden so a finished update cannot be cancelled.
            toolbar.findMenuItem(R.id.action_stop)?.isVisible = false
            // The hint is shown only for a plain firmware update, not after provisioning.
            firmwareSuccessHintSubtitle.setVisible(!wasProvisioned)
            // The provisioned case ignores firmwareVersion; otherwise the version is formatted
            // into the updated message.
            firmwareSuccessSubtitle.text = if (wasProvisioned) {
                root.resources.getString(
                    R.string.provisioning_succeed,
                )
            } else {
                root.resources.getString(
                    R.string.event_fw_updated,
                    firmwareVersion,
                )
            }
        }
    }

    override fun showConnecting() {
        with(bindingHolder.binding) {
            successGroup.setVisible(false)
            progressGroup.setVisible(true)
            firmwareSubtitle.text =
                resources?.getString(R.string.device_details_connecting)
        }
    }

    override fun showRetry() {
        with(bindingHolder.binding) {
            successGroup.setVisible(false)
            progressGroup.setVisible(true)
            firmwareSubtitle.text = resources?.getString(R.string.device_details_retry)
        }
    }

    companion object {

        /**
         * The same key is used by create to write the serial and by createPresenter to read it.
         */
        private const val DEVICE_INFO_ARG_KEY = "DEVICE_INFO_KEY"

        fun create(serialNumber: SerialNumber): FirmwareUpdateProgressController =
            FirmwareUpdateProgressController(Bundle().apply {
                putParcelable(DEVICE_INFO_ARG_KEY, serialNumber)
            })
    }
}
