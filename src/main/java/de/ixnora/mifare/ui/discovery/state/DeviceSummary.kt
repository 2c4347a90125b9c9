package de.ixnora.mifare.ui.discovery.state

import app.firmware.update.model.FirmwareVersion

/**
 * Read-only pair of a display name and a firmware version exposed as status.
 */
interface DeviceSummary {
    val status: FirmwareVersion
    val name: String
}
