/*
 * Declares the settings view of a device as enum and int properties, with an abstract Builder
 * whose setters chain and whose build() yields the settings.
 */
package device.model;

public abstract class DeviceSettings {
    /**
     * Returns a DeviceParameters2 builder with both PIN length limits already set to 0; every
     * other property keeps whatever that builder starts with, and callers may override either
     * limit.
     */
    public static Builder defaultBuilder(){
        return new DeviceParameters2.DeviceParametersBuilder()
                .setPinMinLength(0)
                .setPinMaxLength(0);
    }
    public abstract TimeOut getAccessTime();

    public abstract boolean isRfid();

    public abstract boolean isPin();

    public abstract Rotation getDisplayRotation();

    public abstract Brightness getDisplayBrightness();

    public abstract boolean isPadBacklight();

    public abstract OperatingMode getOperatingMode();

    public abstract int getPinMinLength();

    public abstract int getPinMaxLength();

    public static abstract class Builder {
        public abstract Builder setAccessTime(TimeOut accessTime);

        public abstract Builder setRfid(boolean rfid);

        public abstract Builder setPin(boolean pin);

        public abstract Builder setDisplayRotation(Rotation displayRotation);

        public abstract Builder setDisplayBrightness(Brightness displayBrightness);

        public abstract Builder setPadBacklight(boolean padBacklight);

        public abstract Builder setOperatingMode(OperatingMode operatingMode);

        public abstract Builder setPinMinLength(int pinMinimalLength);

        public abstract Builder setPinMaxLength(int pinMaximalLength);

        public abstract DeviceSettings build();
    }
}
