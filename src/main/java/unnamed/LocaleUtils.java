/*
 * Merges per-language lists of tagged statuses into one ordered list of engine choices, ranks
 * statuses for that merge, and turns language and country codes into English display names and
 * hyphenated tags. mergeLocaleEntries relies on priorityOf, where a lower number wins.
 * buildLocaleTag consults the two alias maps only for three-letter codes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class LocaleUtils {

    public static final LazyValue LANGUAGE_ALIASES = new LazyValue(new IntTag(2));
    public static final LazyValue COUNTRY_ALIASES = new LazyValue(new IntTag(3));

    /**
     * Maps the first four NetworkState ordinals to 0 through 3, and any other ordinal throws
     * ExhaustiveException; in mergeLocaleEntries a smaller value is preferred.
     */
    public static int priorityOf(final NetworkState status) {
        switch (status.ordinal()) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                throw new ExhaustiveException();
        }
    }

    public static List<EngineChoice> mergeLocaleEntries(
            final String selectedLanguage,
            final ArrayList<Pair<String, List<TaggedStatus>>> entries
    ) {
        // LinkedHashMap keeps first-insertion order, and a later put for an existing tag replaces
        // the value without moving it, so selected-language tags come first in the result.
        final Map<String, EngineChoice> map = new LinkedHashMap<String, EngineChoice>();
        for (final Pair<String, List<TaggedStatus>> entry : entries) {
            final String lang = (String) entry.first;
            final List<TaggedStatus> tags = (List<TaggedStatus>) entry.second;
            if (Strings.equal(lang, selectedLanguage)) {
                // Tags of the selected language are visited in KeyComparator(9) order; a repeated
                // tag keeps only its first occurrence, stored with a null engine.
                for (final TaggedStatus info : (List<TaggedStatus>) ListUtils.sortedBy(
                        tags,
                        new KeyComparator(9)
                )) {
                    if (!map.containsKey(info.tag)) {
                        map.put(
                                info.tag,
                                new EngineChoice(info.tag, null, info.status)
                        );
                    }
                }
            }
        }
        for (final Pair<String, List<TaggedStatus>> entry : entries) {
            final String lang = (String) entry.first;
            final List<TaggedStatus> tags = (List<TaggedStatus>) entry.second;
            if (!Strings.equal(lang, selectedLanguage)) {
                for (final TaggedStatus info : tags) {
                    final String tag = info.tag;
                    final NetworkState s = info.status;
                    final EngineChoice existing = map.get(tag);
                    // A tag from another language is added when absent, or replaces an entry that
                    // already has an engine when its status ranks strictly lower. Null-engine
                    // entries are never replaced. Example: a tag stored from language A with
                    // ordinal 2 and later seen in B with ordinal 1 ends as B's choice, while a tie
                    // keeps A.
                    if (existing == null
                            || (existing.engine != null
                            && priorityOf(s) < priorityOf(existing.status))) {
                        final String tag2 = info.tag;
                        map.put(tag2, new EngineChoice(tag2, lang, s));
                    }
                }
            }
        }
        return ListUtils.copyOf(map.values());
    }

    public static String getLocaleDisplayName(final String bcp47Tag) {
        final Locale loc = Locale.forLanguageTag(bcp47Tag);
        final String country = loc.getDisplayCountry(Locale.ENGLISH);
        // Without an English country name the full English display name is returned; otherwise
        // "fr-CA" gives "Canada (French)".
        if (StringUtils.isEmpty(country)) {
            final String displayName = loc.getDisplayName(Locale.ENGLISH);
            return displayName;
        }
        return country + " (" + loc.getDisplayLanguage(Locale.ENGLISH) + ")";
    }

    public static String buildLocaleTag(
            final String language,
            final String country
    ) {
        String l = language.toLowerCase(Locale.ROOT);
        // Only three-letter codes are looked up, and a code missing from the alias map is kept as
        // it is.
        if (l.length() == 3) {
            final String mapped = (String) ((Map) LANGUAGE_ALIASES.getValue()).get(l);
            if (mapped != null) {
                l = mapped;
            }
        }
        String c = country.toUpperCase(Locale.ROOT);
        if (c.length() == 3) {
            final String mapped = (String) ((Map) COUNTRY_ALIASES.getValue()).get(c);
            if (mapped != null) {
                c = mapped;
            }
        }
        // An empty country yields the language alone; ("EN", "us") gives "en-US".
        return c.length() == 0 ? l : l + "-" + c;
    }
}
