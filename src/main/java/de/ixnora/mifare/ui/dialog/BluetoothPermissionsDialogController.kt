/*
 * Shows an alert dialog whose custom content holds three switches, for location services, location
 * permission and Bluetooth, and keeps them in step with a presenter. onCreateView inflates the
 * switch layout into the base dialog's container and wires the settings hint, and each onAttach
 * asks the presenter to re-read location state. The presenter pushes every new BlePermissionsModel
 * through updatePermissions, and user toggles flow back as presenter calls. The controller returns
 * itself as its view, so presenter callbacks land on this same object.
 */
package de.ixnora.mifare.ui.dialog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import de.ixnora.android.service.R
import de.ixnora.mifare.databinding.ScreenBleConnectionStatusBinding
import de.ixnora.mifare.ui.viewbinding.controllerBinding
import de.ixnora.mifare.ui.dialog.alert.AlertDialogController
import de.ixnora.mifare.ui.dialog.blepermissions.BlePermissionsModel
import de.ixnora.mifare.ui.extensions.fromResId
import de.ixnora.mifare.ui.extensions.setCompoundDrawablesWithIntrinsic
import de.ixnora.mifare.ui.extensions.setOnClickHandler
import de.ixnora.mifare.ui.extensions.setVisible

internal class BluetoothPermissionsDialogController(args: Bundle) : AlertDialogController<BluetoothPermissionsDialogView, BluetoothPermissionsDialogPresenter>(args), BluetoothPermissionsDialogView {

    companion object {
        /**
         * Builds the dialog through the alert factory with a fixed title and a single OK button;
         * the constructor reference lets the factory instantiate this controller from its Bundle.
         */
        fun create() = AlertDialogController.Factory.create(
                title = fromResId(R.string.permission_error_title),
                positiveBtn = fromResId(R.string.ok_dialog_button),
                creator = ::BluetoothPermissionsDialogController
        )
    }

    /**
     * Holds the switch layout's binding apart from the base dialog's bindingHolder; it is inflated
     * in onCreateView, so binding is read only after that.
     */
    private val localBindingHolder by controllerBinding<ScreenBleConnectionStatusBinding>()

    /**
     * Redraws all three switches from one model; each block swaps the success or failure icon,
     * sets checked, activated and enabled state, then reattaches the listener.
     */
    override fun updatePermissions(blePermissionsModel: BlePermissionsModel) = localBindingHolder.binding.run {
        location.setCompoundDrawablesWithIntrinsic(start = if (blePermissionsModel.locationOn) R.drawable.ic_permission_success else R.drawable.ic_permission_failed)
        // Detaching first stops the programmatic isChecked change below from firing the old
        // listener and calling the presenter as if the user had toggled.
        location.setOnCheckedChangeListener(null)
        location.isChecked = blePermissionsModel.locationOn
        location.isActivated = blePermissionsModel.locationEnabled
        location.isEnabled = blePermissionsModel.locationEnabled
        // The presenter methods act only on true, so unchecking a switch has no effect beyond the
        // redraw.
        location.setOnCheckedChangeListener { _, isChecked -> presenter.checkLocationSettings(isChecked) }

        locationPermission.setCompoundDrawablesWithIntrinsic(start = if (blePermissionsModel.permissionGranted) R.drawable.ic_permission_success else R.drawable.ic_permission_failed)
        locationPermission.setOnCheckedChangeListener(null)
        locationPermission.isChecked = blePermissionsModel.permissionGranted
        locationPermission.isActivated = blePermissionsModel.permissionEnabled
        locationPermission.isEnabled = blePermissionsModel.permissionEnabled
        locationPermission.setOnCheckedChangeListener { _, isChecked -> presenter.requestLocationPermission(isChecked) }

        bluetooth.setCompoundDrawablesWithIntrinsic(start = if (blePermissionsModel.bleOn) R.drawable.ic_permission_success else R.drawable.ic_permission_failed)
        bluetooth.setOnCheckedChangeListener(null)
        bluetooth.isActivated = blePermissionsModel.bluetoothEnabled
        bluetooth.isEnabled = blePermissionsModel.bluetoothEnabled
        bluetooth.isChecked = blePermissionsModel.bleOn
        bluetooth.setOnCheckedChangeListener { _, isChecked -> presenter.enableBluetooth(isChecked) }

        permissionDontAsk.setVisible(blePermissionsModel.showDontAskHint)
    }

    override fun openAppSettings() {
        // Launches nothing unless the controller currently has a view, so a late click after
        // detach is dropped.
        if (view != null) {
            Intent().apply {
                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                // Targets this app's own details page by building a package URI from the host
                // activity's package name.
                data = Uri.fromParts("package", activity?.packageName, null)
            }.also(::startActivity)
        }
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // Every attach triggers a fresh location read, so the switches reflect any change made
        // while the dialog was away.
        presenter.refreshLocationState()
    }

    /**
     * Lets the base class build the dialog frame first, then adds the inflated switch layout into
     * its customViewContainer.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): FrameLayout = super.onCreateView(inflater, container).also { contentView ->
        bindingHolder.binding.customViewContainer.addView(localBindingHolder.inflate(inflater, container).root)
        localBindingHolder.binding.run {
            permissionDontAsk.text = TextUtils.concat(contentView.resources.getString(R.string.permission_error_dont_ask),
                    SpannableString(contentView.resources.getString(R.string.permission_error_dont_ask_highlighted)).apply {
                        // Colors the whole highlighted part, from 0 to its length, so only the
                        // appended phrase stands out from the plain prefix.
                        setSpan(ForegroundColorSpan(contentView.resources.getColor(R.color.colorAccentGreen)), 0, length, SPAN_EXCLUSIVE_EXCLUSIVE)
                    })
            permissionDontAsk.setOnClickHandler { presenter.onOpenSettingsClicked() }
            // Starts every switch activated until the first model arrives and sets the real
            // values.
            location.isActivated = true
            locationPermission.isActivated = true
            bluetooth.isActivated = true
        }
    }

    override fun createPresenter() = BluetoothPermissionsDialogPresenter()

    override fun createView() = this

}
