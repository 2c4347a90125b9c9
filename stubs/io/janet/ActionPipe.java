// Stand-in for Janet's io.janet.ActionPipe (Janet is not served by any registry): sends actions of
// one class through Janet and streams their states.
package io.janet;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.Single;

public final class ActionPipe<A> {
    private final Janet janet;
    private final Class<A> actionClass;
    private final Scheduler scheduler;
    private volatile A latest;

    ActionPipe(Janet janet, Class<A> actionClass, Scheduler scheduler) {
        this.janet = janet;
        this.actionClass = actionClass;
        this.scheduler = scheduler;
    }

    /** Every state of every action of this pipe's class, the service's own events included. */
    @SuppressWarnings("unchecked")
    public Flowable<ActionState<A>> observe() {
        return janet.states().filter(state -> actionClass.isInstance(state.action))
                .map(state -> (ActionState<A>) state).onBackpressureBuffer();
    }

    public Flowable<A> observeSuccess() {
        return observe().filter(state -> state.status == ActionState.Status.SUCCESS).map(state -> state.action);
    }

    public void send(A action) {
        latest = action;
        if (scheduler == null) {
            janet.send(action);
        } else {
            scheduler.scheduleDirect(() -> janet.send(action));
        }
    }

    public void cancel(A action) {
        janet.cancel(action);
    }

    /** Cancels the action this pipe sent last, if it still runs. */
    public void cancelLatest() {
        A action = latest;
        if (action != null) {
            janet.cancel(action);
        }
    }

    /** The states of this action, from START to SUCCESS or FAIL; subscribing sends it. */
    public Flowable<ActionState<A>> createObservable(A action) {
        Flowable<ActionState<A>> states = Flowable.defer(() -> observe().filter(state -> state.action == action)
                .takeUntil(state -> state.status == ActionState.Status.SUCCESS || state.status == ActionState.Status.FAIL)
                .mergeWith(Completable.fromAction(() -> {
                    latest = action;
                    janet.send(action);
                })));
        return scheduler == null ? states : states.subscribeOn(scheduler);
    }

    /** The action once it succeeded, or its failure. */
    public Single<A> createObservableResult(A action) {
        return createObservable(action)
                .filter(state -> state.status == ActionState.Status.SUCCESS || state.status == ActionState.Status.FAIL)
                .firstOrError()
                .flatMap(state -> state.status == ActionState.Status.SUCCESS
                        ? Single.just(state.action) : Single.<A>error(state.exception));
    }
}
