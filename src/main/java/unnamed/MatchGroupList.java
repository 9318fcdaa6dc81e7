package unnamed;

import java.util.AbstractList;
import java.util.regex.Matcher;

/** The texts of a match: the whole match first, then each group; a group that took no part is "". */
public final class MatchGroupList extends AbstractList {
    public final Matcher matcher;

    public MatchGroupList(Matcher matcher) {
        this.matcher = matcher;
    }

    @Override
    public Object get(int index) {
        String group = matcher.group(index);
        return group == null ? "" : group;
    }

    @Override
    public int size() {
        return matcher.groupCount() + 1;
    }
}
