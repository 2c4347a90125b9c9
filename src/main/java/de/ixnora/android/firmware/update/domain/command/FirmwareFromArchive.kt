/*
 * Holds an available version together with the local paths of its firmware binary and vtag files.
 */
package de.ixnora.android.firmware.update.domain.command

import app.firmware.update.model.AvailableVersion

data class FirmwareFromArchive(
    val availableVersion: AvailableVersion,
    val fwPath: String,
    val vTagPath: String
)
