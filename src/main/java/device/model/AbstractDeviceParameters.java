/*
 * Holds a fixed set of seventeen device parameter values behind the DeviceParameters accessors,
 * with value-based equals, hashCode and toString. A mutable Builder collects the same seventeen
 * properties through chained setters. Its build() checks that every one was set before creating a
 * CardSettings from them. The Builder can also be seeded from any existing DeviceParameters, so a
 * caller can copy an instance, change a few properties and build a new object without touching the
 * original.
 */
package device.model;

import java.util.Objects;

/**
 * Abstract and package-private, so instances exist only as concrete subclasses, such as the
 * CardSettings that Builder.build() creates.
 */
abstract class AbstractDeviceParameters extends DeviceParameters {
    /**
     * Every property is final and assigned once in the constructor. The byte and short values keep
     * their signed Java types, so a value such as (byte) 0xFF is held, compared and printed as -1.
     */
    private final byte accessTime;
    private final boolean isRfid;
    private final boolean isPin;
    private final byte displayRotation;
    private final byte displayBrightness;
    private final boolean padBacklight;
    private final byte ucEventOutputLevel;
    private final byte eventOutputAction;
    /**
     * The only reference-typed property; equals and hashCode call methods on it directly, which is
     * why the constructor refuses null for it.
     */
    private final FeatureUnlock featureUnlock;
    private final short deviceServiceTests;
    private final byte pinMinLength;
    private final byte pinLengthMinForce;
    private final byte pinMaxLength;
    private final byte pinLengthMaxForce;
    private final byte touchSkipValue;
    private final byte touchDiffValue;
    private final byte futureUse;

    /**
     * Parameters are positional and many share the type byte, so callers must keep the argument
     * order identical to the field order; swapping two byte arguments still compiles and silently
     * stores values in the wrong properties.
     */
    AbstractDeviceParameters(byte accessTime, boolean isRfid, boolean isPin, byte displayRotation,
                             byte displayBrightness, boolean padBacklight, byte ucEventOutputLevel,
                             byte eventOutputAction, FeatureUnlock featureUnlock, short deviceServiceTests,
                             byte pinMinLength, byte pinLengthMinForce, byte pinMaxLength, byte pinLengthMaxForce,
                             byte touchSkipValue, byte touchDiffValue, byte futureUse) {
        this.accessTime = accessTime;
        this.isRfid = isRfid;
        this.isPin = isPin;
        this.displayRotation = displayRotation;
        this.displayBrightness = displayBrightness;
        this.padBacklight = padBacklight;
        this.ucEventOutputLevel = ucEventOutputLevel;
        this.eventOutputAction = eventOutputAction;
        // Fails at construction with a NullPointerException whose message is "Null featureUnlock",
        // instead of later inside equals or hashCode.
        Objects.requireNonNull(featureUnlock, "Null featureUnlock");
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

    /**
     * Accessors return the stored values as they are; featureUnlock() hands back the same
     * FeatureUnlock instance that was passed to the constructor.
     */
    @Override
    public byte accessTime() {
        return accessTime;
    }

    @Override
    public boolean isRfid() {
        return isRfid;
    }

    @Override
    public boolean isPin() {
        return isPin;
    }

    @Override
    public byte displayRotation() {
        return displayRotation;
    }

    @Override
    public byte displayBrightness() {
        return displayBrightness;
    }

    @Override
    public boolean padBacklight() {
        return padBacklight;
    }

    @Override
    public byte ucEventOutputLevel() {
        return ucEventOutputLevel;
    }

    @Override
    public byte eventOutputAction() {
        return eventOutputAction;
    }

    @Override
    public FeatureUnlock featureUnlock() {
        return featureUnlock;
    }

    @Override
    public short deviceServiceTests() {
        return deviceServiceTests;
    }

    @Override
    public byte pinMinLength() {
        return pinMinLength;
    }

    @Override
    public byte pinLengthMinForce() {
        return pinLengthMinForce;
    }

    @Override
    public byte pinMaxLength() {
        return pinMaxLength;
    }

    @Override
    public byte pinLengthMaxForce() {
        return pinLengthMaxForce;
    }

    @Override
    public byte touchSkipValue() {
        return touchSkipValue;
    }

    @Override
    public byte touchDiffValue() {
        return touchDiffValue;
    }

    @Override
    public byte futureUse() {
        return futureUse;
    }

    /**
     * Accepts any DeviceParameters, not just this class, and reads the other side through its
     * accessors, so an instance of a different subclass holding the same seventeen values compares
     * equal. Primitives are compared with ==, featureUnlock with its own equals, and the && chain
     * stops at the first difference.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof DeviceParameters) {
            DeviceParameters that = (DeviceParameters) o;
            return accessTime == that.accessTime()
                    && isRfid == that.isRfid()
                    && isPin == that.isPin()
                    && displayRotation == that.displayRotation()
                    && displayBrightness == that.displayBrightness()
                    && padBacklight == that.padBacklight()
                    && ucEventOutputLevel == that.ucEventOutputLevel()
                    && eventOutputAction == that.eventOutputAction()
                    && featureUnlock.equals(that.featureUnlock())
                    && deviceServiceTests == that.deviceServiceTests()
                    && pinMinLength == that.pinMinLength()
                    && pinLengthMinForce == that.pinLengthMinForce()
                    && pinMaxLength == that.pinMaxLength()
                    && pinLengthMaxForce == that.pinLengthMaxForce()
                    && touchSkipValue == that.touchSkipValue()
                    && touchDiffValue == that.touchDiffValue()
                    && futureUse == that.futureUse();
        }
        return false;
    }

    /**
     * Folds the properties in the same order as equals: multiply the running value by the prime
     * 1000003, then XOR in the next property. Example: starting from 1, the first step gives
     * 1000003 (0xF4243), and an accessTime of 5 gives 0xF4243 ^ 5 = 0xF4246 = 1000006.
     * Multiplication overflow wraps around as int arithmetic does, without an exception.
     */
    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= accessTime;
        h *= 1000003;
        // Booleans contribute 1231 for true and 1237 for false, the same constants
        // Boolean.hashCode uses.
        h ^= isRfid ? 1231 : 1237;
        h *= 1000003;
        h ^= isPin ? 1231 : 1237;
        h *= 1000003;
        // A byte is sign-extended to int before the XOR, so a displayRotation of -1 flips all 32
        // bits of h, while 0 leaves h unchanged.
        h ^= displayRotation;
        h *= 1000003;
        h ^= displayBrightness;
        h *= 1000003;
        h ^= padBacklight ? 1231 : 1237;
        h *= 1000003;
        h ^= ucEventOutputLevel;
        h *= 1000003;
        h ^= eventOutputAction;
        h *= 1000003;
        h ^= featureUnlock.hashCode();
        h *= 1000003;
        h ^= deviceServiceTests;
        h *= 1000003;
        h ^= pinMinLength;
        h *= 1000003;
        h ^= pinLengthMinForce;
        h *= 1000003;
        h ^= pinMaxLength;
        h *= 1000003;
        h ^= pinLengthMaxForce;
        h *= 1000003;
        h ^= touchSkipValue;
        h *= 1000003;
        h ^= touchDiffValue;
        h *= 1000003;
        h ^= futureUse;
        return h;
    }

    /**
     * Labels the output "DeviceParameters{...}" whatever the concrete subclass is. Bytes and
     * shorts print as signed decimals, and featureUnlock prints through its own toString.
     */
    @Override
    public String toString() {
        return "DeviceParameters{accessTime=" + accessTime + ", isRfid=" + isRfid + ", isPin=" + isPin
                + ", displayRotation=" + displayRotation + ", displayBrightness=" + displayBrightness
                + ", padBacklight=" + padBacklight + ", ucEventOutputLevel=" + ucEventOutputLevel
                + ", eventOutputAction=" + eventOutputAction + ", featureUnlock=" + featureUnlock
                + ", deviceServiceTests=" + deviceServiceTests + ", pinMinLength=" + pinMinLength
                + ", pinLengthMinForce=" + pinLengthMinForce + ", pinMaxLength=" + pinMaxLength
                + ", pinLengthMaxForce=" + pinLengthMaxForce + ", touchSkipValue=" + touchSkipValue
                + ", touchDiffValue=" + touchDiffValue + ", futureUse=" + futureUse + "}";
    }

    /**
     * Every field is boxed and starts as null, which is how build() tells a property never set
     * apart from one set to 0 or false. build() does not reset the fields, so calling it again
     * yields another object with the same values.
     */
    static final class Builder extends DeviceParameters.Builder {
        private Byte accessTime;
        private Boolean isRfid;
        private Boolean isPin;
        private Byte displayRotation;
        private Byte displayBrightness;
        private Boolean padBacklight;
        private Byte ucEventOutputLevel;
        private Byte eventOutputAction;
        private FeatureUnlock featureUnlock;
        private Short deviceServiceTests;
        private Byte pinMinLength;
        private Byte pinLengthMinForce;
        private Byte pinMaxLength;
        private Byte pinLengthMaxForce;
        private Byte touchSkipValue;
        private Byte touchDiffValue;
        private Byte futureUse;

        /**
         * Starts with all seventeen properties unset; build() throws until each one has been given
         * a value.
         */
        Builder() {
        }

        /**
         * Each setter autoboxes its argument into the field and returns this builder so calls
         * chain. A later call for the same property overwrites the earlier value.
         */
        @Override
        public DeviceParameters.Builder accessTime(byte value) {
            accessTime = value;
            return this;
        }

        @Override
        public DeviceParameters.Builder isRfid(boolean value) {
            isRfid = value;
            return this;
        }

        @Override
        public DeviceParameters.Builder isPin(boolean value) {
            isPin = value;
            return this;
        }

        @Override
        public DeviceParameters.Builder displayRotation(byte value) {
            displayRotation = value;
            return this;
        }

        @Override
        public DeviceParameters.Builder displayBrightness(byte value) {
            displayBrightness = value;
            return this;
        }

        @Override
        public DeviceParameters.Builder padBacklight(boolean value) {
            padBacklight = value;
            return this;
        }

        @Override
        public DeviceParameters.Builder ucEventOutputLevel(byte value) {
            ucEventOutputLevel = value;
            return this;
        }

        @Override
        public DeviceParameters.Builder eventOutputAction(byte value) {
            eventOutputAction = value;
            return this;
        }

        /**
         * Unlike the primitive setters, this one can store null, which leaves featureUnlock
         * counted as missing by build().
         */
        @Override
        public DeviceParameters.Builder featureUnlock(FeatureUnlock featureUnlock) {
            this.featureUnlock = featureUnlock;
            return this;
        }

        @Override
        public DeviceParameters.Builder deviceServiceTests(short value) {
            deviceServiceTests = value;
            return this;
        }

        @Override
        public DeviceParameters.Builder pinMinLength(byte value) {
            pinMinLength = value;
            return this;
        }

        @Override
        public DeviceParameters.Builder pinLengthMinForce(byte value) {
            pinLengthMinForce = value;
            return this;
        }

        @Override
        public DeviceParameters.Builder pinMaxLength(byte value) {
            pinMaxLength = value;
            return this;
        }

        @Override
        public DeviceParameters.Builder pinLengthMaxForce(byte value) {
            pinLengthMaxForce = value;
            return this;
        }

        @Override
        public DeviceParameters.Builder touchSkipValue(byte value) {
            touchSkipValue = value;
            return this;
        }

        @Override
        public DeviceParameters.Builder touchDiffValue(byte value) {
            touchDiffValue = value;
            return this;
        }

        @Override
        public DeviceParameters.Builder futureUse(byte value) {
            futureUse = value;
            return this;
        }

        /**
         * Gathers the name of every unset property instead of stopping at the first, so one
         * exception lists all gaps in check order. Example: with only futureUse and isPin unset,
         * the message is "Missing required properties: isPin futureUse". Each name carries a
         * leading space, which also separates the first name from the colon.
         */
        @Override
        public DeviceParameters build() {
            String missing = "";
            if (accessTime == null) {
                missing += " accessTime";
            }
            if (isRfid == null) {
                missing += " isRfid";
            }
            if (isPin == null) {
                missing += " isPin";
            }
            if (displayRotation == null) {
                missing += " displayRotation";
            }
            if (displayBrightness == null) {
                missing += " displayBrightness";
            }
            if (padBacklight == null) {
                missing += " padBacklight";
            }
            if (ucEventOutputLevel == null) {
                missing += " ucEventOutputLevel";
            }
            if (eventOutputAction == null) {
                missing += " eventOutputAction";
            }
            if (featureUnlock == null) {
                missing += " featureUnlock";
            }
            if (deviceServiceTests == null) {
                missing += " deviceServiceTests";
            }
            if (pinMinLength == null) {
                missing += " pinMinLength";
            }
            if (pinLengthMinForce == null) {
                missing += " pinLengthMinForce";
            }
            if (pinMaxLength == null) {
                missing += " pinMaxLength";
            }
            if (pinLengthMaxForce == null) {
                missing += " pinLengthMaxForce";
            }
            if (touchSkipValue == null) {
                missing += " touchSkipValue";
            }
            if (touchDiffValue == null) {
                missing += " touchDiffValue";
            }
            if (futureUse == null) {
                missing += " futureUse";
            }
            // An empty string means every check above passed.
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // The null checks above guarantee that unboxing each field into the CardSettings
            // constructor cannot throw a NullPointerException.
            return new CardSettings(
                    accessTime,
                    isRfid,
                    isPin,
                    displayRotation,
                    displayBrightness,
                    padBacklight,
                    ucEventOutputLevel,
                    eventOutputAction,
                    featureUnlock,
                    deviceServiceTests,
                    pinMinLength,
                    pinLengthMinForce,
                    pinMaxLength,
                    pinLengthMaxForce,
                    touchSkipValue,
                    touchDiffValue,
                    futureUse);
        }

        /**
         * Copies every property from source through its accessors, so build() can succeed at once,
         * provided source.featureUnlock() is non-null. Calling a few setters before build() yields
         * a modified copy while source stays unchanged.
         */
        Builder(DeviceParameters source) {
            accessTime = source.accessTime();
            isRfid = source.isRfid();
            isPin = source.isPin();
            displayRotation = source.displayRotation();
            displayBrightness = source.displayBrightness();
            padBacklight = source.padBacklight();
            ucEventOutputLevel = source.ucEventOutputLevel();
            eventOutputAction = source.eventOutputAction();
            featureUnlock = source.featureUnlock();
            deviceServiceTests = source.deviceServiceTests();
            pinMinLength = source.pinMinLength();
            pinLengthMinForce = source.pinLengthMinForce();
            pinMaxLength = source.pinMaxLength();
            pinLengthMaxForce = source.pinLengthMaxForce();
            touchSkipValue = source.touchSkipValue();
            touchDiffValue = source.touchDiffValue();
            futureUse = source.futureUse();
        }
    }
    
}
