/*
 * Keys each registered ProtocolConverter by the class from its getModelClass, replacing any
 * earlier converter for that class.
 */
package app.device.session;

import app.protocol.codec.ProtocolConverter;

public class ActionRegistry extends BaseRegistry<Class, ProtocolConverter> {

    @Override
    public void register(ProtocolConverter converter) {
        put(converter.getModelClass(), converter);
    }
}
