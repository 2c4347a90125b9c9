// Stand-in for androidx.room:room-rxjava2's RxRoom (room-rxjava2 is not served): the Single a Dao
// query returns, running the query on each subscription.
package androidx.room;

import io.reactivex.Single;

import java.util.concurrent.Callable;

public final class RxRoom {
    private RxRoom() {
    }

    public static <T> Single<T> createSingle(Callable<T> callable) {
        return Single.fromCallable(callable);
    }
}
