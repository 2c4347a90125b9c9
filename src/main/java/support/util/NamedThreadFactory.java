/*
 * Creates daemon threads that all carry the same fixed name, so they do not keep the JVM alive.
 */
package support.util;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory
implements ThreadFactory {

  private final String threadName;

  public NamedThreadFactory(String threadName) {
    this.threadName = threadName;
  }

  @Override
  public Thread newThread(Runnable r) {
    Thread thread = new Thread(r, threadName);
    thread.setDaemon(true);
    return thread;
  }

}
