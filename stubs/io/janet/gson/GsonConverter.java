// Stand-in for janet-http's Gson converter (janet-http is not served by any registry): JSON bodies
// through Gson.
package io.janet.gson;

import com.google.gson.Gson;
import io.janet.body.ActionBody;
import io.janet.converter.Converter;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

public class GsonConverter implements Converter {
    private final Gson gson;

    public GsonConverter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Object fromBody(ActionBody body, Type type) {
        return gson.fromJson(new String(body.getContent(), StandardCharsets.UTF_8), type);
    }

    @Override
    public ActionBody toBody(Object object) {
        return new ActionBody("application/json; charset=UTF-8", gson.toJson(object).getBytes(StandardCharsets.UTF_8));
    }
}
