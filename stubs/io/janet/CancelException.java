// Stand-in for Janet's io.janet.CancelException (Janet is not served by any registry): the failure
// of a cancelled action.
package io.janet;

public class CancelException extends JanetException {
    public CancelException() {
        super("Action was cancelled", null);
    }
}
