// Stand-in for androidx.room:room-rxjava2's EmptyResultSetException (room-rxjava2 is not served):
// a query for a single row found none.
package androidx.room;

public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
