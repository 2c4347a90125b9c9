/*
 * Maps the PermissionSettings getter and setter names onto a parameter record made of seventeen
 * abstract field accessors and matching field setters. Each PermissionSettings getter returns one
 * field accessor, and each PermissionSettings setter calls the matching field setter. A subclass
 * therefore supplies only the field-named members and build(), and both name sets read and write
 * one set of fields. For every PermissionSettings name, the getter and the setter go to the same
 * field, taken in declaration order from accessTime to futureUse.
 */
package device.model;

/**
 * The device parameter record under the names of its fields; the PermissionSettings getters and
 * setters read and write the same fields.
 */
abstract class DeviceParameters extends PermissionSettings {
    /**
     * The overrides below follow this declaration order one to one: getMode reads accessTime
     * first, and getPriority reads futureUse last.
     */
    public abstract byte accessTime();
    public abstract boolean isRfid();
    public abstract boolean isPin();
    public abstract byte displayRotation();
    public abstract byte displayBrightness();
    public abstract boolean padBacklight();
    public abstract byte ucEventOutputLevel();
    public abstract byte eventOutputAction();
    /**
     * This is the only field of an object type, and getDeviceState returns this accessor's value
     * with no copy made here.
     */
    public abstract FeatureUnlock featureUnlock();
    /**
     * This is the only short field, and getFlags and setFlags carry it.
     */
    public abstract short deviceServiceTests();
    public abstract byte pinMinLength();
    public abstract byte pinLengthMinForce();
    public abstract byte pinMaxLength();
    public abstract byte pinLengthMaxForce();
    public abstract byte touchSkipValue();
    public abstract byte touchDiffValue();
    public abstract byte futureUse();

    @Override
    public byte getMode() {
        return accessTime();
    }

    /**
     * The three boolean getters also follow declaration order: isLocked reads isRfid, isEnabled
     * reads isPin, and isPaired reads padBacklight.
     */
    @Override
    public boolean isLocked() {
        return isRfid();
    }

    @Override
    public boolean isEnabled() {
        return isPin();
    }

    @Override
    public byte getAuthorizationMode() {
        return displayRotation();
    }

    @Override
    public byte getSpecialFunction() {
        return displayBrightness();
    }

    @Override
    public boolean isPaired() {
        return padBacklight();
    }

    @Override
    public byte getRank() {
        return ucEventOutputLevel();
    }

    @Override
    public byte getWeeklyScheduleId() {
        return eventOutputAction();
    }

    /**
     * A PermissionSettings caller receives the device state as the FeatureUnlock held in
     * featureUnlock.
     */
    @Override
    public FeatureUnlock getDeviceState() {
        return featureUnlock();
    }

    @Override
    public short getFlags() {
        return deviceServiceTests();
    }

    /**
     * From getOffset to getPriority, seven byte getters read one field each: the four pin length
     * fields, the two touch fields and futureUse, in that order.
     */
    @Override
    public byte getOffset() {
        return pinMinLength();
    }

    @Override
    public byte getCounter() {
        return pinLengthMinForce();
    }

    @Override
    public byte getStatus() {
        return pinMaxLength();
    }

    @Override
    public byte getLevel() {
        return pinLengthMaxForce();
    }

    @Override
    public byte getSlot() {
        return touchSkipValue();
    }

    @Override
    public byte getIndex() {
        return touchDiffValue();
    }

    @Override
    public byte getPriority() {
        return futureUse();
    }

    /**
     * Each PermissionSettings setter forwards to its field setter and returns this Builder type. A
     * chain can mix both name sets; for example, setMode(a).pinMinLength(b) sets accessTime and
     * then pinMinLength.
     */
    abstract static class Builder extends PermissionSettings.Builder {
        public abstract Builder accessTime(byte value);
        public abstract Builder isRfid(boolean value);
        public abstract Builder isPin(boolean value);
        public abstract Builder displayRotation(byte value);
        public abstract Builder displayBrightness(byte value);
        public abstract Builder padBacklight(boolean value);
        public abstract Builder ucEventOutputLevel(byte value);
        public abstract Builder eventOutputAction(byte value);
        public abstract Builder featureUnlock(FeatureUnlock value);
        public abstract Builder deviceServiceTests(short value);
        public abstract Builder pinMinLength(byte value);
        public abstract Builder pinLengthMinForce(byte value);
        public abstract Builder pinMaxLength(byte value);
        public abstract Builder pinLengthMaxForce(byte value);
        public abstract Builder touchSkipValue(byte value);
        public abstract Builder touchDiffValue(byte value);
        public abstract Builder futureUse(byte value);

        /**
         * build() is narrowed to DeviceParameters, so a chain ends in this type without a cast.
         */
        @Override
        public abstract DeviceParameters build();

        /**
         * setMode and getMode both go through accessTime. Each setter below pairs with the getter
         * of the same name above in the same way.
         */
        @Override
        public Builder setMode(byte v) {
            return accessTime(v);
        }

        @Override
        public Builder setLocked(boolean v) {
            return isRfid(v);
        }

        @Override
        public Builder setEnabled(boolean v) {
            return isPin(v);
        }

        @Override
        public Builder setAuthorizationMode(byte v) {
            return displayRotation(v);
        }

        @Override
        public Builder setSpecialFunction(byte v) {
            return displayBrightness(v);
        }

        @Override
        public Builder setPaired(boolean v) {
            return padBacklight(v);
        }

        @Override
        public Builder setRank(byte v) {
            return ucEventOutputLevel(v);
        }

        @Override
        public Builder setWeeklyScheduleId(byte v) {
            return eventOutputAction(v);
        }

        /**
         * setDeviceState takes a FeatureUnlock and passes it to the featureUnlock setter
         * unchanged.
         */
        @Override
        public Builder setDeviceState(FeatureUnlock v) {
            return featureUnlock(v);
        }

        @Override
        public Builder setFlags(short v) {
            return deviceServiceTests(v);
        }

        @Override
        public Builder setOffset(byte v) {
            return pinMinLength(v);
        }

        @Override
        public Builder setCounter(byte v) {
            return pinLengthMinForce(v);
        }

        @Override
        public Builder setStatus(byte v) {
            return pinMaxLength(v);
        }

        @Override
        public Builder setLevel(byte v) {
            return pinLengthMaxForce(v);
        }

        @Override
        public Builder setSlot(byte v) {
            return touchSkipValue(v);
        }

        @Override
        public Builder setIndex(byte v) {
            return touchDiffValue(v);
        }

        @Override
        public Builder setPriority(byte v) {
            return futureUse(v);
        }
    }
}
