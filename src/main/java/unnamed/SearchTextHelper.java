package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/** Reads uk_towns.csv entries and builds the prefix index that PostcodeLocator.searchPlaces walks. */
public final class SearchTextHelper {
    public static final RegexPattern WHITESPACE = new RegexPattern("\\s+");

    /** 'name,lat,lng,weight,locality,area' lines; a line of another shape or with a bad number is skipped. */
    public static List parseEntries(Iterable<String> lines) {
        ArrayList entries = new ArrayList<>();
        for (String line : lines) {
            String[] f = line.split(",", -1);
            if (f.length != 6) {
                continue;
            }
            try {
                entries.add(new ParsedItem(f[0].trim().toLowerCase(Locale.ROOT), Double.parseDouble(f[1]), Double.parseDouble(f[2]),
                        Double.parseDouble(f[3]), f[4].trim(), f[5].trim()));
            } catch (NumberFormatException e) {
            }
        }
        return entries;
    }

    /** Sorted search terms (each name from every word start on) with the index of their entry. */
    public static SegmentEncoder buildSearchTerms(List entries) {
        ArrayList<Object[]> terms = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            String name = ((ParsedItem) entries.get(i)).name;
            for (int k = 0; k < name.length(); k++) {
                if (k == 0 || name.charAt(k - 1) == ' ' || name.charAt(k - 1) == '-') {
                    terms.add(new Object[]{name.substring(k), i});
                }
            }
        }
        terms.sort(Comparator.comparing(t -> (String) t[0]));
        String[] keys = new String[terms.size()];
        int[] ids = new int[terms.size()];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = (String) terms.get(i)[0];
            ids[i] = (Integer) terms.get(i)[1];
        }
        return new SegmentEncoder(keys, ids, entries);
    }

    /** Capitalises each word for display: 'newcastle upon tyne' gives 'Newcastle Upon Tyne'. */
    public static String wrapText(String name) {
        char[] chars = name.toCharArray();
        for (int k = 0; k < chars.length; k++) {
            if (k == 0 || chars[k - 1] == ' ' || chars[k - 1] == '-') {
                chars[k] = Character.toUpperCase(chars[k]);
            }
        }
        return new String(chars);
    }
}
