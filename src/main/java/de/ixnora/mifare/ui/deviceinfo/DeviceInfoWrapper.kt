/*
 * Holds one device's display state and derives the values the device info screen reads: a label,
 * usability, whether an update is needed, and icon and name resources. Every derived field is
 * computed once from the constructor values, so a data-class copy with changed fields recomputes
 * them.
 */
package de.ixnora.mifare.ui.deviceinfo

import de.ixnora.android.service.R
import de.ixnora.mifare.device.model.SupportedDeviceType
import de.ixnora.mifare.device.model.isLoqGuardOrPro
import device.model.SerialNumber

public data class DeviceInfoWrapper(
    public val alias: String?,
    public val serialNumber: SerialNumber,
    public val batteryState: BatteryState,
    public val deviceType: SupportedDeviceType,
    public val deviceStatus: DeviceStatus,
    public val firmwareVersion: String,
    public val availableFwVersion: String?,
    public val deviceCoupled: Boolean,
    public val deviceInRange: Boolean,
    public val error: Throwable?,
    public val hasProvisioning: Boolean,
    public val shouldHideProvisioning: Boolean,
) {
    /**
     * Falls back to the serial number's decimal form when no alias is set.
     */
    public val displayAlias: String = alias ?: serialNumber.decimal
    // Loq, Guard and Pro devices are not usable while their battery state is unknown
    public val usable: Boolean =
        !(deviceType.isLoqGuardOrPro() && batteryState == BatteryState.UNKNOWN)
    /**
     * Only an outdated device that is also in range and usable needs an update; for example,
     * FW_OUTDATED while out of range gives false.
     */
    public val updateRequired: Boolean =
        deviceStatus == DeviceStatus.FW_OUTDATED && deviceInRange && usable
    public val inRangeAndUsable: Boolean = deviceInRange && usable
    public val inRangeIcon: Int = if (deviceInRange) {
        R.drawable.ic_on_range_small
    } else {
        R.drawable.ic_not_in_range_small
    }
    /**
     * Unsupported types fall to the else branch and get resource id 0.
     */
    public val deviceTypeIcon: Int = when (deviceType) {
        SupportedDeviceType.ENIQ_BLE_ACM, SupportedDeviceType.ENIQ_BLE_ACM_PR, SupportedDeviceType.ENIQ_BLE_ACM_DR -> R.drawable.ic_detailed_acm
        SupportedDeviceType.ENIQ_BLE_PRO -> R.drawable.ic_pro_details_3d
        SupportedDeviceType.ENIQ_LOQ -> R.drawable.ic_detailed_loq
        SupportedDeviceType.ENIQ_GUARD -> R.drawable.ic_detailed_guard
        else -> 0
    }

    /**
     * This when has no else branch, so adding a SupportedDeviceType value needs a new case here
     * for the code to compile.
     */
    public val deviceTypeName: Int = when (deviceType) {
        SupportedDeviceType.ENIQ_BLE_ACM, SupportedDeviceType.ENIQ_BLE_ACM_PR, SupportedDeviceType.ENIQ_BLE_ACM_DR -> R.string.device_type_eniq_ble_acm
        SupportedDeviceType.ENIQ_BLE_PRO -> R.string.device_type_eniq_ble_pro
        SupportedDeviceType.ENIQ_LOQ -> R.string.device_type_eniq_ble_loq
        SupportedDeviceType.ENIQ_GUARD -> R.string.device_type_eniq_ble_guard
        SupportedDeviceType.UNSUPPORTED -> R.string.device_type_unsupported
    }
}
