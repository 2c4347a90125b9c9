/*
 * An ActionRegistry whose constructor registers nothing, so it starts empty.
 */
package app.device.session;

public final class DeviceActionRegistry extends ActionRegistry {

    public DeviceActionRegistry() {
    }
}
