package unnamed;

/** Told when a scheduled step has run. */
public interface CompletionCallback {
    void onComplete();
}
