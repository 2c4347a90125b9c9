// Stand-in for Janet's io.janet.ActionService (Janet is not served by any registry): a service runs
// the actions whose class carries its annotation and reports their states through the callback.
package io.janet;

public abstract class ActionService {
    protected Callback callback;

    void setCallback(Callback callback) {
        this.callback = callback;
    }

    <A> void send(ActionHolder<A> holder) {
        try {
            sendInternal(holder);
        } catch (JanetException e) {
            callback.onFail(holder, e);
        }
    }

    protected abstract <A> void sendInternal(ActionHolder<A> holder) throws JanetException;

    protected abstract <A> void cancel(ActionHolder<A> holder);

    protected abstract Class getSupportedAnnotationType();

    protected interface Callback {
        <A> void onStart(ActionHolder<A> holder);

        <A> void onProgress(ActionHolder<A> holder, int progress);

        <A> void onSuccess(ActionHolder<A> holder);

        <A> void onFail(ActionHolder<A> holder, JanetException e);
    }
}
