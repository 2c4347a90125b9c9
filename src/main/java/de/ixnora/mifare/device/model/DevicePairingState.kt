/*
 * Derives a device's pairing state from its object id alone, with two reserved 4-byte ids standing
 * for an unpaired device.
 */
package de.ixnora.mifare.device.model

import java.util.Arrays

enum class DevicePairingState {
    PAIRED,
    VIRGIN;

    companion object {
        private val BLE_VIRGIN_OBJECT_ID: ByteArray = byteArrayOf(0x00, 0x00, 0x00, 0x00)
        private val VIRGIN_OBJECT_ID: ByteArray = byteArrayOf(0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte())

        // an all-zero or all-0xFF object id marks a device that is not paired
        private fun isVirginObjectId(objectId: ByteArray): Boolean {
            return Arrays.equals(objectId, VIRGIN_OBJECT_ID) || Arrays.equals(objectId, BLE_VIRGIN_OBJECT_ID)
        }

        fun fromObjectId(deviceObjectId: ByteArray): DevicePairingState {
            // Arrays.equals also compares length, so an id of any other length, empty included,
            // counts as PAIRED.
            return if (isVirginObjectId(deviceObjectId)) VIRGIN else PAIRED
        }
    }
}
