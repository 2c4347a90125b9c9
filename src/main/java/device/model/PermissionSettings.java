/*
 * Abstract settings of a user permission, created through a fluent Builder whose concrete class is
 * AbstractDeviceParameters.Builder. Each getter has a matching setter on Builder, and build turns
 * the collected values into an instance. withMode and withDeviceState are the only members
 * declared here that take a new value after build, and the subclass decides what they return.
 */
package device.model;

/**
 * Permission settings of a user
 */
public abstract class PermissionSettings {
    public abstract byte getMode();

    public abstract short getFlags();

    public abstract byte getSpecialFunction();

    public abstract byte getAuthorizationMode();

    public abstract byte getWeeklyScheduleId();

    public abstract FeatureUnlock getDeviceState();

    public abstract byte getPriority();

    public abstract boolean isEnabled();

    public abstract boolean isLocked();

    public abstract boolean isPaired();

    public abstract byte getLevel();

    public abstract byte getCounter();

    public abstract byte getStatus();

    public abstract byte getOffset();

    public abstract byte getIndex();

    public abstract byte getSlot();

    public abstract byte getRank();

    /**
     * Each call returns a new builder, so one caller's setters never touch another caller's
     * builder.
     */
    public static Builder newBuilder() {
        return new AbstractDeviceParameters.Builder();
    }

    public abstract PermissionSettings withMode(byte mode);

    public abstract PermissionSettings withDeviceState(FeatureUnlock featureUnlock);

    /**
     * Every setter returns a Builder, so calls can be chained before build. The concrete builder
     * decides the value of any field left unset.
     */
    public abstract static class Builder {
        public abstract Builder setMode(byte v);
        public abstract Builder setPriority(byte v);
        public abstract Builder setFlags(short v);
        public abstract Builder setSpecialFunction(byte v);

        public abstract Builder setAuthorizationMode(byte v);
        public abstract Builder setWeeklyScheduleId(byte v);
        public abstract Builder setDeviceState(FeatureUnlock v);
        public abstract Builder setEnabled(boolean v);
        public abstract Builder setLocked(boolean v);
        public abstract Builder setPaired(boolean v);

        public abstract Builder setLevel(byte v);

        public abstract Builder setCounter(byte v);

        public abstract Builder setStatus(byte v);

        public abstract Builder setOffset(byte v);

        public abstract Builder setIndex(byte v);

        public abstract Builder setSlot(byte v);

        public abstract Builder setRank(byte v);

        public abstract PermissionSettings build();
    }
}
