package io.janet;

interface r<A> {

    /**
     * @param action the action to execute
     * @return the observable of the action's states
     */
    io.reactivex.Flowable<ActionState<A>> a(A action);
}
