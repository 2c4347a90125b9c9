/*
 * Keys each registered RequestConverter by the class from its getModelClass, replacing any earlier
 * converter.
 */
package app.device.session;

import app.protocol.codec.RequestConverter;

public class StateRegistry extends BaseRegistry<Class, RequestConverter> {

    @Override
    public void register(RequestConverter converter) {
        put(converter.getModelClass(), converter);
    }
}
