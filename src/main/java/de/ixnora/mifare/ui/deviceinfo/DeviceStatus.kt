/*
 * Possible device states; only FW_OUTDATED feeds the update-required check in DeviceInfoWrapper.
 */
package de.ixnora.mifare.ui.deviceinfo

public enum class DeviceStatus {
    FETCHING,
    FW_UP_TO_DATE,
    FW_UP_TO_DATE_PROVISIONING_REQUIRED,
    FW_OUTDATED,
    DEVICE_LOST,
    FAILED_ON_SERVER,
}
