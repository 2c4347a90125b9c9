package support.util;

import java.util.Queue;

public final class QueueDrainer {

  /**
   * Hands items from the queue to the factory until the queue is empty; a new item is created
   * when the queue holds none.
   */
  public static <U> void drain(Queue<U> fullQueue, PoolItemFactory<U> poolItemFactory) {
    // The loop runs at least once, so an empty queue still yields one newly created item passed to
    // release.
    U u;
    do {
      u = fullQueue.poll();
      if (u == null) {
        u = poolItemFactory.create();
      }
      poolItemFactory.release(u);
    } while (fullQueue.peek() != null);
  }

  public interface PoolItemFactory<T> {

    T create();

    void release(T value);

  }

}
