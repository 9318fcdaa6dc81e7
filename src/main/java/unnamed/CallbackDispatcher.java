/*
 * Bundles an executor, a result callback and a lock object that each instance creates for itself.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class CallbackDispatcher {

    public final Executor executor;

    public final ResultCallback2 callback;

    public final Object lock;

    public CallbackDispatcher(Executor executor, ResultCallback2 callback) {
        this.lock = new Object();
        this.executor = executor;
        this.callback = callback;
    }
}
