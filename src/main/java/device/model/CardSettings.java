/*
 * Keeps the seventeen device parameters by passing them unchanged to AbstractDeviceParameters.
 * Changing one value goes through a copy method: withMode and withDeviceState each build a new
 * CardSettings from the current getters and replace a single argument.
 */
package device.model;

final class CardSettings extends AbstractDeviceParameters {

    /**
     * Arguments go to the superclass in the same positional order they arrive in, so this list
     * must stay aligned with the superclass constructor signature.
     */
    CardSettings(byte mode, boolean isLocked, boolean isEnabled,
                 byte authorizationMode, byte specialFunction, boolean isPaired, byte rank, byte weeklyScheduleId,
                 FeatureUnlock featureUnlock, short flags, byte offset, byte counter, byte status, byte level,
                 byte slot, byte index, byte priority) {
        super(mode, isLocked, isEnabled, authorizationMode, specialFunction, isPaired, rank, weeklyScheduleId,
                featureUnlock, flags, offset, counter, status, level, slot, index, priority);
    }

    /**
     * The current state from getDeviceState fills the featureUnlock position, so only mode differs
     * from this object.
     */
    @Override
    public final PermissionSettings withMode(byte mode) {
        return new CardSettings(mode,
                this.isLocked(),
                this.isEnabled(),
                this.getAuthorizationMode(),
                this.getSpecialFunction(),
                this.isPaired(),
                this.getRank(),
                this.getWeeklyScheduleId(),
                this.getDeviceState(),
                this.getFlags(),
                this.getOffset(),
                this.getCounter(),
                this.getStatus(),
                this.getLevel(),
                this.getSlot(),
                this.getIndex(),
                this.getPriority());
    }

    /**
     * The new FeatureUnlock is placed in the ninth argument slot, where the constructor expects
     * featureUnlock. All other values are read back through the getters.
     */
    @Override
    public final PermissionSettings withDeviceState(FeatureUnlock value) {
        return new CardSettings(this.getMode(),
                this.isLocked(),
                this.isEnabled(),
                this.getAuthorizationMode(),
                this.getSpecialFunction(),
                this.isPaired(),
                this.getRank(),
                this.getWeeklyScheduleId(),
                value,
                this.getFlags(),
                this.getOffset(),
                this.getCounter(),
                this.getStatus(),
                this.getLevel(),
                this.getSlot(),
                this.getIndex(),
                this.getPriority());

    }


}
