/*
 * Parses a production-data response whose fields are ASCII digit strings at fixed offsets after
 * byte 0: the two versions, year, calendar day, device type, serial number, batch and lot, plus
 * raw variant and extra bytes. Each numeric field goes through parseAsciiInt, so a field that is
 * not a valid number becomes -1 instead of failing the whole parse.
 */
package device.frame;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class ReadProductionDataResponseFrame extends ResponseFrame {
  float hardwareVersion;
  float hardwareMechVersion;
  int prodYear;
  int prodCalendarDay;
  int parsedDeviceType;
  int prodBatch;
  int prodLot;
  byte[] prodExtra;
  byte[] prodVars;
  int prodSerialNumber;

  private static String bytesToString(byte[] data) {
    return new String(data, StandardCharsets.UTF_8);
  }

  /**
   * Decodes the bytes as UTF-8 and parses a decimal int, e.g. "042" gives 42; text with letters or
   * zero padding gives -1.
   */
  private static int parseAsciiInt(byte[] data) {
    try {
      return Integer.parseInt(bytesToString(data));
    } catch (NumberFormatException e) {
      return -1;
    }
  }

  @Override
  public void write(byte[] data) {
    super.write(data);
    // Values are ASCII digits; the versions are sent in tenths.
    hardwareVersion = parseAsciiInt(Arrays.copyOfRange(data, 1, 3)) / 10f;
    // Uses the same tenths scaling, e.g. "12" gives 1.2; an unreadable field gives -1 / 10f =
    // -0.1.
    hardwareMechVersion = parseAsciiInt(Arrays.copyOfRange(data, 3, 5)) / 10f;
    prodYear = parseAsciiInt(Arrays.copyOfRange(data, 5, 7));
    // The calendar day takes three digits at offsets 7-9, and the serial number below takes four
    // at 12-15.
    prodCalendarDay = parseAsciiInt(Arrays.copyOfRange(data, 7, 10));
    parsedDeviceType = parseAsciiInt(Arrays.copyOfRange(data, 10, 12));
    prodSerialNumber = parseAsciiInt(Arrays.copyOfRange(data, 12, 16));
    // The three variant bytes are kept raw, not parsed, and so are the eight extra bytes.
    prodVars = Arrays.copyOfRange(data, 16, 19);
    prodBatch = parseAsciiInt(Arrays.copyOfRange(data, 19, 22));
    prodLot = parseAsciiInt(Arrays.copyOfRange(data, 22, 25));
    // Input of at least 25 but fewer than 33 bytes gets zero padding here from copyOfRange; a
    // start offset past the end of the input throws.
    prodExtra = Arrays.copyOfRange(data, 25, 33);
  }

  @Override
  public byte[] readBytes() {
    // Serializes to an empty array, so this frame yields no bytes of its own.
    return new byte[0];
  }

  public int getParsedDeviceType() {
    return parsedDeviceType;
  }

  public int getProdBatch() {
    return prodBatch;
  }

  public float getHardwareMechVersion() {
    return hardwareMechVersion;
  }

  public float getHardwareVersion() {
    return hardwareVersion;
  }

  public int getProdLot() {
    return prodLot;
  }

  public byte[] getProdExtra() {
    return prodExtra;
  }

  public int getProdCalendarDay() {
    return prodCalendarDay;
  }

  public int getProdSerialNumber() {
    return prodSerialNumber;
  }

  public byte[] getProdVars() {
    return prodVars;
  }

  @Override
  public String toString() {
    return "ReadProductionDataResponseFrame{" +
            "hardwareVersion=" + hardwareVersion +
            ", hardwareMechVersion=" + hardwareMechVersion +
            ", prodYear=" + prodYear +
            ", prodCalendarDay=" + prodCalendarDay +
            ", parsedDeviceType=" + parsedDeviceType +
            ", prodVars=" + Arrays.toString(prodVars) +
            ", prodSerialNumber=" + prodSerialNumber +
            '}';
  }

  public int getProdYear() {
    return prodYear;
  }
}
