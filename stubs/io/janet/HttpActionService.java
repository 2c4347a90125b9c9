// Stand-in for janet-http's io.janet.HttpActionService (janet-http is not served by any registry):
// sends each @HttpAction action as an HTTP request. The action's helper (HttpActionHelperFactory)
// fills the request from its fields and its fields from the response; a status outside 2xx fails the
// action after the helper has read the response.
package io.janet;

import io.janet.converter.Converter;
import io.janet.http.HttpClient;
import io.janet.http.annotations.HttpAction;
import io.janet.http.model.Response;

public class HttpActionService extends ActionService {
    private final String baseUrl;
    private final HttpClient client;
    private final Converter converter;

    public HttpActionService(String baseUrl, HttpClient client, Converter converter) {
        this.baseUrl = baseUrl;
        this.client = client;
        this.converter = converter;
    }

    @Override
    protected Class getSupportedAnnotationType() {
        return HttpAction.class;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected <A> void sendInternal(ActionHolder<A> holder) throws JanetException {
        A action = holder.action();
        ActionHelper<A> helper = (ActionHelper<A>) HttpActionHelperFactory.helperFor(action.getClass());
        if (helper == null) {
            throw new JanetException("No helper for " + action.getClass().getName(), null);
        }
        callback.onStart(holder);
        Response response;
        try {
            response = client.send(helper.fillRequest(new RequestBuilder(baseUrl, converter), action).build());
            helper.onResponse(action, response, converter);
        } catch (Throwable e) {
            throw new JanetException("HTTP request failed", e);
        }
        if (!response.isSuccessful()) {
            throw new JanetException("HTTP " + response.getStatus() + " " + response.getReason() + " from " + response.getUrl(), null);
        }
        callback.onSuccess(holder);
    }

    @Override
    protected <A> void cancel(ActionHolder<A> holder) {
    }

    /** Fills a request from an action's fields and the action's fields from the response. */
    public interface ActionHelper<T> {
        RequestBuilder fillRequest(RequestBuilder requestBuilder, T action);

        T onResponse(T action, Response response, Converter converter);
    }

}
