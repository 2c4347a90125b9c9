// Stand-in for Janet's io.janet.ActionServiceWrapper (Janet is not served by any registry): wraps a
// service and lets a subclass see, and optionally consume, each send and each state it reports.
package io.janet;

public abstract class ActionServiceWrapper extends ActionService {
    private final ActionService actionService;

    protected ActionServiceWrapper(ActionService actionService) {
        this.actionService = actionService;
    }

    @Override
    void setCallback(Callback callback) {
        super.setCallback(callback);
        actionService.setCallback(new Callback() {
            @Override
            public <A> void onStart(ActionHolder<A> holder) {
                onInterceptStart(holder);
                callback.onStart(holder);
            }

            @Override
            public <A> void onProgress(ActionHolder<A> holder, int progress) {
                onInterceptProgress(holder, progress);
                callback.onProgress(holder, progress);
            }

            @Override
            public <A> void onSuccess(ActionHolder<A> holder) {
                onInterceptSuccess(holder);
                callback.onSuccess(holder);
            }

            @Override
            public <A> void onFail(ActionHolder<A> holder, JanetException e) {
                if (!onInterceptFail(holder, e)) {
                    callback.onFail(holder, e);
                }
            }
        });
    }

    @Override
    protected <A> void sendInternal(ActionHolder<A> holder) throws JanetException {
        if (!onInterceptSend(holder)) {
            actionService.sendInternal(holder);
        }
    }

    @Override
    protected <A> void cancel(ActionHolder<A> holder) {
        onInterceptCancel(holder);
        actionService.cancel(holder);
    }

    @Override
    protected Class getSupportedAnnotationType() {
        return actionService.getSupportedAnnotationType();
    }

    /** @return true when the send is consumed and the wrapped service does not get it */
    protected abstract <A> boolean onInterceptSend(ActionHolder<A> holder);

    protected abstract <A> void onInterceptCancel(ActionHolder<A> holder);

    protected abstract <A> void onInterceptStart(ActionHolder<A> holder);

    protected abstract <A> void onInterceptProgress(ActionHolder<A> holder, int progress);

    protected abstract <A> void onInterceptSuccess(ActionHolder<A> holder);

    /** @return true when the failure is consumed and not reported */
    protected abstract <A> boolean onInterceptFail(ActionHolder<A> holder, JanetException e);
}
