/*
 * Comparator whose ordering is chosen by kind. Each case casts both arguments to one known type,
 * extracts a single key and hands the two keys to CrowUtils.compareNullable. Most cases pass
 * left's key first. Cases 1, 2 and 7 pass right's key first, which reverses the order the others
 * give.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

public final class KeyComparator implements Comparator {
    public final int kind;

    public KeyComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object left, Object right) {
        // Each kind assumes a specific element type, so using a kind on the wrong collection fails
        // with ClassCastException at the casts.
        switch (this.kind) {
            case 0:
                return CrowUtils.compareNullable((Double) ((Pair) left).second, (Double) ((Pair) right).second);
            case 1:
                // Elements are Map entries whose values are Pairs, compared by the Integer in each
                // Pair's second slot, with the order reversed.
                return CrowUtils.compareNullable((Integer) ((Pair) ((Map.Entry) right).getValue()).second, (Integer) ((Pair) ((Map.Entry) left).getValue()).second);
            case 2:
                return CrowUtils.compareNullable((Comparable) ((Pair) right).first, (Comparable) ((Pair) left).first);
            case 3:
                return CrowUtils.compareNullable(((SupportMessage) left).time, ((SupportMessage) right).time);
            case 4:
                return CrowUtils.compareNullable(((NodeRecord) left).rank, ((NodeRecord) right).rank);
            case 5:
                return CrowUtils.compareNullable(((NodeRecord) left).position, ((NodeRecord) right).position);
            case 6:
                return CrowUtils.compareNullable((String) ((Pair) left).first, (String) ((Pair) right).first);
            case 7:
                return CrowUtils.compareNullable(((PlaceMatch) right).weight, ((PlaceMatch) left).weight);
            case 8:
                return CrowUtils.compareNullable(((File) left).getName(), ((File) right).getName());
            case 9: {
                TaggedStatus taggedStatus = (TaggedStatus) left;
                // Statuses are ordered by the priority LocaleUtils assigns to each one, not by the
                // statuses themselves.
                return CrowUtils.compareNullable(LocaleUtils.priorityOf(taggedStatus.status), LocaleUtils.priorityOf(((TaggedStatus) right).status));
            }
            // Any kind above 9 orders EngineChoice items by the lowercase display name of their
            // locale tag. Locale.ROOT keeps the lowercasing the same whatever the device language
            // is.
            default:
                EngineChoice choice = (EngineChoice) left;
                String displayName = LocaleUtils.getLocaleDisplayName(choice.tag);
                Locale locale = Locale.ROOT;
                String name = displayName.toLowerCase(locale);
                // These getClass() calls only force a NullPointerException if a display name comes
                // back null.
                name.getClass();
                String otherName = LocaleUtils.getLocaleDisplayName(((EngineChoice) right).tag).toLowerCase(locale);
                otherName.getClass();
                return CrowUtils.compareNullable(name, otherName);
        }
    }
}
