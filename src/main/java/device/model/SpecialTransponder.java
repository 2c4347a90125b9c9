/*
 * Holds a special transponder as a PermissionTemplate with four values, created only through its
 * builder. The getters and setters map onto fields with different names: getType and setType use
 * authMode, getAuthorizationMode and setAuthorizationMode use specialType, and getSpecialFunction
 * and setSpecialFunction use type. Because the builder and the copy constructor follow the same
 * mapping, values round-trip unchanged.
 */
package device.model;

import java.util.Arrays;

final class SpecialTransponder extends PermissionTemplate {
    /**
     * specialType is exposed as the authorization mode, type as the special function, and authMode
     * as the type.
     */
    private final byte specialType;
    private final byte type;
    private final byte[] uid;
    private final byte authMode;

    @Override
    public byte getType() {
        return authMode;
    }

    @Override
    public byte getAuthorizationMode() {
        return specialType;
    }

    @Override
    public byte getSpecialFunction() {
        return type;
    }

    @Override
    public byte[] getLockingMediaId() {
        return uid;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Each field is compared with the getter that exposes it on the other object, so the
        // crossed names stay consistent with getAuthorizationMode, getSpecialFunction and getType
        // here.
        if (o instanceof PermissionTemplate) {
            PermissionTemplate that = (PermissionTemplate) o;
            return (this.specialType == that.getAuthorizationMode())
                    && (this.type == that.getSpecialFunction())
                    && Arrays.equals(this.uid, (that instanceof SpecialTransponder) ? ((SpecialTransponder) that).uid : that.getLockingMediaId())
                    && (this.authMode == that.getType());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // A byte field is widened to int with sign extension before the XOR; for example, a
        // specialType of -1 XORs in 0xFFFFFFFF. The arithmetic is int and wraps on overflow.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= specialType;
        h$ *= 1000003;
        h$ ^= type;
        h$ *= 1000003;
        h$ ^= Arrays.hashCode(uid);
        h$ *= 1000003;
        h$ ^= authMode;
        return h$;
    }

    @Override
    public String toString() {
        return "SpecialTransponder{"
                + "specialType=" + specialType + ", "
                + "type=" + type + ", "
                + "uid=" + Arrays.toString(uid) + ", "
                + "authMode=" + authMode
                + "}";
    }

    private SpecialTransponder(
            byte specialType,
            byte type,
            byte[] uid,
            byte authMode
    ) {
        this.specialType = specialType;
        this.type = type;
        this.uid = uid;
        this.authMode = authMode;
    }

    /**
     * Each setter stores its value in the field that the matching getter reads. The Byte fields
     * stay null until they are set, which is what lets build detect unset values.
     */
    static final class SpecialTransponderBuilder
            extends Builder {
        private Byte specialType;
        private Byte type;
        private byte[] uid;
        private Byte authMode;

        SpecialTransponderBuilder() {
        }


        /**
         * The value set as the type ends up in authMode, which getType returns.
         */
        @Override
        public Builder setType(byte value) {
            this.authMode = value;
            return this;
        }

        @Override
        public PermissionTemplate build() {
            // Lists the missing names in field order. For example, a builder with only uid set
            // fails with "Missing required properties: specialType type authMode".
            String missing = "";
            if (specialType == null) {
                missing += " specialType";
            }
            if (type == null) {
                missing += " type";
            }
            if (uid == null) {
                missing += " uid";
            }
            if (authMode == null) {
                missing += " authMode";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new SpecialTransponder(
                    specialType,
                    type,
                    uid,
                    authMode);
        }

        @Override
        public Builder setAuthorizationMode(byte value) {
            this.specialType = value;
            return this;
        }

        @Override
        public Builder setSpecialFunction(byte value) {
            this.type = value;
            return this;
        }


        @Override
        public Builder setLockingMediaId(byte[] lockingMediaId) {
            this.uid = lockingMediaId;
            return this;
        }

        /**
         * Reads through the getters, so passing a built SpecialTransponder reproduces the same
         * four field values.
         */
        SpecialTransponderBuilder(PermissionTemplate source) {
            this.specialType = source.getAuthorizationMode();
            this.type = source.getSpecialFunction();
            this.uid = source.getLockingMediaId();
            this.authMode = source.getType();
        }
    }
}
