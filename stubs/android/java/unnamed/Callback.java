package unnamed;

/**
 * Stand-in for Play services' task: completed once, under lock, with a result or an exception;
 * listenerQueue holds the listeners that run on completion.
 */
public final class Callback {
    public final Object lock = new Object();
    public final TaskQueue listenerQueue = new TaskQueue();
    public boolean complete;
    public Object result;
    public Exception exception;

    public final boolean isSuccess() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }
}
