/*
 * A TransponderInfo built on RoutingInfo that passes its twelve values through unchanged. Its two
 * copy methods, withCounter and withAuthMode, rebuild the object from the current getters and
 * change one value, returning a SpecialTransponderData rather than a plain RoutingInfo.
 */
package device.model;

final class SpecialTransponderData extends RoutingInfo {
    /**
     * The arguments are forwarded in order to RoutingInfo, so their order must match that
     * constructor.
     */
    SpecialTransponderData(byte[] data,
                           byte[] uid,
                           int id,
                           boolean enabled,
                           boolean locked,
                           boolean authenticated,
                           byte authMode,
                           byte specialType,
                           byte[] key,
                           byte[] extra,
                           int counter, int flags
    ) {
        super(
                data,
                uid,
                id,
                enabled,
                locked,
                authenticated,
                authMode,
                specialType,
                key,
                extra,
                counter, flags
        );
    }

    /**
     * Only the counter changes. Arrays come from the getters, so the copy shares whatever those
     * getters return.
     */
    @Override
    public final TransponderInfo withCounter(int counter) {
        return new SpecialTransponderData(getData(),
                getUid(),
                getId(),
                isEnabled(),
                isLocked(),
                isAuthenticated(),
                getAuthMode(),
                getSpecialType(),
                getKey(),
                getExtra(),
                counter, getFlags());
    }

    /**
     * Only the authorization mode changes, and the counter and flags keep their current values.
     */
    @Override
    public final TransponderInfo withAuthMode(byte value) {
        return new SpecialTransponderData(getData(),
                getUid(),
                getId(),
                isEnabled(),
                isLocked(),
                isAuthenticated(),
                value,
                getSpecialType(),
                getKey(),
                getExtra(),
                getCounter(), getFlags());
    }
}
