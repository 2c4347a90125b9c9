/*
 * Compile-time constants describing a release build with debugging switched off.
 */
package firmware.constants;

public final class FirmwareConfig {

  public static final boolean DEBUG = false;

  public static final String UPDATE_PACKAGE = "de.ixnora.android.firmware.update";

  public static final String BUILD_TYPE = "release";

}
