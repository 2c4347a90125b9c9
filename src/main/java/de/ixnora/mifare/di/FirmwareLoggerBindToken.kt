/*
 * Type token that keeps the FirmwareLogger type for Kodein bind declarations.
 */
package de.ixnora.mifare.di

import de.ixnora.mifare.service.firmware.FirmwareLogger
import org.kodein.di.TypeReference

class FirmwareLoggerBindToken : TypeReference<FirmwareLogger>()
