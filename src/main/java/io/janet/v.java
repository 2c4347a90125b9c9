package io.janet;

/**
 * Both methods take no arguments and return the raw type io.reactivex.Flowable.
 */
public interface v {

    io.reactivex.Flowable a();

    io.reactivex.Flowable b();
}
