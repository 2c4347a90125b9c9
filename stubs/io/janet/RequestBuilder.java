// Stand-in for janet-http's io.janet.RequestBuilder (janet-http is not served by any registry): an
// action helper fills it from the action's fields; it makes the request HttpActionService sends.
package io.janet;

import io.janet.body.ActionBody;
import io.janet.converter.Converter;
import io.janet.http.annotations.HttpAction;
import io.janet.http.model.Header;
import io.janet.http.model.Request;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class RequestBuilder {
    private final String baseUrl;
    private final Converter converter;
    private final List<Header> headers = new ArrayList<>();
    private final StringBuilder query = new StringBuilder();
    private HttpAction.Method method = HttpAction.Method.GET;
    private String url;
    private String path = "";
    private ActionBody body;

    RequestBuilder(String baseUrl, Converter converter) {
        this.baseUrl = baseUrl;
        this.converter = converter;
    }

    public RequestBuilder setMethod(HttpAction.Method method) {
        this.method = method;
        return this;
    }

    public RequestBuilder setRequestType(HttpAction.Type type) {
        return this;
    }

    public RequestBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    /** A whole address, used in place of the base URL and path. */
    public RequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder addHeader(String name, String value) {
        headers.add(new Header(name, value));
        return this;
    }

    public RequestBuilder addPathParam(String name, String value, boolean encode) {
        path = path.replace("{" + name + "}", encode ? encode(value) : value);
        return this;
    }

    /** An Iterable value adds the name once per element. */
    public RequestBuilder addQueryParam(String name, Object value, boolean encodeName, boolean encodeValue) {
        if (value instanceof Iterable) {
            for (Object element : (Iterable<?>) value) {
                addQueryParam(name, element, encodeName, encodeValue);
            }
            return this;
        }
        query.append(query.length() == 0 ? '?' : '&').append(encodeName ? encode(name) : name).append('=')
                .append(encodeValue ? encode(String.valueOf(value)) : String.valueOf(value));
        return this;
    }

    /** An ActionBody is sent as it is; any other object through the converter. */
    public RequestBuilder setBody(Object body) {
        this.body = body instanceof ActionBody ? (ActionBody) body : converter.toBody(body);
        return this;
    }

    Request build() {
        String address = url != null ? url
                : baseUrl.replaceAll("/+$", "") + "/" + path.replaceAll("^/+", "");
        return new Request(method.name(), address + query, headers, body);
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
