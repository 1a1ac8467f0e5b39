package unnamed;

import java.util.Vector;

public class QueueVector extends Vector
{
  public boolean running = true;

  /**
   * Discards pending items and wakes a waiting dequeue, which then returns an empty array.
   */
  public final synchronized void stop()
  {
    running = false;
    removeAllElements();
    notify();
  }

  public final synchronized int enqueue(Object item)
  {
    // After stop, new items are dropped. The return value is the current queue size.
    if (running) {
      addElement(item);
      notify();
    }
    return elementCount;
  }

  // Blocks until items are queued or the queue is stopped, then drains it.
  public final synchronized Object[] dequeue()
  {
    try {
      while (running && (elementCount == 0)) wait();
      Object[] items = new Object[elementCount];
      System.arraycopy(elementData, 0, items, 0, elementCount);
      removeAllElements();
      return items;
    } catch (Throwable wow) { throw rethrow(wow); }
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
