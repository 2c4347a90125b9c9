/*
 * Lets the presenter redraw the permission switches and open the app's system settings page.
 */
package de.ixnora.mifare.ui.dialog

import de.ixnora.mifare.ui.dialog.alert.DialogView
import de.ixnora.mifare.ui.dialog.blepermissions.BlePermissionsModel

interface BluetoothPermissionsDialogView : DialogView {
    fun updatePermissions(blePermissionsModel: BlePermissionsModel)

    fun openAppSettings()
}
