package de.ixnora.mifare.di

import firmware.constants.FirmwareUpdater
import org.kodein.di.z

/**
 * FirmwareUpdater comes from firmware.constants, outside the de.ixnora.mifare packages.
 */
class FirmwareUpdaterInstanceToken : z<FirmwareUpdater>()
