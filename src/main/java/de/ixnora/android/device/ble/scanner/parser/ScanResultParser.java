/*
 * Turns one raw scan result into a ScannedDevice; the implementations here return null for
 * advertisements they cannot use.
 */
package de.ixnora.android.device.ble.scanner.parser;

import de.ixnora.android.device.ble.scanner.ScannedDevice;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

public interface ScanResultParser {

    ScannedDevice parse(ScanResult result);
}
