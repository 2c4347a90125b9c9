/*
 * Checked exception that carries the numeric code from a failed scan and maps it to a
 * ScannerErrorCode constant.
 */
package de.ixnora.android.device.ble.scanner;

public class BluetoothScannerException extends Exception {

    private final ScannerErrorCode scannerError;

    public enum ScannerErrorCode {
        NO_ERROR(0),
        ALREADY_STARTED(1),
        APPLICATION_REGISTRATION_FAILED(2),
        INTERNAL_ERROR(3),
        FEATURE_UNSUPPORTED(4),
        OUT_OF_HARDWARE_RESOURCES(5),
        SCANNING_TOO_FREQUENTLY(6);

        private final int errorCode;

        ScannerErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }
    }

    /**
     * Finds the matching constant by a linear search over the enum values, so an unknown code
     * falls back to NO_ERROR; for example, code 9 yields NO_ERROR while the message still reads
     * "Scanner Error 9".
     */
    BluetoothScannerException(int errorCode) {
        super("Scanner Error " + errorCode);

        ScannerErrorCode sec = ScannerErrorCode.NO_ERROR;
        for (ScannerErrorCode setemp : ScannerErrorCode.values()) {
            if (setemp.errorCode == errorCode) {
                sec = setemp;
                break;
            }
        }

        scannerError = sec;
    }

    public ScannerErrorCode getScannerError() {
        return scannerError;
    }
}
