package app.queue;

/** A simple queue with a subset of the {@link java.util.Queue} API. */
public interface SimpleQueue<T>  {

  /**
   * Inserts the given element into the queue.
   *
   * @param e
   *     the element to insert
   */
  boolean offer(T e);

  /**
   * Retrieves and removes the head of this queue.
   */
  T poll();

  /** Returns {@code true} if this queue contains no elements. */
  boolean isEmpty();

  /** Clears this queue. */
  void clear();
}
