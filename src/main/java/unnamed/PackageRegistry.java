/*
 * Keeps a process-wide set of package names that setPackages replaces after filtering and
 * getPackageNames reads to build an array. The set lives in a volatile static field, so a reader
 * sees either the old or the new set.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class PackageRegistry {
    /**
     * At least two dot-separated parts, the first starting with a letter: a.b passes, while a and
     * 1a.b fail.
     */
    public static final RegexPattern packagePattern = new RegexPattern("^[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z0-9_]+)+$");
    public static volatile Set packages = EmptySet.INSTANCE;

    public static void setPackages(List list) {
        Set result;
        boolean matches;
        RegexPattern regexPattern = packagePattern;
        Iterable iterable = (Iterable) list;
        ArrayList arrayList = new ArrayList();
        for (Object obj : iterable) {
            String str = (String) obj;
            // Names over 200 characters are dropped without running the pattern.
            if (str.length() <= 200) {
                matches = regexPattern.matchesEntire(str);
            } else {
                matches = false;
            }
            if (matches) {
                arrayList.add(obj);
            }
        }
        List list2 = (List) arrayList;
        if (list2.isEmpty()) {
            result = EmptySet.INSTANCE;
        } else if (list2.size() != 1) {
            // Insertion order is kept and duplicates collapse, so the first occurrence decides
            // position.
            LinkedHashSet linkedHashSet = new LinkedHashSet(MapUtils.mapCapacity(list2.size()));
            Iterator it = list2.iterator();
            while (it.hasNext()) {
                linkedHashSet.add((String) it.next());
            }
            result = linkedHashSet;
        } else {
            result = Collections.singleton(list2.get(0));
            result.getClass();
        }
        // an empty list keeps the current packages
        if (!result.isEmpty()) {
            packages = result;
        }
    }

    public static String[] getPackageNames(boolean z) {
        Set set;
        // The flag adds one fixed extra name after the stored ones.
        if (z) {
            set = Collections.singleton("com.melnovio.emu");
            set.getClass();
        } else {
            set = EmptySet.INSTANCE;
        }
        Set set2 = packages;
        set2.getClass();
        LinkedHashSet linkedHashSet = new LinkedHashSet(MapUtils.mapCapacity(set2.size() + set.size()));
        linkedHashSet.addAll(set2);
        ListOps.addAll(linkedHashSet, set);
        Set set3 = (Set) linkedHashSet;
        // With nothing stored and no flag, a single fixed default name is returned.
        if (set3.isEmpty()) {
            set3 = Collections.singleton("com.melnovio.crow");
            set3.getClass();
        }
        return (String[]) ((Collection) ListUtils.copyOf(set3)).toArray(new String[0]);
    }
}
