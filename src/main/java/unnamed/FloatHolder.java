package unnamed;

import java.io.Serializable;

/** A mutable float, shared with a callback. */
public final class FloatHolder implements Serializable {
    public float value;
}
