package rx.observer;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base class for AtomicInteger-based queues which don't support offering values.
 *
 * @param <T> the value type
 */
public abstract class AbstractQueueSubscriber<T> extends AtomicInteger implements if_.a_2<T> {
	private static final long serialVersionUID = -1001730202384742097L;
	
	/**
	 * This method is final and always throws, so subclasses cannot accept offered values.
	 */
	@Override
	public final boolean offer(T value) {
		throw new UnsupportedOperationException("Should not be called");
	}

}
