// Stand-in for janet-http's OkHttp 3 client (janet-http is not served by any registry): sends the
// request with an OkHttpClient.
package io.janet.okhttp3;

import io.janet.body.ActionBody;
import io.janet.http.HttpClient;
import io.janet.http.model.Header;
import io.janet.http.model.Request;
import io.janet.http.model.Response;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OkClient implements HttpClient {
    private final OkHttpClient client;

    public OkClient() {
        this(new OkHttpClient());
    }

    public OkClient(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public Response send(Request request) throws IOException {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        for (Header header : request.getHeaders()) {
            builder.addHeader(header.getName(), header.getValue());
        }
        ActionBody body = request.getBody();
        RequestBody requestBody = body == null ? null
                : RequestBody.create(body.mimeType() == null ? null : MediaType.parse(body.mimeType()), body.getContent());
        if (requestBody == null && (request.getMethod().equals("POST") || request.getMethod().equals("PUT"))) {
            requestBody = RequestBody.create(null, new byte[0]);
        }
        builder.method(request.getMethod(), requestBody);
        try (okhttp3.Response response = client.newCall(builder.build()).execute()) {
            List<Header> headers = new ArrayList<>();
            for (String name : response.headers().names()) {
                for (String value : response.headers(name)) {
                    headers.add(new Header(name, value));
                }
            }
            ResponseBody responseBody = response.body();
            MediaType type = responseBody == null ? null : responseBody.contentType();
            ActionBody actionBody = new ActionBody(type == null ? null : type.toString(),
                    responseBody == null ? new byte[0] : responseBody.bytes());
            return new Response(response.request().url().toString(), response.code(), response.message(), headers, actionBody);
        }
    }
}
