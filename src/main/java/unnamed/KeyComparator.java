package unnamed;

import java.io.File;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

/**
 * kind picks the sort key. Cases 1, 2 and 7 pass the arguments swapped, so they sort in descending
 * order.
 */
public final class KeyComparator implements Comparator {
    public final int kind;

    public KeyComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object o, Object o1) {
        switch (this.kind) {
            case 0:
                return CrowUtils.compareNullable((Double) ((Pair) o).second, (Double) ((Pair) o1).second);
            case 1:
                // Entries with a larger Integer in their value's second come first.
                return CrowUtils.compareNullable((Integer) ((Pair) ((Map.Entry) o1).getValue()).second, (Integer) ((Pair) ((Map.Entry) o).getValue()).second);
            case 2:
                return CrowUtils.compareNullable((Comparable) ((Pair) o1).first, (Comparable) ((Pair) o).first);
            case 3:
                return CrowUtils.compareNullable(((SupportMessage) o).time, ((SupportMessage) o1).time);
            case 4:
                return CrowUtils.compareNullable(((NodeRecord) o).rank, ((NodeRecord) o1).rank);
            case 5:
                return CrowUtils.compareNullable(((NodeRecord) o).position, ((NodeRecord) o1).position);
            case 6:
                return CrowUtils.compareNullable((String) ((Pair) o).first, (String) ((Pair) o1).first);
            case 7:
                // Higher scores sort first.
                return CrowUtils.compareNullable(((PlaceMatch) o1).weight, ((PlaceMatch) o).weight);
            case 8:
                return CrowUtils.compareNullable(((File) o).getName(), ((File) o1).getName());
            case 9: {
                TaggedStatus taggedStatus = (TaggedStatus) o;
                // Statuses sort by ascending priorityOf value.
                return CrowUtils.compareNullable(LocaleUtils.priorityOf(taggedStatus.status), LocaleUtils.priorityOf(((TaggedStatus) o1).status));
            }
            default:
                EngineChoice choice = (EngineChoice) o;
                // Display names are lower-cased with Locale.ROOT, so neither case nor the device
                // language changes the order.
                String s = LocaleUtils.getLocaleDisplayName(choice.tag);
                Locale locale = Locale.ROOT;
                String s1 = s.toLowerCase(locale);
                s1.getClass();
                String s2 = LocaleUtils.getLocaleDisplayName(((EngineChoice) o1).tag).toLowerCase(locale);
                s2.getClass();
                return CrowUtils.compareNullable(s1, s2);
        }
    }
}
