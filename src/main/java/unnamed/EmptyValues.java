package unnamed;

import java.util.List;

/** The shared empty list, under the name some callers use. */
public final class EmptyValues {
    public static final List LIST = Lists.EMPTY;
}
