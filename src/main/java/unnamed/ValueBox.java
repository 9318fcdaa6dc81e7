package unnamed;

import java.io.Serializable;

/** A mutable reference, shared with a callback. */
public class ValueBox implements Serializable {
    public Object value;
}
