/*
 * Declares transponder data as read-only getters plus two copy methods, which return a new
 * instance with a changed counter or authorization mode. New instances come from builder, whose
 * abstract setters each take one value and return the builder so calls can be chained until build.
 */
package device.model;

public abstract class TransponderInfo {
    public abstract int getId();
    public abstract byte getSpecialType();
    public abstract boolean isEnabled();
    public abstract int getCounter();
    public abstract byte[] getKey();
    public abstract boolean isAuthenticated();
    public abstract byte[] getUid();
    public abstract byte getAuthMode();
    public abstract byte[] getData();
    public abstract byte[] getExtra();
    public abstract boolean isLocked();
    public abstract int getFlags();

    /**
     * The copy methods are expected to leave every other value as it is, as SpecialTransponderData
     * does.
     */
    public abstract TransponderInfo withCounter(int counter);

    public abstract TransponderInfo withAuthMode(byte authMode);

    /**
     * Returns a RoutingInfo.Builder, which is a subclass of TransponderInfoBuilder, so callers
     * depend only on the abstract setters below.
     */
    public static TransponderInfoBuilder builder() {
        return new RoutingInfo.Builder();
    }

    /**
     * Each setter returns the builder so calls can be chained, and build returns the finished
     * TransponderInfo.
     */
    public static abstract class TransponderInfoBuilder {


        public abstract TransponderInfoBuilder setId(int value);

        public abstract TransponderInfo build();

        public abstract TransponderInfoBuilder setSpecialType(byte value);

        public abstract TransponderInfoBuilder setEnabled(boolean value);

        public abstract TransponderInfoBuilder setCounter(int value);

        public abstract TransponderInfoBuilder setKey(byte[] value);

        public abstract TransponderInfoBuilder setAuthenticated(boolean value);

        public abstract TransponderInfoBuilder setUid(byte[] value);

        public abstract TransponderInfoBuilder setAuthMode(byte value);

        public abstract TransponderInfoBuilder setData(byte[] value);

        public abstract TransponderInfoBuilder setExtra(byte[] value);

        public abstract TransponderInfoBuilder setLocked(boolean value);

        public abstract TransponderInfoBuilder setFlags(int value);
    }
}
