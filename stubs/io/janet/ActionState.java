// Stand-in for Janet's io.janet.ActionState (Janet is not served by any registry): one state of an
// action as a pipe emits it.
package io.janet;

public final class ActionState<A> {
    public enum Status { START, PROGRESS, SUCCESS, FAIL }

    public final A action;
    public final Status status;
    public final JanetException exception;
    public final int progress;

    ActionState(A action, Status status, JanetException exception, int progress) {
        this.action = action;
        this.status = status;
        this.exception = exception;
        this.progress = progress;
    }
}
