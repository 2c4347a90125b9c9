package de.ixnora.mifare.retry;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import org.reactivestreams.Publisher;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

// Adds a timeout to the upstream only once the number of applications reaches maxAttempts.
public class AttemptTimeoutTransformer<T> implements ObservableTransformer<T, T>, FlowableTransformer<T, T> {

    private final int maxAttempts;
    private final long timeout;
    private final TimeUnit timeUnit;

    /**
     * Shared by both apply methods and never reset: with maxAttempts 3, applications 1 and 2 return upstream
     * unchanged and every one from 3 on gets the timeout.
     */
    private final AtomicInteger attempts = new AtomicInteger();

    public AttemptTimeoutTransformer(int maxAttempts, long timeout, TimeUnit timeUnit) {
        this.maxAttempts = maxAttempts;
        this.timeout = timeout;
        this.timeUnit = timeUnit;
    }

    @Override
    public Publisher<T> apply(Flowable<T> upstream) {
        return attempts.incrementAndGet() >= maxAttempts ? upstream.timeout(timeout, timeUnit) : upstream;
    }

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        return attempts.incrementAndGet() >= maxAttempts ? upstream.timeout(timeout, timeUnit) : upstream;

    }
}
