/*
 * Fills a janet HTTP request from a VerifyKeyRequest and writes the HTTP reply back into the same
 * object. fillRequest builds a simple POST to the request's URL, with optional consumer and accept
 * headers and the request params as the body. onResponse stores the status code and deserializes
 * the body into either the success model or the error model.
 */
package de.ixnora.mifare.service.janet;

import io.janet.http.annotations.HttpAction;
import io.janet.http.model.Response;
import io.janet.HttpActionService;
import io.janet.RequestBuilder;

public class ConsumerRequestConverter implements HttpActionService.ActionHelper<VerifyKeyRequest> {
    @Override
    public RequestBuilder fillRequest(RequestBuilder requestBuilder, VerifyKeyRequest request) {

        requestBuilder.setMethod(HttpAction.Method.POST);
        requestBuilder.setRequestType(HttpAction.Type.SIMPLE);
        requestBuilder.setUrl(request.getUrl());

        // Each header is added only when its value is non-null. A missing id, secret or accept
        // value therefore omits the header instead of sending the text "null".
        if(request.getConsumerId() != null)
        requestBuilder.addHeader("X-Consumer-ID", String.valueOf(request.getConsumerId()));

        if(request.getConsumerSecret() != null)
        requestBuilder.addHeader("X-Consumer-Secret", String.valueOf(request.getConsumerSecret()));

        if(request.getAcceptHeader() != null)
        requestBuilder.addHeader("accept", String.valueOf(request.getAcceptHeader()));

        requestBuilder.setBody(request.getParams());

        return requestBuilder;
    }

    @Override
    public VerifyKeyRequest onResponse(VerifyKeyRequest request, io.janet.http.model.Response response, io.janet.converter.Converter converter) {

        // The status code is stored before the body is parsed, so it is set even if conversion
        // throws.
        request.setStatusCode(response.getStatus());

        // Exactly one of setResponse and setErrorResponse runs, chosen by response.isSuccessful(); the other
        // field keeps whatever it already held.
        if (response.isSuccessful()) {

            // The anonymous TypeToken subclass carries the full target type to the converter.
            request.setResponse((VerifyKeyRequest.ResponseData) converter.fromBody(response.getBody(),
                    new com.google.gson.reflect.TypeToken<VerifyKeyRequest.ResponseData>() {
                    }.getType()));
        }

        if (!response.isSuccessful()) {

            request.setErrorResponse((VerifyKeyRequest.ErrorResponse) converter.fromBody(response.getBody(),
                    new com.google.gson.reflect.TypeToken<VerifyKeyRequest.ErrorResponse>() {
                    }.getType()));

        }

        return request;
    }
}
