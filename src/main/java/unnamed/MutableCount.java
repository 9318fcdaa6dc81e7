package unnamed;

import java.io.Serializable;

/** A mutable int, shared with a callback. */
public final class MutableCount implements Serializable {
    public int value;
}
