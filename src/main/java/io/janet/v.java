package io.janet;

/**
 * Both methods take no arguments and return the raw type g.a.g_2.
 */
public interface v {

    g.a.g_2 a();

    g.a.g_2 b();
}
