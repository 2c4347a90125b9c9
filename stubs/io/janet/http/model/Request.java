// Stand-in for janet-http's io.janet.http.model.Request (janet-http is not served by any registry):
// the request RequestBuilder makes and an HttpClient sends.
package io.janet.http.model;

import io.janet.body.ActionBody;

import java.util.List;

public final class Request {
    private final String method;
    private final String url;
    private final List<Header> headers;
    private final ActionBody body;

    public Request(String method, String url, List<Header> headers, ActionBody body) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.body = body;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public ActionBody getBody() {
        return body;
    }
}
