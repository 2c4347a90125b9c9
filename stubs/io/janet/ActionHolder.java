// Stand-in for Janet's io.janet.ActionHolder (Janet is not served by any registry): holds one action
// on its way through a service.
package io.janet;

public final class ActionHolder<A> {
    private final A action;

    private ActionHolder(A action) {
        this.action = action;
    }

    public static <A> ActionHolder<A> create(A action) {
        return new ActionHolder<>(action);
    }

    public A action() {
        return action;
    }
}
