// Stand-in for janet-http's io.janet.http.model.Response (janet-http is not served by any registry):
// the status, headers and body an HttpClient got back.
package io.janet.http.model;

import io.janet.body.ActionBody;

import java.util.List;

public final class Response {
    private final String url;
    private final int status;
    private final String reason;
    private final List<Header> headers;
    private final ActionBody body;

    public Response(String url, int status, String reason, List<Header> headers, ActionBody body) {
        this.url = url;
        this.status = status;
        this.reason = reason;
        this.headers = headers;
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public ActionBody getBody() {
        return body;
    }

    public boolean isSuccessful() {
        return status >= 200 && status < 300;
    }
}
