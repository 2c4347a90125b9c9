package de.ixnora.mifare.device.update

import de.ixnora.mifare.device.model.ScannedDevice
import java.util.UUID
import app.firmware.update.model.DeviceFirmwareInfo
import app.firmware.update.model.SerialNumber as RawSerialNumber

data class Device(
    val scannedData: ScannedDevice,
    val state: UpdateState
) {

    // Devices are identified by their scanned data only; the state is ignored.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Device

        if (scannedData != other.scannedData) return false

        return true
    }

    /**
     * A device without a known revision is reported as revision 0.
     */
    fun toPacket(): DeviceFirmwareInfo = DeviceFirmwareInfo(
        serialNumber = RawSerialNumber(scannedData.serialNumber.bytes),
        currentFirmwareRevision = scannedData.firmwareRevision ?: 0
    )

    /**
     * Returns a copy in a new update session with a fresh random sessionId, or null when there is
     * nothing to install. For example, Idle with an available update starts a session with that
     * version. Updating whose phase is Completed gives null.
     */
    fun startNewSession(): Device? {
        val version = when (val state = state) {
            is UpdateState.Idle -> state.availableUpdate
            is UpdateState.Updating -> state.version.takeUnless {
                state.updateState is UpdateState.Updating.UpdatePhase.Completed
            }
            else -> null
        }

        return when (version) {
            null -> null
            else -> copy(
                state = UpdateState.Updating(
                    version = version,
                    notifUid = UUID.randomUUID().toString(),
                    serialNumber = scannedData.serialNumber,
                    facilityType = scannedData.facilityType,
                    updateState = UpdateState.Updating.UpdatePhase.Completed
                )
            )
        }
    }

    /**
     * The state an update request moves the device to (FirmwareUpdateQueue.onDeviceLost, which the
     * screens call to ask for an update): a new session as startNewSession gives, or null.
     */
    fun previousState(): Device? = startNewSession()

    /**
     * Matches equals, so a Set keeps one entry per scanned device whatever its state.
     */
    override fun hashCode(): Int = scannedData.hashCode()

}
