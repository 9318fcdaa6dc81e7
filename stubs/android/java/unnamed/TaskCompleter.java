package unnamed;

/**
 * Stand-in for Play services' task completion source: completes its task once.
 */
public class TaskCompleter {
    public final Callback task = new Callback();

    public final void setException(Exception exception) {
        synchronized (task.lock) {
            if (task.complete) {
                throw new IllegalStateException("Task is already complete");
            }
            task.complete = true;
            task.exception = exception;
        }
        task.listenerQueue.drain(task);
    }
}
