// Stand-in for janet-http's io.janet.http.HttpClient (janet-http is not served by any registry):
// sends one request and answers its response.
package io.janet.http;

import io.janet.http.model.Request;
import io.janet.http.model.Response;

import java.io.IOException;

public interface HttpClient {
    Response send(Request request) throws IOException;
}
