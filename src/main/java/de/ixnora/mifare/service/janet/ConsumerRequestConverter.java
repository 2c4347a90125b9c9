package de.ixnora.mifare.service.janet;

import io.janet.http.annotations.HttpAction;
import io.janet.http.d.f_2;
import io.janet.s;
import io.janet.w;

public class ConsumerRequestConverter implements s.b_2<VerifyKeyRequest> {
    @Override
    public w a(w requestBuilder, VerifyKeyRequest request) {

        requestBuilder.g(HttpAction.Method.POST);
        requestBuilder.i(HttpAction.Type.SIMPLE);
        requestBuilder.j(request.getUrl());

        // Headers with a null value are left out rather than sent empty.
        if(request.getConsumerId() != null)
        requestBuilder.a("X-Consumer-ID", String.valueOf(request.getConsumerId()));

        if(request.getConsumerSecret() != null)
        requestBuilder.a("X-Consumer-Secret", String.valueOf(request.getConsumerSecret()));

        if(request.getAcceptHeader() != null)
        requestBuilder.a("accept", String.valueOf(request.getAcceptHeader()));

        requestBuilder.f(request.getParams());

        return requestBuilder;
    }

    @Override
    public VerifyKeyRequest b(VerifyKeyRequest request, f_2 response, io.janet.converter.a converter) {

        // The status code is stored for every response, before either body is converted.
        request.setStatusCode(response.c());

        // Exactly one of setResponse and setErrorResponse runs, chosen by response.d(); the other
        // field keeps whatever it already held.
        if (response.d()) {

            request.setResponse((VerifyKeyRequest.ResponseData) converter.b(response.a(),
                    new io.janet.z.b_2<VerifyKeyRequest.ResponseData>() {
                    }.h()));
        }

        if (!response.d()) {

            request.setErrorResponse((VerifyKeyRequest.ErrorResponse) converter.b(response.a(),
                    new io.janet.z.b_2<VerifyKeyRequest.ErrorResponse>() {
                    }.h()));

        }

        return request;
    }
}
