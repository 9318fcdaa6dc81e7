/*
 * Collects CallbackDispatchers and, when drained, hands each one to its own executor, with one
 * lock guarding the queue and the draining flag. Only one drain loop runs at a time: a concurrent
 * call returns at once, and dispatchers enqueued while a loop is running are picked up by that
 * same loop.
 */
package unnamed;

import java.util.ArrayDeque;

public final class TaskQueue {

    public final Object lock = new Object();

    public ArrayDeque<CallbackDispatcher> queue;
    public boolean draining;

    public final void enqueue(final CallbackDispatcher dispatcher) {
        synchronized (this.lock) {
            ArrayDeque deque = this.queue;
            if (deque == null) {
                this.queue = new ArrayDeque();
                deque = this.queue;
            }
            deque.add(dispatcher);
        }
    }

    public final void drain(final Callback callback) {
        synchronized (this.lock) {
            // Nothing has ever been enqueued, so there is no queue to drain.
            if (this.queue == null) {
                return;
            }
            if (this.draining) {
                return;
            }
            this.draining = true;
        }
        while (true) {
            CallbackDispatcher dispatcher = null;
            synchronized (this.lock) {
                Object polled = this.queue.poll();
                if (polled == null) {
                    // The flag is cleared under the same lock that found the queue empty; a
                    // dispatcher added after this point waits for the next drain call.
                    this.draining = false;
                    return;
                }
                dispatcher = (CallbackDispatcher) polled;
            }
            // Briefly take the dispatcher's monitor so its state is visible before dispatching.
            synchronized (dispatcher.lock) {
            }
            // Dispatch happens outside the queue lock, so enqueue is not blocked while the
            // executor accepts the task.
            dispatcher.executor.execute(new MultiActionRunnable(dispatcher, callback, 6));
        }
    }
}
