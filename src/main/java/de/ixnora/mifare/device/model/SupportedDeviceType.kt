/*
 * Maps each supported lock type onto the shared DeviceType, with UNSUPPORTED wrapping none.
 * getCode turns the wrapped type's code into a byte and formats it as hex, giving null for
 * UNSUPPORTED.
 */
package de.ixnora.mifare.device.model

import device.model.DeviceType
import common.util.HexFormatter

enum class SupportedDeviceType(private val internalType: DeviceType?) {
    ENIQ_LOQ(DeviceType.ENIQ_LOQ),
    ENIQ_GUARD(DeviceType.ENIQ_GUARD),
    ENIQ_BLE_PRO(DeviceType.ENIQ_BLE_PRO),
    ENIQ_BLE_ACM(DeviceType.ENiQ_BLE_ACM),
    ENIQ_BLE_ACM_PR(DeviceType.ENiQ_BLE_ACM_PR),
    ENIQ_BLE_ACM_DR(DeviceType.ENiQ_BLE_DESKREADER),
    UNSUPPORTED(null);

    fun getCode(): String? = internalType?.code?.toByte()?.let(HexFormatter::toHex)
}
