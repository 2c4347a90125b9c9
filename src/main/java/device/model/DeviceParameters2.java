/*
 * Holds keypad and display settings: RFID and PIN switches, operating mode, access time, rotation,
 * brightness, PIN length bounds and pad backlight. The only way to create it is through
 * DeviceParametersBuilder, either empty or seeded from an existing DeviceSettings. build refuses
 * to run until all nine values are set. equals accepts any DeviceSettings with the same values,
 * and hashCode mixes the same nine values in the same order.
 */
package device.model;

final class DeviceParameters2 extends DeviceSettings {
    private final boolean isRfid;
    private final boolean isPin;
    private final OperatingMode operatingMode;
    private final TimeOut accessTime;
    private final Rotation displayRotation;
    private final Brightness displayBrightness;
    /**
     * No code relates the two PIN bounds to each other. build accepts any pair of ints, including
     * a minimum larger than the maximum.
     */
    private final int pinMinLength;
    private final int pinMaxLength;
    private final boolean padBacklight;

    @Override public TimeOut getAccessTime() {
        return accessTime;
    }

    @Override public Brightness getDisplayBrightness() {
        return displayBrightness;
    }

    @Override public Rotation getDisplayRotation() {
        return displayRotation;
    }

    @Override public boolean isPin() {
        return isPin;
    }

    /**
     * The object-typed fields can be dereferenced without a null check, because the private
     * constructor is only reached from build, which rejects null values.
     */
    @Override public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any DeviceSettings implementation with equal values counts as equal, and null returns
        // false through instanceof.
        if (o instanceof DeviceSettings) {
            DeviceSettings that = (DeviceSettings) o;
            return (this.isRfid == that.isRfid())
                    && (this.isPin == that.isPin())
                    && this.operatingMode.equals(that.getOperatingMode())
                    && this.accessTime.equals(that.getAccessTime())
                    && this.displayRotation.equals(that.getDisplayRotation())
                    && this.displayBrightness.equals(that.getDisplayBrightness())
                    && (this.pinMinLength == that.getPinMinLength())
                    && (this.pinMaxLength == that.getPinMaxLength())
                    && (this.padBacklight == that.isPadBacklight());
        } else {
            return false;
        }
    }

    @Override public boolean isRfid() {
        return isRfid;
    }

    @Override public OperatingMode getOperatingMode() {
        return operatingMode;
    }

    @Override public boolean isPadBacklight() {
        return padBacklight;
    }

    /**
     * Same multiply-by-1000003-then-XOR scheme as equals' field order, computed in int arithmetic,
     * so the products wrap on overflow. Booleans contribute 1231 for true and 1237 for false.
     */
    @Override public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= isRfid ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= isPin ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= operatingMode.hashCode();
        h$ *= 1000003;
        h$ ^= accessTime.hashCode();
        h$ *= 1000003;
        h$ ^= displayRotation.hashCode();
        h$ *= 1000003;
        h$ ^= displayBrightness.hashCode();
        h$ *= 1000003;
        h$ ^= pinMinLength;
        h$ *= 1000003;
        h$ ^= pinMaxLength;
        h$ *= 1000003;
        h$ ^= padBacklight ? 1231 : 1237;
        return h$;
    }

    @Override public int getPinMaxLength() {
        return pinMaxLength;
    }

    @Override public int getPinMinLength() {
        return pinMinLength;
    }

    /**
     * The printed label differs from the class name, and the nine values appear in field order.
     */
    @Override public String toString() {
        return "GarantDeviceParameters{"
                + "isRfid=" + isRfid + ", "
                + "isPin=" + isPin + ", "
                + "operatingMode=" + operatingMode + ", "
                + "accessTime=" + accessTime + ", "
                + "displayRotation=" + displayRotation + ", "
                + "displayBrightness=" + displayBrightness + ", "
                + "pinMinLength=" + pinMinLength + ", "
                + "pinMaxLength=" + pinMaxLength + ", "
                + "padBacklight=" + padBacklight
                + "}";
    }

    /**
     * Private and unchecked. All validation lives in DeviceParametersBuilder.build.
     */
    private DeviceParameters2(
            boolean isRfid,
            boolean isPin,
            OperatingMode operatingMode,
            TimeOut accessTime,
            Rotation displayRotation,
            Brightness displayBrightness,
            int pinMinLength,
            int pinMaxLength,
            boolean padBacklight
    ) {
        this.isRfid = isRfid;
        this.isPin = isPin;
        this.operatingMode = operatingMode;
        this.accessTime = accessTime;
        this.displayRotation = displayRotation;
        this.displayBrightness = displayBrightness;
        this.pinMinLength = pinMinLength;
        this.pinMaxLength = pinMaxLength;
        this.padBacklight = padBacklight;
    }

    /**
     * Every field is boxed so that null can mean "not set yet". Each setter stores its value and
     * returns the builder, so calls can be chained before build.
     */
    static final class DeviceParametersBuilder
            extends Builder {
        private Boolean isRfid;
        private Boolean isPin;
        private OperatingMode operatingMode;
        private TimeOut accessTime;
        private Rotation displayRotation;
        private Brightness displayBrightness;
        private Integer pinMinLength;
        private Integer pinMaxLength;
        private Boolean padBacklight;

        DeviceParametersBuilder() {
        }

        @Override
        public Builder setAccessTime(TimeOut accessTime) {
            this.accessTime = accessTime;
            return this;
        }

        @Override
        public DeviceSettings build() {
            // Collects the name of each unset property, preceded by a space, in field order. For
            // example, if only isPin and pinMaxLength are unset, the exception message is "Missing
            // required properties: isPin pinMaxLength".
            String missing = "";
            if (isRfid == null) {
                missing += " isRfid";
            }
            if (isPin == null) {
                missing += " isPin";
            }
            if (operatingMode == null) {
                missing += " operatingMode";
            }
            if (accessTime == null) {
                missing += " accessTime";
            }
            if (displayRotation == null) {
                missing += " displayRotation";
            }
            if (displayBrightness == null) {
                missing += " displayBrightness";
            }
            if (pinMinLength == null) {
                missing += " pinMinLength";
            }
            if (pinMaxLength == null) {
                missing += " pinMaxLength";
            }
            if (padBacklight == null) {
                missing += " padBacklight";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // All nine values are non-null here, so unboxing the Boolean and Integer fields cannot
            // throw.
            return new DeviceParameters2(
                    isRfid,
                    isPin,
                    operatingMode,
                    accessTime,
                    displayRotation,
                    displayBrightness,
                    pinMinLength,
                    pinMaxLength,
                    padBacklight);
        }

        @Override
        public Builder setDisplayBrightness(Brightness displayBrightness) {
            this.displayBrightness = displayBrightness;
            return this;
        }

        @Override
        public Builder setDisplayRotation(Rotation displayRotation) {
            this.displayRotation = displayRotation;
            return this;
        }

        @Override
        public Builder setPin(boolean isPin) {
            this.isPin = isPin;
            return this;
        }

        @Override
        public Builder setRfid(boolean isRfid) {
            this.isRfid = isRfid;
            return this;
        }

        @Override
        public Builder setOperatingMode(OperatingMode operatingMode) {
            this.operatingMode = operatingMode;
            return this;
        }

        @Override
        public Builder setPadBacklight(boolean padBacklight) {
            this.padBacklight = padBacklight;
            return this;
        }

        @Override
        public Builder setPinMaxLength(int value) {
            this.pinMaxLength = value;
            return this;
        }

        @Override
        public Builder setPinMinLength(int value) {
            this.pinMinLength = value;
            return this;
        }

        /**
         * Seeds the builder from any DeviceSettings so that a few setters can change a copy. If
         * the source returns null for an object-typed value, build will report that property as
         * missing.
         */
        DeviceParametersBuilder(DeviceSettings source) {
            this.isRfid = source.isRfid();
            this.isPin = source.isPin();
            this.operatingMode = source.getOperatingMode();
            this.accessTime = source.getAccessTime();
            this.displayRotation = source.getDisplayRotation();
            this.displayBrightness = source.getDisplayBrightness();
            this.pinMinLength = source.getPinMinLength();
            this.pinMaxLength = source.getPinMaxLength();
            this.padBacklight = source.isPadBacklight();
        }
    }
}
