/*
 * Shows the screen for a device whose firmware update or provisioning failed. The companion
 * factories put the serial number and an optional provisioning flag into the args Bundle.
 * createPresenter reads both back to build the presenter, and showDevice reads the flag again to
 * pick the subtitle and decide whether retry is offered. onCreateView inflates the binding and
 * sends toolbar navigation and the retry button to the presenter, which later calls showDevice
 * with the device details.
 */
package de.ixnora.mifare.ui.firmware.failed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import de.ixnora.android.service.R
import de.ixnora.mifare.databinding.ScreenFwUpdateFailedBinding
import de.ixnora.mifare.ui.viewbinding.controllerBinding
import de.ixnora.mifare.ui.extensions.setCompoundDrawablesWithIntrinsic
import de.ixnora.mifare.ui.extensions.setOnClickHandler
import de.ixnora.mifare.ui.extensions.setVisible
import de.ixnora.mifare.ui.mvp.BaseMvpController
import de.ixnora.mifare.ui.deviceinfo.DeviceInfoWrapper
import device.model.SerialNumber

class FwUpdateFailedFragment(
        args: Bundle? = null
): BaseMvpController<FwUpdateFailedView, FwUpdateFailedPresenter>(args), FwUpdateFailedView {

    companion object {
        private const val DEVICE_INFO_KEY = "DEVICE_INFO_KEY"
        private const val PROVISION_FAILED_KEY = "PROVISION_FAILED"

        /**
         * Builds the ordinary update-failure screen; no provisioning flag is stored, so it reads
         * back as false.
         */
        fun newInstance(serialNumber: SerialNumber): FwUpdateFailedFragment {
            val args = Bundle()
            args.putParcelable(DEVICE_INFO_KEY, serialNumber)
            return FwUpdateFailedFragment(args)
        }

        fun newProvisioningFailedInstance(serialNumber: SerialNumber): FwUpdateFailedFragment {
            val args = Bundle()
            args.putParcelable(DEVICE_INFO_KEY, serialNumber)
            args.putBoolean(PROVISION_FAILED_KEY, true)
            return FwUpdateFailedFragment(args)
        }
    }

    /**
     * The controller is its own view, so the presenter's showDevice calls land on this class.
     */
    override fun createView() = this

    override fun showDevice(device: DeviceInfoWrapper) = with (bindingHolder.binding) {
        // A null alias is shown as an empty name.
        deviceName.text = device.alias ?: ""
        deviceTypeImage.setImageResource(device.deviceTypeIcon)
        val provisioningFailed = args.getBoolean(PROVISION_FAILED_KEY, false)
        // After a provisioning failure only dismissal remains, so retry is hidden.
        tryAgain.setVisible(!provisioningFailed)
        firmwareSubtitle.text = if (provisioningFailed) {
                root.resources.getString(R.string.provisioning_failed)
            } else {
                root.resources.getString(R.string.event_fw_failed, device.firmwareVersion)
            }
        deviceTypeTitle.setText(device.deviceTypeName)
        deviceSerialNumberTitle.text = device.serialNumber.decimal
        // The battery state icon is drawn at the end of the serial number text.
        deviceSerialNumberTitle.setCompoundDrawablesWithIntrinsic(end = device.batteryState.icon)
    }

    override fun createPresenter(): FwUpdateFailedPresenter {
        // Throws IllegalArgumentException when the args hold no serial number under the key.
        val serialNumber = requireNotNull(args.getParcelable<SerialNumber>(DEVICE_INFO_KEY))
        val provisionFailed = args.getBoolean(PROVISION_FAILED_KEY)
        return FwUpdateFailedPresenter(serialNumber, provisionFailed)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): CoordinatorLayout {
        val binding = bindingHolder.inflate(inflater, container).apply {
            toolbar.setNavigationOnClickListener { presenter.dismiss() }
            tryAgain.setOnClickHandler { presenter.retryUpdate() }
        }
        return binding.root
    }

    private val bindingHolder by controllerBinding(ScreenFwUpdateFailedBinding::class.java)
}
