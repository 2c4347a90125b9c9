/*
 * Non-instantiable holder; the private constructor blocks creating instances from outside.
 */
package firmware.constants;

public final class FirmwareUtil {

  private FirmwareUtil() {
  }

}
