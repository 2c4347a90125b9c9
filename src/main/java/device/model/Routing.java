/*
 * Maps the TransponderInfo getter and builder names onto a routing entry made of twelve abstract
 * field accessors and matching field setters. Each TransponderInfo getter returns one field
 * accessor, and each setter calls the matching field setter. A subclass supplies only the
 * field-named members and build(), and both name sets share one set of fields.
 */
package device.model;

/**
 * The routing entry under the names of its fields; the TransponderInfo getters and setters read
 * and write the same fields.
 */
abstract class Routing extends TransponderInfo {
    /**
     * The four array fields back getData, getUid, getKey and getExtra. Those getters return the
     * accessor's array with no copy made here.
     */
    public abstract byte[] serialNumber();
    public abstract byte[] publicKey();
    /**
     * aliveTime is the value getId returns. The two int counters at the end back getCounter and
     * getFlags.
     */
    public abstract int aliveTime();
    /**
     * crypto, signature and nonce back isEnabled, isLocked and isAuthenticated, in that order.
     */
    public abstract boolean crypto();
    public abstract boolean signature();
    public abstract boolean nonce();
    public abstract byte rights();
    public abstract byte communicationInterface();
    public abstract byte[] interfaceData();
    public abstract byte[] sharedKey();
    public abstract int downloadCounter();
    public abstract int uploadCounter();

    @Override
    public byte[] getData() {
        return serialNumber();
    }

    @Override
    public byte[] getUid() {
        return publicKey();
    }

    @Override
    public int getId() {
        return aliveTime();
    }

    @Override
    public boolean isEnabled() {
        return crypto();
    }

    @Override
    public boolean isLocked() {
        return signature();
    }

    @Override
    public boolean isAuthenticated() {
        return nonce();
    }

    @Override
    public byte getAuthMode() {
        return rights();
    }

    @Override
    public byte getSpecialType() {
        return communicationInterface();
    }

    @Override
    public byte[] getKey() {
        return interfaceData();
    }

    @Override
    public byte[] getExtra() {
        return sharedKey();
    }

    @Override
    public int getCounter() {
        return downloadCounter();
    }

    @Override
    public int getFlags() {
        return uploadCounter();
    }

    /**
     * This Builder extends the top-level TransponderInfoBuilder. Its TransponderInfo setters
     * return this Builder type, so a chain can mix both name sets before build().
     */
    abstract static class Builder extends TransponderInfoBuilder {
        public abstract Builder serialNumber(byte[] value);
        public abstract Builder publicKey(byte[] value);
        public abstract Builder aliveTime(int value);
        public abstract Builder crypto(boolean value);
        public abstract Builder signature(boolean value);
        public abstract Builder nonce(boolean value);
        public abstract Builder rights(byte value);
        public abstract Builder communicationInterface(byte value);
        public abstract Builder interfaceData(byte[] value);
        public abstract Builder sharedKey(byte[] value);
        public abstract Builder downloadCounter(int value);
        public abstract Builder uploadCounter(int value);

        /**
         * build() is narrowed to Routing, so a chain ends in this type without a cast.
         */
        @Override
        public abstract Routing build();

        /**
         * setData fills serialNumber and setUid fills publicKey, matching getData and getUid, so a
         * value passes through the same field under either name.
         */
        @Override
        public Builder setData(byte[] value) {
            return serialNumber(value);
        }

        @Override
        public Builder setUid(byte[] value) {
            return publicKey(value);
        }

        @Override
        public Builder setId(int value) {
            return aliveTime(value);
        }

        @Override
        public Builder setEnabled(boolean value) {
            return crypto(value);
        }

        @Override
        public Builder setLocked(boolean value) {
            return signature(value);
        }

        @Override
        public Builder setAuthenticated(boolean value) {
            return nonce(value);
        }

        @Override
        public Builder setAuthMode(byte value) {
            return rights(value);
        }

        @Override
        public Builder setSpecialType(byte value) {
            return communicationInterface(value);
        }

        @Override
        public Builder setKey(byte[] value) {
            return interfaceData(value);
        }

        @Override
        public Builder setExtra(byte[] value) {
            return sharedKey(value);
        }

        /**
         * setCounter and setFlags take an int and fill downloadCounter and uploadCounter, matching
         * getCounter and getFlags.
         */
        @Override
        public Builder setCounter(int value) {
            return downloadCounter(value);
        }

        @Override
        public Builder setFlags(int value) {
            return uploadCounter(value);
        }
    }
}
