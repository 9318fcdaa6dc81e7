package unnamed;

import java.util.concurrent.ThreadFactory;

/** Makes the worker thread of one single-thread executor; kind tells the executors apart in its name. */
public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;

    public NamedThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "crow-worker-" + kind);
    }
}
