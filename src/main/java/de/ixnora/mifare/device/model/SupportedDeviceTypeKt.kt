/*
 * True only for ENIQ_LOQ, ENIQ_BLE_PRO and ENIQ_GUARD; every other type gives false.
 */
package de.ixnora.mifare.device.model

fun SupportedDeviceType.isLoqGuardOrPro(): Boolean = this == SupportedDeviceType.ENIQ_LOQ
    || this == SupportedDeviceType.ENIQ_BLE_PRO
    || this == SupportedDeviceType.ENIQ_GUARD
