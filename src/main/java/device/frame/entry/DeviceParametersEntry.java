/*
 * Packs device settings into 12 bytes and back. Byte 0 is the access time, byte 1 a bit field of
 * five settings, and bytes 2 and 3 are raw. Bytes 4-7 hold two little-endian shorts, bytes 8 and 9
 * each a 7-bit PIN length plus a force bit, byte 10 two touch values, and byte 11 is raw. write
 * and readBytes use the same bit positions, so a field moved in one must be moved in the other.
 */
package device.frame.entry;

import java.nio.ByteBuffer;

public class DeviceParametersEntry implements ProtocolEntry {
  byte accessTime;
  boolean rfid;
  boolean pin;
  byte displayRotation;
  byte displayBrightness;
  boolean padBacklight;
  byte ucEventOutputLevel;
  byte eventOutputAction;
  short featureUnlock;
  short deviceServiceTests;
  byte pinMinLength;
  byte pinLengthMinForce;
  byte pinMaxLength;
  byte pinLengthMaxForce;
  byte touchSkipValue;
  byte touchDiffValue;
  byte futureUse;

  public DeviceParametersEntry() {
  }

  public DeviceParametersEntry(byte accessTime, boolean rfid, boolean pin,
                               byte displayRotation, byte displayBrightness,
                               boolean padBacklight, byte ucEventOutputLevel,
                               byte eventOutputAction, short featureUnlock,
                               short deviceServiceTests, byte pinMinLength,
                               byte pinLengthMinForce, byte pinMaxLength,
                               byte pinLengthMaxForce, byte touchSkipValue,
                               byte touchDiffValue, byte futureUse) {
    this.accessTime = accessTime;
    this.rfid = rfid;
    this.pin = pin;
    this.displayRotation = displayRotation;
    this.displayBrightness = displayBrightness;
    this.padBacklight = padBacklight;
    this.ucEventOutputLevel = ucEventOutputLevel;
    this.eventOutputAction = eventOutputAction;
    this.featureUnlock = featureUnlock;
    this.deviceServiceTests = deviceServiceTests;
    this.pinMinLength = pinMinLength;
    this.pinLengthMinForce = pinLengthMinForce;
    this.pinMaxLength = pinMaxLength;
    this.pinLengthMaxForce = pinLengthMaxForce;
    this.touchSkipValue = touchSkipValue;
    this.touchDiffValue = touchDiffValue;
    this.futureUse = futureUse;
  }

  @Override
  public void write(byte[] data) {
    this.accessTime = data[0];
    // Byte 1 holds rfid in bit 0, pin in bit 1, rotation in bits 2-3, brightness in bits 4-5 and
    // backlight in bit 6, while bit 7 is dropped; e.g. 0x35 gives rfid true, pin false, rotation
    // 1, brightness 3, backlight false.
    byte devParams = data[1];
    this.rfid = (devParams & 1) != 0;
    this.pin = (devParams & 2) != 0;
    // The mask clears the sign bits the byte gains when widened to int, so the shift always yields
    // 0-3.
    this.displayRotation = (byte) ((devParams & 12) >>> 2 & 0xFF);
    this.displayBrightness = (byte) ((devParams & 48) >>> 4 & 0xFF);
    this.padBacklight = (devParams & 64) != 0;
    this.ucEventOutputLevel = data[2];
    this.eventOutputAction = data[3];
    // Swapping the two bytes before the big-endian getShort reads them low byte first, e.g.
    // data[4]=0x34 and data[5]=0x12 give 0x1234.
    this.featureUnlock = ByteBuffer.wrap(new byte[]{data[5], data[4]}).getShort();
    this.deviceServiceTests = ByteBuffer.wrap(new byte[]{data[7], data[6]}).getShort();
    // The low 7 bits are the length and the top bit the force flag, e.g. 0x86 gives length 6 and
    // force 1.
    this.pinMinLength = (byte) (data[8] & 0x7F);
    this.pinLengthMinForce = (byte) ((data[8] & 0x80) >> 7);
    this.pinMaxLength = (byte) (data[9] & 0x7F);
    this.pinLengthMaxForce = (byte) ((data[9] & 0x80) >> 7);
    // Bits 0-1 hold the skip value and bits 2-5 the diff value, while bits 6-7 are dropped; e.g.
    // 0x2D gives skip 1 and diff 11.
    this.touchSkipValue = (byte) (data[10] & 0x03);
    this.touchDiffValue = (byte) ((data[10] & 0x3C) >> 2);
    this.futureUse = data[11];
  }

  public byte getAccessTime() {
    return accessTime;
  }

  @Override
  public byte[] readBytes() {
    // Rotation and brightness are shifted without masking, so each must stay within 0-3 or it
    // spills into the bits of the next field.
    byte devParams = (byte) ((rfid ? 1 : 0) |
        ((pin ? 1 : 0) << 1) |
        (displayRotation << 2) |
        (displayBrightness << 4) |
        ((padBacklight ? 1 : 0) << 6));
    // Short.reverseBytes before putShort writes each short low byte first, matching write. The
    // force values come out right only as 0 or 1, touchSkipValue as 0-3 and touchDiffValue as
    // 0-15, because they are or-ed in unmasked.
    return ByteBuffer.allocate(12)
                     .put(accessTime)
                     .put(devParams)
                     .put(ucEventOutputLevel)
                     .put(eventOutputAction)
                     .putShort(Short.reverseBytes(featureUnlock))
                     .putShort(Short.reverseBytes(deviceServiceTests))
                     .put((byte) ((pinMinLength & 0x7F) | pinLengthMinForce << 7))
                     .put((byte) ((pinMaxLength & 0x7F) | pinLengthMaxForce << 7))
                     .put((byte) (touchSkipValue | touchDiffValue << 2))
                     .put(futureUse)
                     .array();
  }

  public short getDeviceServiceTests() {
    return deviceServiceTests;
  }

  public byte getDisplayBrightness() {
    return displayBrightness;
  }

  public byte getDisplayRotation() {
    return displayRotation;
  }

  public byte getEventOutputAction() {
    return eventOutputAction;
  }

  public short getFeatureUnlock() {
    return featureUnlock;
  }

  public byte getFutureUse() {
    return futureUse;
  }

  public byte getPinLengthMaxForce() {
    return pinLengthMaxForce;
  }

  public byte getPinLengthMinForce() {
    return pinLengthMinForce;
  }

  public byte getPinMaxLength() {
    return pinMaxLength;
  }

  public byte getPinMinLength() {
    return pinMinLength;
  }

  public byte getTouchDiffValue() {
    return touchDiffValue;
  }

  public byte getTouchSkipValue() {
    return touchSkipValue;
  }

  public byte getUcEventOutputLevel() {
    return ucEventOutputLevel;
  }

  public boolean isPin() {
    return pin;
  }

  public boolean isRfid() {
    return rfid;
  }

  public boolean isPadBacklight() {
    return padBacklight;
  }

  @Override
  public String toString() {
    return "DeviceParametersEntry{" +
        "\naccessTime=" + accessTime +
        "\nrfid=" + rfid +
        "\npin=" + pin +
        "\ndisplayRotation=" + displayRotation +
        "\ndisplayBrightness=" + displayBrightness +
        "\npadBacklight=" + padBacklight +
        "\nucEventOutputLevel=" + ucEventOutputLevel +
        "\neventOutputAction=" + eventOutputAction +
        "\nfeatureUnlock=" + featureUnlock +
        "\ndeviceServiceTests=" + deviceServiceTests +
        "\npinMinLength=" + pinMinLength +
        "\npinLengthMinForce=" + pinLengthMinForce +
        "\npinMaxLength=" + pinMaxLength +
        "\npinLengthMaxForce=" + pinLengthMaxForce +
        "\ntouchSkipValue=" + touchSkipValue +
        "\ntouchDiffValue=" + touchDiffValue +
        "\nfutureUse=" + futureUse +
        '}';
  }
}
