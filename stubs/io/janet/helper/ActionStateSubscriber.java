/*
 * Stand-in for Janet's io.janet.helper.ActionStateSubscriber (Janet is not served): a subscriber to an
 * ActionPipe's state stream that calls the handler set for each state (start, progress, success, fail).
 */
package io.janet.helper;

import io.janet.ActionState;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.subscribers.DisposableSubscriber;

public class ActionStateSubscriber<A> extends DisposableSubscriber<ActionState<A>> {

    private Consumer<A> onStart;
    private BiConsumer<A, Integer> onProgress;
    private Consumer<A> onSuccess;
    private BiConsumer<A, Throwable> onFail;

    public ActionStateSubscriber<A> onStart(Consumer<A> onStart) { this.onStart = onStart; return this; }

    public ActionStateSubscriber<A> onProgress(BiConsumer<A, Integer> onProgress) { this.onProgress = onProgress; return this; }

    public ActionStateSubscriber<A> onSuccess(Consumer<A> onSuccess) { this.onSuccess = onSuccess; return this; }

    public ActionStateSubscriber<A> onFail(BiConsumer<A, Throwable> onFail) { this.onFail = onFail; return this; }

    @Override
    public void onNext(ActionState<A> state) {
        try {
            switch (state.status) {
                case START: if (onStart != null) onStart.accept(state.action); break;
                case PROGRESS: if (onProgress != null) onProgress.accept(state.action, state.progress); break;
                case SUCCESS: if (onSuccess != null) onSuccess.accept(state.action); break;
                case FAIL: if (onFail != null) onFail.accept(state.action, state.exception); break;
            }
        } catch (Exception e) {
            dispose();
            onError(e);
        }
    }

    /** The stream itself failed (not an action: an action's error comes as a FAIL state); nothing more arrives. */
    @Override
    public void onError(Throwable e) {
    }


    @Override
    public void onComplete() {
    }
}
