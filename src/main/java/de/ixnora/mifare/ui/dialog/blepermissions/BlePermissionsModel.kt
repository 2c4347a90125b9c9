/*
 * Immutable holder of seven Bluetooth, location and permission flags, including whether the
 * don't-ask hint shows.
 */
package de.ixnora.mifare.ui.dialog.blepermissions

data class BlePermissionsModel(

    val bleOn: Boolean,
    val bluetoothEnabled: Boolean,
    val locationOn: Boolean,
    val permissionGranted: Boolean,
    val locationEnabled: Boolean,
    val permissionEnabled: Boolean,
    val showDontAskHint: Boolean

)
