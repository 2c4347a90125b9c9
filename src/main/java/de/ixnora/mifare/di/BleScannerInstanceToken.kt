package de.ixnora.mifare.di

import de.ixnora.android.device.ble.scanner.BleScanner
import org.kodein.di.TypeReference

/**
 * Second ConnectionManager dependency after Janet; BleScanner comes from de.ixnora.android.
 */
class BleScannerInstanceToken : TypeReference<BleScanner>()
