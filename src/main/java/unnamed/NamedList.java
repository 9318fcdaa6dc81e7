/*
 * Holds a name and a raw list of items, both fixed at construction.
 */
package unnamed;

import java.util.List;

public final class NamedList {
    public final String name;
    public final List items;

    public NamedList(String name, List items) {
        this.name = name;
        this.items = items;
    }
}
