/*
 * Shows the details and firmware state of one device and passes user actions on to a
 * DeviceDetailsPresenter. The Factory puts a serial number into a Bundle, and createPresenter
 * reads it back to build the presenter. onCreateView inflates the binding and wires each control
 * to a presenter call. The show* methods implement DeviceDetailsView and update the bound widgets.
 * showDevice first resets shared widgets and then branches on DeviceStatus, and connectingAnimator
 * is the state that lasts between renders.
 */
package de.ixnora.mifare.ui.devicedetails

import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import de.ixnora.android.service.R
import de.ixnora.mifare.databinding.ScreenDeviceDetailsBinding
import de.ixnora.mifare.ui.viewbinding.controllerBinding
import de.ixnora.mifare.ui.deviceinfo.BatteryState
import de.ixnora.mifare.ui.deviceinfo.DeviceInfoWrapper
import de.ixnora.mifare.ui.deviceinfo.DeviceStatus
import de.ixnora.mifare.ui.deviceinfo.JobInfo
import de.ixnora.mifare.ui.extensions.createRotationAnimator
import de.ixnora.mifare.ui.extensions.findMenuItem
import de.ixnora.mifare.ui.extensions.setCompoundDrawablesWithIntrinsic
import de.ixnora.mifare.ui.extensions.setOnClickHandler
import de.ixnora.mifare.ui.extensions.setVisible
import de.ixnora.mifare.ui.extensions.showSnackbarResWithDuration
import de.ixnora.mifare.ui.mvp.BaseMvpController
import device.model.SerialNumber
import javax.net.ssl.SSLHandshakeException
import timber.log.Timber

/**
 * The controller is its own view, so the args Bundle must hold a SerialNumber under deviceInfoKey
 * before createPresenter runs.
 */
class DeviceDetailsFragment(args: Bundle) : BaseMvpController<DeviceDetailsView, DeviceDetailsPresenter>(args), DeviceDetailsView {

    companion object Factory {

        private const val deviceInfoKey = "DEVICE_INFO_KEY"

        /**
         * Builds the args Bundle with the serial number under deviceInfoKey; createPresenter
         * depends on this key.
         */
        fun create(serialNumber: SerialNumber) = Bundle().apply { putParcelable(deviceInfoKey, serialNumber) }.let { DeviceDetailsFragment(it) }

    }

    /**
     * bindingHolder.binding is only usable after inflate has run in onCreateView, so every show*
     * method assumes the view exists.
     */
    private val bindingHolder by controllerBinding(ScreenDeviceDetailsBinding::class.java)

    /**
     * Holds the spinning connecting-icon animation while the status is FETCHING, so a later render
     * or view destruction can end it instead of leaving it running.
     */
    private var connectingAnimator: Animator? = null

    /**
     * The !! throws a NullPointerException if the Bundle lacks the key, for example when the
     * controller is built without create.
     */
    override fun createPresenter(): DeviceDetailsPresenter = DeviceDetailsPresenter(args.getParcelable(deviceInfoKey)!!)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): CoordinatorLayout {
        val binding = bindingHolder.inflate(inflater, container)
        with(binding) {
            toolbar.setNavigationOnClickListener { presenter.popScreen() }
            editDeviceName.setOnClickHandler { presenter.showEditNameDialog() }
            // The retry button and pull-to-refresh on the next line both call
            // observeFetchFailures.
            retryConnect.setOnClickHandler { presenter.observeFetchFailures() }
            // The firmware update button calls onBatteryCheck, so the battery check runs before
            // any update step.
            firmwareUpdate.setOnClickHandler { presenter.onBatteryCheck() }
            deviceRefresh.setOnRefreshListener { presenter.observeFetchFailures() }
            startProvisioning.setOnClickHandler { presenter.resendDeviceState() }
        }
        return binding.root
    }

    /**
     * Returns this because the controller implements DeviceDetailsView itself.
     */
    override fun createView(): DeviceDetailsFragment = this

    override fun onDestroyView(view: View) {
        // Ends the animation before the view is torn down and clears the reference, so a later
        // FETCHING render creates a fresh animator.
        connectingAnimator?.end()
        connectingAnimator = null
        super.onDestroyView(view)
    }

    override fun showDeviceName(name: String?) {
        bindingHolder.binding.apply {
            // Null or blank names are ignored and the current text stays; for example "  " keeps
            // the alias set by showDevice.
            if (!name.isNullOrBlank()) deviceName.text = name
        }
    }

    override fun showDevice(device: DeviceInfoWrapper) {
        val binding = bindingHolder.binding
        binding.apply {
            // The accent line starts grey on every render; the up-to-date, outdated and failure
            // branches recolour it, while FETCHING keeps grey.
            accentLine.setBackgroundColor(ResourcesCompat.getColor(root.resources, R.color.colorAccentGrey, null))
            rangeIcon.setImageResource(device.inRangeIcon)
            deviceTypeImage.setImageResource(device.deviceTypeIcon)
            deviceName.text = device.displayAlias
            deviceType.setText(device.deviceTypeName)
            // When the battery state is known, " |" is appended as a separator before the battery
            // icon drawn at the end; for example decimal 12345 becomes "12345 |" plus the icon.
            deviceSerialNumber.text = buildString {
                append(device.serialNumber.decimal)
                if (device.batteryState != BatteryState.UNKNOWN) {
                    append(' ')
                    append('|')
                }
            }
            deviceSerialNumber.setCompoundDrawablesWithIntrinsic(end = device.batteryState.icon)
            // An empty firmware version sets the title to null, which clears any text left from an
            // earlier render.
            firmwareTitle.text = when {
                device.firmwareVersion.isNotEmpty() -> root.resources.getString(R.string.device_details_firmware_version, device.firmwareVersion)
                else -> null
            }
            // Resets widgets that only some statuses change, so a previous status does not leak
            // into this render. The update button is enabled from updateRequired here, but the
            // failure branch disables it again.
            retryConnect.setVisible(false)
            firmwareUpdate.isEnabled = device.updateRequired
            startProvisioning.setVisible(false)
            connectingAnimator?.end()
            when (device.deviceStatus) {
                DeviceStatus.FETCHING -> {
                    firmwareUpdate.visibility = View.INVISIBLE
                    connectingAnimator?.end()
                    // createRotationAnimator may return null; then nothing starts and
                    // connectingAnimator stays null.
                    connectingAnimator = iconConnecting.createRotationAnimator()?.also(Animator::start)
                    connectingGroup.setVisible(true)
                    connectingTitle.text = getStringResource(R.string.device_details_checking_fw_status)
                }
                DeviceStatus.FW_UP_TO_DATE, DeviceStatus.FW_UP_TO_DATE_PROVISIONING_REQUIRED -> {
                    connectingGroup.setVisible(false)
                    firmwareInfoGroup.setVisible(true)
                    firmwareUpdate.setVisible(false)
                    accentLine.setBackgroundColor(ResourcesCompat.getColor(root.resources, R.color.colorAccentGreen, null))
                    firmwareInfoTitle.setTextColor(ResourcesCompat.getColor(root.resources, R.color.colorAccentGreen, null))
                    firmwareInfoIcon.setImageResource(R.drawable.ic_firmware_up_to_date)
                    firmwareInfoTitle.text = getStringResource(R.string.device_details_fw_info_title_uptodate)
                    firmwareInfoSubtitle.text = getStringResource(R.string.device_details_fw_info_subtitle_uptodate)
                    // There are three provisioning cases. Without provisioning, both the button
                    // and the toolbar item are hidden. With shouldHideProvisioning, only the
                    // toolbar item shows. Otherwise the button shows only when inRangeAndUsable is
                    // true, and the toolbar item is hidden.
                    when {
                        !device.hasProvisioning -> {
                            startProvisioning.setVisible(false);
                            toolbar.findMenuItem(R.id.action_start_provisioning)?.setVisible(false);
                        }
                        device.shouldHideProvisioning -> {
                            startProvisioning.setVisible(false);
                            toolbar.findMenuItem(R.id.action_start_provisioning)?.setVisible(true);
                        }
                        else -> {
                            toolbar.findMenuItem(R.id.action_start_provisioning)?.setVisible(false);
                            startProvisioning.setVisible(device.inRangeAndUsable);
                        }
                    }

                }
                // An outdated firmware shows the update button and names the available version in
                // the subtitle.
                DeviceStatus.FW_OUTDATED -> {
                    connectingGroup.setVisible(false)
                    firmwareInfoGroup.setVisible(true)
                    firmwareUpdate.setVisible(true)
                    accentLine.setBackgroundColor(ResourcesCompat.getColor(root.resources, R.color.colorAccent, null))
                    firmwareInfoTitle.setTextColor(ResourcesCompat.getColor(root.resources, R.color.colorAccent, null))
                    firmwareInfoIcon.setImageResource(R.drawable.ic_update_available)
                    firmwareInfoTitle.text = root.resources.getString(R.string.device_details_update_available)
                    firmwareInfoSubtitle.text = root.resources.getString(R.string.device_details_fw_info_subtitle_outdated, device.availableFwVersion)
                }
                DeviceStatus.DEVICE_LOST, DeviceStatus.FAILED_ON_SERVER -> {
                    connectingGroup.setVisible(false)
                    firmwareInfoGroup.setVisible(true)
                    // Retry is offered only for a server failure, not when the device is out of
                    // range.
                    retryConnect.setVisible(device.deviceStatus == DeviceStatus.FAILED_ON_SERVER)
                    firmwareUpdate.visibility = View.VISIBLE
                    Timber.d("setDevice - view?.firmwareUpdate?.isEnabled = false")
                    // In both failure states the update button is visible but disabled, overriding
                    // the updateRequired value set above.
                    firmwareUpdate.isEnabled = false
                    accentLine.setBackgroundColor(ResourcesCompat.getColor(root.resources, R.color.colorAccent, null))
                    firmwareInfoTitle.setTextColor(ResourcesCompat.getColor(root.resources, R.color.colorAccent, null))
                    firmwareInfoIcon.setImageResource(R.drawable.ic_firmware_outdated)
                    // Only DEVICE_LOST and FAILED_ON_SERVER reach this branch, so the else arms of
                    // these inner when expressions are never taken.
                    firmwareInfoTitle.text = getStringResource(when (device.deviceStatus) {
                        DeviceStatus.DEVICE_LOST -> R.string.device_details_fail_out_of_range
                        DeviceStatus.FAILED_ON_SERVER -> R.string.device_details_fail_server_fault
                        else -> 0
                    })
                    firmwareInfoSubtitle.text = getStringResource(when (device.deviceStatus) {
                        // For an out-of-range device, the subtitle depends on whether it is
                        // coupled.
                        DeviceStatus.DEVICE_LOST -> when {
                            device.deviceCoupled -> R.string.device_details_fail_out_of_range_disclaimer
                            else -> R.string.device_details_fail_out_of_range_disclaimer_uncoupled
                        }
                        DeviceStatus.FAILED_ON_SERVER -> {
                            // The chain walk compares exact classes, so only an
                            // SSLHandshakeException itself matches, not a subclass. For example,
                            // an IOException caused by an SSLHandshakeException stops at the cause
                            // and selects the SSL disclaimer. A chain with no match ends at null,
                            // which selects the generic server disclaimer.
                            var throwable = device.error
                            var sslError: SSLHandshakeException? = null
                            if (throwable != null) {
                                // Walk the cause chain looking for an SSL handshake failure
                                while (throwable?.javaClass != SSLHandshakeException::class.java && throwable != null) throwable = throwable.cause
                                sslError = when {
                                    throwable?.javaClass == SSLHandshakeException::class.java -> throwable as SSLHandshakeException?
                                    else -> null
                                }
                            }
                            if (sslError != null) R.string.device_details_ssl_fault_disclaimer else R.string.device_details_fail_server_fault_disclaimer
                        }
                        else -> 0
                    })
                }
                else -> {
                }
            }
        }
    }

    /**
     * Shows the list's toString as the text; an empty list clears it. A click hides the view, and
     * nothing here makes it visible again.
     */
    override fun showDeviceList(jobs: List<JobInfo>) {
        bindingHolder.binding.apply {
            currentJobsInfo.setOnClickHandler { currentJobsInfo.setVisible(false) }
            currentJobsInfo.text = when {
                jobs.isNotEmpty() -> "$jobs"
                else -> null
            }
        }
    }

    override fun showCriticalWarning() {
        bindingHolder.binding.apply {
            // Shows a low-battery snackbar on the root layout.
            root.showSnackbarResWithDuration(R.string.snack_battery_low)
        }
    }

    /**
     * Replaces the header with a scan-error state and hides the serial number, the edit button and
     * the firmware title. showDevice later sets their contents but not their visibility, so they
     * stay hidden.
     */
    override fun showLoadError() {
        bindingHolder.binding.apply {
            connectingGroup.setVisible(false)
            firmwareInfoGroup.setVisible(true)
            firmwareInfoTitle.setTextColor(ResourcesCompat.getColor(root.resources, R.color.colorAccent, null))
            with(firmwareInfoIcon) { setImageResource(R.drawable.ic_firmware_outdated) }
            firmwareInfoTitle.text = getStringResource(R.string.device_details_fail_out_of_range)
            deviceTypeImage.setImageResource(R.drawable.device_couple_error)
            deviceName.setText(R.string.device_details_scan_error)
            deviceSerialNumber.setVisible(false)
            editDeviceName.setVisible(false)
            firmwareTitle.setVisible(false)
        }
    }

    override fun showRefreshed() {
        // Stops the swipe-refresh spinner that the deviceRefresh listener started.
        bindingHolder.binding.apply { deviceRefresh.isRefreshing = false }
    }

    override fun showFirmwareUpdateHint() {
        // Only disables the update button; the next showDevice sets it again from updateRequired.
        bindingHolder.binding.apply { firmwareUpdate.isEnabled = false }
    }
}
