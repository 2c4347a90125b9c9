package de.ixnora.mifare.di

import firmware.constants.FirmwareUpdater
import org.kodein.di.TypeReference

/**
 * FirmwareUpdater comes from firmware.constants, outside the de.ixnora.mifare packages.
 */
class FirmwareUpdaterInstanceToken : TypeReference<FirmwareUpdater>()
