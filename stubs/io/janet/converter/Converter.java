// Stand-in for janet-http's io.janet.converter.Converter (janet-http is not served by any registry):
// turns a body into an object of a type, and an object into a body.
package io.janet.converter;

import io.janet.body.ActionBody;

import java.lang.reflect.Type;

public interface Converter {
    Object fromBody(ActionBody body, Type type);

    ActionBody toBody(Object object);
}
