/*
 * Sorts stat entries keyed date|number|stat into groups. A static block builds statKeys, the list
 * of allowed stat names, and partitionByDate splits a map into grouped entries and leftover keys,
 * grouping by the pair of date and number. delaysMs is a fixed table of 13 delays rising from 50
 * to 3000 ms.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class StatsUtils {
    public static final long[] delaysMs = {50, 100, 150, 200, 250, 300, 400, 500, 700, 1000, 1500, 2000, 3000};

    public static String composeKey(String str, String str2) {
        return str + "|656|" + str2;
    }

    public static final ArrayList statKeys;

    // Groups "date|number|stat" entries up to the given date; keeps the 14 first groups, other keys are returned separately
    public static TaggedHolder partitionByDate(Map map, String str) {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        HashMap hashMap = new HashMap();
        ArrayList arrayList = new ArrayList();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            String str4 = (String) entry.getKey();
            Object value = entry.getValue();
            List splitOnChars = StringUtils.splitOnChars(str4, new char[]{'|'});
            String str5 = (String) ListUtils.getOrNull(1, splitOnChars);
            Integer parseInt;
            if (str5 != null) {
                parseInt = IntParser.parseInt(str5);
            } else {
                parseInt = null;
            }
            // A key is grouped only if it splits into exactly three parts, the middle parses as an
            // integer, the value is an Integer, the last part is a known stat and the first is 10
            // characters long; e.g. X|3|pn with a 10-character X qualifies, X|3|zz does not.
            if (splitOnChars.size() == 3 && parseInt != null && value instanceof Integer
                    && statKeys.contains(splitOnChars.get(2)) && ((String) splitOnChars.get(0)).length() == 10) {
                String str6 = (String) splitOnChars.get(0);
                // Compared as strings; valid keys dated after the cutoff are skipped and reach
                // neither result list.
                if (str6.compareTo(str) <= 0) {
                    Pair pair = new Pair(splitOnChars.get(0), parseInt);
                    Map map2 = (Map) linkedHashMap.get(pair);
                    if (map2 == null) {
                        map2 = new HashMap();
                        linkedHashMap.put(pair, map2);
                    }
                    map2.put(splitOnChars.get(2), value);
                    // Original keys are kept per group so a group cut from the result can hand its
                    // keys back.
                    List list2 = (List) hashMap.get(pair);
                    if (list2 == null) {
                        list2 = new ArrayList();
                        hashMap.put(pair, list2);
                    }
                    list2.add(str4);
                }
                continue;
            }
            arrayList.add(str4);
        }
        Set keySet = linkedHashMap.keySet();
        KeySelector keySelector = new KeySelector(2);
        Iterable sortedWith = (Iterable) ListUtils.sortedWith(keySet, new ComparatorAdapter(1, keySelector));
        Iterable take = (Iterable) ListUtils.take(sortedWith, 14);
        ArrayList list3 = new ArrayList(CollectionUtils.toList(take));
        Iterator it = take.iterator();
        while (it.hasNext()) {
            Pair pair2 = (Pair) it.next();
            // The last flag is true only for groups strictly before the cutoff date, false for the
            // cutoff date itself.
            list3.add(new StatsEntry((String) pair2.first, ((Number) pair2.second).intValue(), (Map) MapUtils.getOrThrow(linkedHashMap, pair2), (List) MapUtils.getOrThrow(hashMap, pair2), ((String) pair2.first).compareTo(str) < 0));
        }
        // Groups past the first 14 in sorted order add all their original keys to the leftovers.
        Iterator it2 = ((List) ListUtils.drop(sortedWith, 14)).iterator();
        while (it2.hasNext()) {
            arrayList.addAll((Collection) MapUtils.getOrThrow(hashMap, (Pair) it2.next()));
        }
        return new TaggedHolder(list3, arrayList, 1);
    }

    static {
        // statKeys holds the four counters, the base stats pn, ps, pm and pb0 to pb13, and a
        // t-prefixed name for each base stat, e.g. tpn and tpb0.
        Collection asList = (Collection) ListUtils2.asList(new String[]{"pn", "ps", "pm"});
        IntProgression intProgression = new IntRange(0, 13, 1);
        ArrayList arrayList = new ArrayList(CollectionUtils.toList(intProgression));
        IntRangeIterator it = (IntRangeIterator) intProgression.iterator();
        while (it.hasNext()) {
            arrayList.add("pb" + it.nextInt());
        }
        ArrayList concat = ListUtils.concat(asList, arrayList);
        Collection asList2 = (Collection) ListUtils2.asList(new String[]{"cards_read", "cards_failed", "errors", "crashes"});
        ArrayList concat2 = ListUtils.concat(asList2, concat);
        ArrayList arrayList2 = new ArrayList(CollectionUtils.toList(concat));
        int size = concat.size();
        for (int i = 0; i < size; i++) {
            arrayList2.add("t" + (String) concat.get(i));
        }
        statKeys = ListUtils.concat(concat2, arrayList2);
    }
}
