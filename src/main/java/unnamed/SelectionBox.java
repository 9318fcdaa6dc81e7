package unnamed;

import java.io.Serializable;

/** The selected index, shared between option cards. */
public final class SelectionBox implements Serializable {
    public int value;
}
