package unnamed;

import java.io.Serializable;

/** Thread-safe lazy value: the initializer runs once, under a lock. */
public final class LazyValue implements Lazy, Serializable {
	// Marks a value not made yet; a marker of its own keeps lazy values free of the app's classes
	public static final Object UNINITIALIZED = new Object();
	public Supplier initializer;
	public volatile Object value;
	public final Object lock;

	public LazyValue(Supplier initializer) {
		this.lock = this;
		this.initializer = initializer;
		this.value = UNINITIALIZED;
	}

	public final Object getValue() {
		// Fast path: once set, the volatile read returns the value without locking.
		Object result = this.value;
		if(result != UNINITIALIZED)
			return result;
		synchronized(this.lock) {
			// Re-read under the lock so a caller that lost the race does not run the initializer
			// again.
			result = this.value;
			Object sentinel = UNINITIALIZED;
			if(result == sentinel) {
				Supplier initializer = this.initializer;
				initializer.getClass();
				result = initializer.get();
				this.value = result;
				// Released once the value is stored so it can be collected.
				this.initializer = null;
			}
		}
		return result;
	}

	@Override
	public String toString() {
		return this.value != UNINITIALIZED ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
	}
}
