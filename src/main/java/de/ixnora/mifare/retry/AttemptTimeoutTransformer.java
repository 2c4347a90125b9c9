package de.ixnora.mifare.retry;

import g.a.j_2;
import g.a.o;
import g.a.s;
import g.a.t;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

// Adds a timeout to the upstream only once the number of applications reaches maxAttempts.
public class AttemptTimeoutTransformer<T> implements t<T, T>, j_2<T, T> {

    private final int maxAttempts;
    private final long timeout;
    private final TimeUnit timeUnit;

    /**
     * Shared by b and e and never reset: with maxAttempts 3, applications 1 and 2 return upstream
     * unchanged and every one from 3 on gets the timeout.
     */
    private final AtomicInteger attempts = new AtomicInteger();

    public AttemptTimeoutTransformer(int maxAttempts, long timeout, TimeUnit timeUnit) {
        this.maxAttempts = maxAttempts;
        this.timeout = timeout;
        this.timeUnit = timeUnit;
    }

    @Override
    public j.a.a<T> b(g.a.g_2<T> upstream) {
        return attempts.incrementAndGet() >= maxAttempts ? upstream.r(timeout, timeUnit) : upstream;
    }

    @Override
    public s<T> e(o<T> upstream) {
        return attempts.incrementAndGet() >= maxAttempts ? upstream.v(timeout, timeUnit) : upstream;
    }
}
