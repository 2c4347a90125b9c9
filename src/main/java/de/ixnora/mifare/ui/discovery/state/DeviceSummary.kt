package de.ixnora.mifare.ui.discovery.state

import app.firmware.update.model.FirmwareVersion

/**
 * Read-only pair of the device's firmware version text and the version offered to it.
 */
interface DeviceSummary {
    val version: String
    val availableVersion: FirmwareVersion?
}
