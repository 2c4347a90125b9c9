package de.ixnora.mifare.di

import de.ixnora.mifare.service.logging.FirmwareLogger
import org.kodein.di.z

/**
 * Carries FirmwareLogger from service.logging, matching FirmwareLoggerProvider's result.
 */
class FirmwareLoggerBindToken : z<FirmwareLogger>()
