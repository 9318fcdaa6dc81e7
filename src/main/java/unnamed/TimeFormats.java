package unnamed;

import java.util.ArrayList;

/** The holder of the Test screen's time formatting; its caption reads formats only to load it. */
public final class TimeFormats {
    public static final ArrayList formats = new ArrayList();

    private TimeFormats() {
    }
}
