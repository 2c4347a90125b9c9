package io.janet;

interface r<A> {

    /**
     * @param action the action to execute
     * @return the observable of the action's states
     */
    g.a.g_2<ActionState<A>> a(A action);
}
