package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class VolatileIntHolder {

    // The updater finds the field by its name "a".
    public static final AtomicIntegerFieldUpdater UPDATER = AtomicIntegerFieldUpdater.newUpdater(VolatileIntHolder.class, "a");

    /**
     * Must stay a volatile int for the updater to accept it.
     */
    public volatile int a;
}
