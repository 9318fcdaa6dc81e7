package unnamed;

/**
 * Stand-in: Play services' task completion source under the name the listener maps use.
 */
public final class TaskSource extends TaskCompleter {
}
