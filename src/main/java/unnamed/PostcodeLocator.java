/*
 * Turns free-text destinations and search queries into coordinates for UK postcodes, postcode
 * districts and town names, and reports the bearing and compass point from a user position.
 * Reference tables live in static fields shared by all callers. ensureLoaded fills the district,
 * place and town tables from CSV assets once and starts the background postcode loader, so locate,
 * resolvePostcode and searchPlaces call it before reading any table. Each lookup tries the most
 * precise source first (exact postcode, then district, then town name) and falls back step by
 * step. searchPlaces ranks matches by distance from the best reference position it can find and
 * relabels duplicate names by area.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import de.westnordost.countryboundaries.CountryBoundaries;

/**
 * Holds no per-instance state; all tables are the static fields below. ensureLoaded is
 * synchronized on the instance, so calls made through INSTANCE load tables one at a time.
 */
public final class PostcodeLocator {
    public static final PostcodeLocator INSTANCE = new PostcodeLocator();

    /**
     * Maps a key from the first CSV column to a two-element {latitude, longitude} array. It is
     * null until ensureLoaded runs and never null afterwards, though it stays empty if the asset
     * failed to load.
     */
    public static HashMap districtCentres = null;
    /**
     * Same shape as districtCentres but keyed by place name. locate looks names up in lowercase,
     * so only keys equal to the lowercased text can match.
     */
    public static HashMap placeCentres = null;
    /**
     * Keyed by town name as parsed. Each value is an ArrayList of {latitude, longitude, weight}
     * arrays, one per town that shares the name.
     */
    public static HashMap townCentres = null;
    /**
     * Prefix index over the same town entries, read by searchPlaces: sorted search terms in
     * segments, the entry index for each term in bits, and the parsed entries in entries.
     */
    public static SegmentEncoder townIndex = null;
    /**
     * Cached result of loadBoundaries; it stays null after a failed load, so the next call
     * retries.
     */
    public static CountryBoundaries boundaries = null;

    /**
     * Finds a postcode anywhere in the text: group 1 is the outward code, followed by whitespace,
     * a digit and up to two letters, so a partial inward code still yields the district. Only
     * uppercase letters match, and locate applies it to the text unchanged.
     */
    public static final RegexPattern fullPostcodePattern = new RegexPattern("\\b([A-Z]{1,2}\\d{1,2}[A-Z]?)\\s+\\d[A-Z]{0,2}\\b");
    /**
     * Whole-string match of a complete postcode with an optional space. 'AB12CD' backtracks to
     * group 1 'AB1' and group 2 '2CD', because the inward part must be a digit followed by two
     * letters.
     */
    public static final RegexPattern exactPostcodePattern = new RegexPattern("^([A-Z]{1,2}\\d{1,2}[A-Z]?)\\s*(\\d[A-Z]{2})$");
    /**
     * A bare outward code on its own, such as 'AB12' or 'AB1C'.
     */
    public static final RegexPattern districtPattern = new RegexPattern("^[A-Z]{1,2}\\d{1,2}[A-Z]?$");

    /**
     * Returns null when there is no user position or no destination text resolves; otherwise
     * returns the bearing, one of 16 compass points and the resolved target. The text is tried as
     * a full postcode, then for an embedded outward code in districtCentres, then as
     * comma-separated parts against placeCentres.
     */
    public final LocationResult locate(Context context, double[] userPos, String destinationText) {
        SourceItem target = null;
        if (userPos == null) {
            return null;
        }
        // Tables must be loaded first, because districtCentres and placeCentres are dereferenced
        // below without null checks.
        ensureLoaded(context);
        if (destinationText != null) {
            Coordinates coordinates = CrowUtils.lookupPostcodeLocation(context, destinationText);
            if (coordinates != null) {
                String label = coordinates.label;
                // The precision enum's ordinal picks the reason text. Any level past the third
                // throws, so a new enum constant needs a matching branch here.
                int tag = ((PrecisionLevel) coordinates.tag).ordinal();
                String tagName;
                if (tag == 0) {
                    tagName = "postcode unit";
                } else if (tag == 1) {
                    tagName = "postcode sector";
                } else if (tag == 2) {
                    tagName = "postcode district";
                } else {
                    throw new ExhaustiveException();
                }
                target = new SourceItem(coordinates.latitude, coordinates.longitude, label, tagName);
            } else {
                // Only reached when the full lookup gave nothing; the outward code alone is then
                // tried against the district table.
                MatchResult mr = RegexPattern.findMatch(fullPostcodePattern, destinationText);
                String district;
                if (mr != null) {
                    district = (String) ((MatchGroupList) mr.groupValues()).get(1);
                } else {
                    district = null;
                }
                double[] place;
                if (district != null) {
                    place = (double[]) districtCentres.get(district);
                } else {
                    place = null;
                }
                if (place != null) {
                    target = new SourceItem(place[0], place[1], district, "postcode district");
                } else {
                    // Each part is trimmed and lowercased so it can match placeCentres keys.
                    List words = StringUtils.split(destinationText, new char[]{','});
                    ArrayList words2 = new ArrayList<>(CollectionUtils.collectionSize(words));
                    for (Object word : words) {
                        words2.add(StringUtils.trim((String) word).toString().toLowerCase(Locale.ROOT));
                    }
                    // Later comma-separated parts are tried first
                    List candidates;
                    // For 'flat 2, mill road, town', 'town' is tried first, then 'mill road', then
                    // 'flat 2'; the first part found in placeCentres wins.
                    if (words2.size() <= 1) {
                        candidates = ListUtils.copyList(words2);
                    } else {
                        candidates = ListUtils.mutableCopy(words2);
                        Collections.reverse(candidates);
                    }
                    for (Object candidateItem : candidates) {
                        String candidate = (String) candidateItem;
                        double[] loc = (double[]) placeCentres.get(candidate);
                        if (loc != null) {
                            String candidate2 = candidate;
                            // Only the first letter is uppercased for display. The length check
                            // guards charAt on an empty part, such as one left by a trailing
                            // comma.
                            if (candidate.length() > 0) {
                                candidate2 = String.valueOf(candidate.charAt(0)).toUpperCase(Locale.ROOT) + candidate.substring(1);
                            }
                            target = new SourceItem(loc[0], loc[1], "town: " + candidate2, "town name (no postcode)");
                            break;
                        }
                    }
                }
            }
        }
        // Also reached when destinationText is null or no stage matched.
        if (target == null) {
            return null;
        }
        double dLat = target.lat;
        double dLng = target.lng;
        // The bearing runs from the user to the target, in degrees clockwise from north.
        double bearing = bearingDegrees(userPos[0], userPos[1], dLat, dLng);
        distanceMiles(userPos[0], userPos[1], dLat, dLng);
        // Adding half of a 22.5-degree sector before truncating gives each compass point ±11.25
        // degrees. A bearing of 350 gives 15.56+0.5, truncated to 16, and modulo 16 wraps it to 0,
        // which is N. A bearing of 100 gives 4.94, so 4, which is E. The double modulo keeps
        // negative input in range.
        int ix = (int) ((bearing % 360.0 + 360.0) % 360.0 / 22.5 + 0.5) % 16;
        String direction = new String[]{"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"}[ix];
        return new LocationResult(bearing, direction, target);
    }

    /**
     * Fills each static table only while it is null, so repeated calls are cheap. A failed CSV
     * still leaves a non-null, possibly empty map, so that failure is not retried.
     */
    public final synchronized void ensureLoaded(Context context) {
        if (districtCentres == null) {
            districtCentres = loadCentres(context, "uk_districts.csv");
        }
        if (placeCentres == null) {
            placeCentres = loadCentres(context, "uk_places.csv");
        }
        if (townCentres == null) {
            List towns;
            try {
                // The 8 KiB buffered reader uses the shared text charset. The inner handler closes
                // the reader with the failure attached before rethrowing, and the outer handler
                // logs it and falls back to an empty list.
                BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("uk_towns.csv"), TextEncoding.CHARSET), 8192);
                try {
                    towns = SearchTextHelper.parseEntries(CrowUtilsKt.wrapReader(reader));
                } catch (Throwable th) {
                    Strings.closeFinally(reader, th);
                    throw th;
                }
                reader.close();
            } catch (Throwable e) {
                CrowDatabase.logEventWithDefaults(8, context, "geo_load_error", "uk_towns.csv: " + StringUtils.truncate(e.toString(), 100));
                towns = EmptyItems.LIST;
            }
            // Groups entries by exact name so that towns sharing a name stay together;
            // resolvePostcode later picks the nearest of them.
            HashMap grouped = new HashMap<>();
            for (Object element : towns) {
                ParsedItem place = (ParsedItem) element;
                String name = place.name;
                Object list = grouped.get(name);
                if (list == null) {
                    list = new ArrayList<>();
                    grouped.put(name, list);
                }
                ((ArrayList) list).add(new double[]{place.latitude, place.longitude, place.weight});
            }
            townIndex = SearchTextHelper.buildSearchTerms(towns);
            // Assigned after townIndex, so the null check above keeps failing until both town
            // structures exist.
            townCentres = grouped;
        }
        // Starts the postcode loader only when the shared flag is clear, and sets the flag first
        // so later calls here and in searchPlaces skip it.
        if (!CrowUtils.postcodeLoading) {
            CrowUtils.postcodeLoading = true;
            // The thread receives the application context rather than the caller's, whose lifetime
            // may be shorter. As a daemon, the thread does not keep the process alive on exit.
            Context applicationContext = context.getApplicationContext();
            Thread thread = new Thread(new BackgroundTask(applicationContext, 1));
            thread.setDaemon(true);
            thread.setName("crow-postcodes");
            thread.start();
        }
    }

    /**
     * Returns the cached boundaries or deserializes them from the asset. On any failure it logs
     * the error text truncated to 100 characters and returns null without caching anything.
     */
    public static CountryBoundaries loadBoundaries(Context context) {
        CountryBoundaries lookup = boundaries;
        if (lookup != null) {
            return lookup;
        }
        try {
            InputStream open = context.getAssets().open("boundaries180x90.ser");
            DataSource input = new DataSource(new RawSource(open));
            CountryBoundaries cityLookup;
            try {
                // The inner handler closes the stream with the failure attached, then rethrows
                // into the outer handler, which logs it.
                cityLookup = (CountryBoundaries) CrowUtilsKt.deserialize(input);
            } catch (Throwable th) {
                Strings.closeFinally(input, th);
                throw th;
            }
            Strings.closeFinally(input, null);
            boundaries = cityLookup;
            return cityLookup;
        } catch (Throwable e) {
            CrowDatabase.logEventWithDefaults(8, context, "geo_load_error", "boundaries180x90.ser: " + StringUtils.truncate(e.toString(), 100));
            return null;
        }
    }

    /**
     * Haversine distance in miles. For one degree of latitude: t1 = sin(0.5°) ≈ 0.0087265, a =
     * t1², asin(√a) ≈ 0.0087266, times 7917.6 ≈ 69.1 miles.
     */
    public static double distanceMiles(double lat1, double lng1, double lat2, double lng2) {
        double rlat1 = Math.toRadians(lat1);
        double rlng1 = Math.toRadians(lng1);
        double rlat2 = Math.toRadians(lat2);
        double rlng2 = Math.toRadians(lng2);
        double t1 = Math.sin((rlat2 - rlat1) / 2.0);
        double t2 = Math.sin((rlng2 - rlng1) / 2.0);
        double a = t2 * t2 * (Math.cos(rlat1) * Math.cos(rlat2)) + t1 * t1;
        // 7917.6 is the Earth's diameter in miles
        return Math.asin(Math.sqrt(a)) * 7917.6d;
    }

    /**
     * Resolves typed text to one point with a description of its precision, or returns null. The
     * order is: exact unit postcode, that postcode's district centre, a bare district, then a town
     * name. Several towns with one name need a reference position; without one the result is null.
     */
    public final Coordinates resolvePostcode(Context context, String text) {
        ensureLoaded(context);
        String input = StringUtils.trim(text).toString();
        Pattern singleSpace = Pattern.compile("\\s+");
        // Runs of whitespace become one space, so 'AB1   2CD' and 'AB1 2CD' resolve alike and town
        // names with doubled spaces still match townCentres.
        String replaced = singleSpace.matcher(input).replaceAll(" ");
        if (replaced.length() == 0) {
            return null;
        }
        String t = replaced.toUpperCase(Locale.ROOT);
        MatchResult mr = exactPostcodePattern.fullMatch(t);
        // Only UNIT precision is accepted here. A sector or district answer from the lookup is
        // dropped in favour of the districtCentres entry below.
        if (mr != null) {
            Coordinates coords = CrowUtils.lookupPostcodeLocation(context, t);
            if (coords != null && (PrecisionLevel) coords.tag != PrecisionLevel.UNIT) {
                coords = null;
            }
            if (coords != null) {
                return new Coordinates(coords.latitude, coords.longitude, coords.label, "postcode - this exact postcode");
            }
            String prefix = (String) ((MatchGroupList) mr.groupValues()).get(1);
            double[] loc = (double[]) districtCentres.get(prefix);
            if (loc != null) {
                // The label keeps the full postcode in 'outward inward' form, even though the
                // point is only the district centre.
                String label = String.format("%s %s", Arrays.copyOf(new Object[]{prefix, ((MatchGroupList) mr.groupValues()).get(2)}, 2));
                return new Coordinates(loc[0], loc[1], label, "postcode - centre of district " + prefix);
            }
        } else {
            // Reached for text that is not a full postcode. A bare outward code uses its district
            // centre, and if it is absent from districtCentres the text is still tried as a town.
            if (districtPattern.matchesEntire(t)) {
                double[] loc2 = (double[]) districtCentres.get(t);
                if (loc2 != null) {
                    return new Coordinates(loc2[0], loc2[1], t, "postcode district - its centre");
                }
            }
            // Town keys are compared in lowercase against the whitespace-normalised text.
            ArrayList locs = (ArrayList) townCentres.get(replaced.toLowerCase(Locale.ROOT));
            if (locs != null) {
                String displayName = replaced.toLowerCase(Locale.ROOT);
                if (displayName.length() > 0) {
                    displayName = String.valueOf(displayName.charAt(0)).toUpperCase(Locale.ROOT) + displayName.substring(1);
                }
                // With a single town of that name no reference position is needed.
                if (locs.size() == 1) {
                    return new Coordinates(((double[]) locs.get(0))[0], ((double[]) locs.get(0))[1], displayName, "town - its centre");
                }
                GpsFix fix = null;
                // Failures from either position source are ignored and treated as no position.
                try {
                    fix = CrowUtils.getLastLocation(context);
                } catch (Throwable e) {
                }
                double[] point;
                String source;
                if (fix != null) {
                    point = new double[]{fix.latitude, fix.longitude};
                    source = "from you now";
                } else {
                    ValueTriple triple = null;
                    try {
                        triple = CrowDatabase.queryLastLocation(context);
                    } catch (Throwable e) {
                    }
                    if (triple != null) {
                        point = new double[]{((Number) triple.first).doubleValue(), ((Number) triple.second).doubleValue()};
                        long ageMs = ((Number) triple.third).longValue();
                        String sinceStr;
                        // Age text: under 60 s gives '<1 min', 60–119 s gives '1 min', under an
                        // hour gives whole minutes (5,400,000 ms gives '90 min'), under 48 hours
                        // gives rounded hours (7,200,000 ms gives '2 h'), and anything older gives
                        // rounded days.
                        if (ageMs < 120000L) {
                            sinceStr = String.format("%d min", Arrays.copyOf(new Object[]{Long.valueOf(ageMs / 60000L)}, 1));
                            if (ageMs < 60000L) {
                                sinceStr = "<1 min";
                            }
                        } else if (ageMs < 3600000L) {
                            sinceStr = String.format("%d min", Arrays.copyOf(new Object[]{Long.valueOf(ageMs / 60000L)}, 1));
                        } else if (ageMs < 172800000L) {
                            sinceStr = FormatUtil.format2("%.0f h", ageMs / 3.6E06);
                        } else {
                            sinceStr = FormatUtil.format2("%.0f days", ageMs / 8.64E07);
                        }
                        source = String.format("from your last offer's position (%s ago)", Arrays.copyOf(new Object[]{sinceStr}, 1));
                    } else {
                        // With no reference position, point stays null, the multi-town branch
                        // below is skipped and the method returns null.
                        source = "";
                        point = null;
                    }
                }
                if (point != null) {
                    ArrayList withDistance = new ArrayList<>(CollectionUtils.collectionSize(locs));
                    for (Object item : locs) {
                        double[] p = (double[]) item;
                        Double dist = distanceMiles(point[0], point[1], p[0], p[1]);
                        withDistance.add(new ValuePair(p, dist));
                    }
                    // Each town is paired with its distance from the reference point. After
                    // sorting, the first pair is reported as the nearest and up to three more are
                    // listed as others.
                    List sorted = ListUtils.sortedWith(withDistance, new KeyComparator(0));
                    ValuePair nearest = (ValuePair) sorted.get(0);
                    String others = ListUtils.joinToString(ListUtils.take(ListUtils.drop(sorted, 1), 3), ", ", new Dispatcher(7), 30);
                    double[] nearestPos = (double[]) nearest.first;
                    // The description gives the town count, the nearest distance rounded to whole
                    // miles and where the reference point came from.
                    String desc = FormatUtil.format2("town - nearest of " + locs.size() + " places with this name, %.0f mi %s (others: %s)",
                            new Object[]{nearest.second, source, others});
                    return new Coordinates(nearestPos[0], nearestPos[1], displayName, desc);
                }
            }
        }
        return null;
    }

    /**
     * Returns at most five (PlaceMatch, distance) pairs for a query of at least three characters,
     * or an empty list. Queries without digits search town names by prefix; queries with digits
     * search the postcode data, which may still be loading. Distances are null unless measured
     * from a live or last-offer position.
     */
    public final List searchPlaces(Context context, String query) {
        LocationSource lastOffer = LocationSource.LAST_OFFER;
        LocationSource live = LocationSource.LIVE;
        List empty = EmptyItems.LIST;
        ensureLoaded(context);
        String q = SearchTextHelper.WHITESPACE.replaceMatchesWithSpace(StringUtils.trim(query).toString()).toLowerCase(Locale.ROOT);
        if (q.length() < 3) {
            return empty;
        }
        // Any digit switches from town search to postcode search.
        boolean digits = false;
        for (int i = 0; i < q.length(); i++) {
            if (Character.isDigit(q.charAt(i))) {
                digits = true;
                break;
            }
        }
        List results = empty;
        if (!digits) {
            SegmentEncoder town = townIndex;
            if (town != null) {
                String[] segments = (String[]) town.segments;
                String q2 = SearchTextHelper.WHITESPACE.replaceMatchesWithSpace(StringUtils.trim(q).toString()).toLowerCase(Locale.ROOT);
                if (q2.length() >= 3) {
                    // Lower bound of the query among the sorted search terms
                    int wordIdx = 0;
                    int high = segments.length;
                    while (wordIdx < high) {
                        // Addition binds before the unsigned shift, so this halves the sum and
                        // gives no negative index even if the sum overflows.
                        int mid = wordIdx + high >>> 1;
                        if (segments[mid].compareTo(q2) < 0) {
                            wordIdx = mid + 1;
                            continue;
                        }
                        high = mid;
                    }
                    HashSet seen = new HashSet<>();
                    ArrayList matches = new ArrayList<>();
                    // All terms that start with the query sit in one run after the lower bound.
                    // For the query 'abe', the scan starts at the first term ≥ 'abe' and stops at
                    // the first term that no longer starts with it.
                    for (; wordIdx < segments.length && StringMatching.startsWith(segments[wordIdx], q2); wordIdx++) {
                        int idx = ((int[]) town.bits)[wordIdx];
                        // An entry reachable through several search terms is added only once.
                        if (seen.add(idx)) {
                            ParsedItem it = (ParsedItem) ((List) town.version).get(idx);
                            String name = it.name;
                            String label = SearchTextHelper.wrapText(name);
                            String locality = it.locality;
                            // An empty locality falls back to the area code. Its letter prefix
                            // picks an area name from PostcodeAreas, or the raw code is shown if
                            // none is found. A qualifier equal to the name itself is left off.
                            if (locality.length() == 0) {
                                String area = it.area;
                                if (area.length() != 0) {
                                    Map areas = PostcodeAreas.areas;
                                    String prefix = StringUtils.trim(area).toString().toUpperCase(Locale.ROOT);
                                    int len = prefix.length();
                                    // Keep only the leading letters of the area code
                                    for (int k = 0; k < len; k++) {
                                        char ch = prefix.charAt(k);
                                        // '[' is the character after 'Z', so the loop cuts at the
                                        // first character that is not an uppercase letter: 'AB12'
                                        // keeps 'AB'.
                                        if ('A' > ch || ch >= '[') {
                                            prefix = prefix.substring(0, k);
                                            break;
                                        }
                                    }
                                    String areaName = (String) areas.get(prefix);
                                    if (areaName == null) {
                                        label = label + " (" + area + ")";
                                    } else if (!areaName.equalsIgnoreCase(label)) {
                                        label = label + " (" + areaName + ")";
                                    }
                                }
                            } else if (!locality.equalsIgnoreCase(label)) {
                                label = label + " (" + locality + ")";
                            }
                            matches.add(new PlaceMatch(label, it.latitude, it.longitude, it.weight, "town - its centre", SearchTextHelper.wrapText(name), it.area));
                        }
                    }
                    results = matches;
                }
            }
        } else {
            // Postcode search needs the loaded data. If the data is absent, this starts the loader
            // as ensureLoaded does and returns nothing this time.
            PostcodeLookup pl = CrowUtils.postcodeData;
            if (pl == null) {
                if (!CrowUtils.postcodeLoading) {
                    CrowUtils.postcodeLoading = true;
                    Context applicationContext = context.getApplicationContext();
                    Thread thread = new Thread(new BackgroundTask(applicationContext, 1));
                    thread.setDaemon(true);
                    thread.setName("crow-postcodes");
                    thread.start();
                }
                results = empty;
            } else {
                int[] longitudes = pl.longitudes;
                int[] latitudes = pl.latitudes;
                int[] areaIds = pl.areaIds;
                String[] codes = pl.codes;
                String upq = PostcodeLookup.whitespacePattern.replaceMatchesWithSpace(StringUtils.trim(q).toString()).toUpperCase(Locale.ROOT);
                ArrayList found = new ArrayList<>();
                results = found;
                // Matches a query containing a space: the outward code, the sector digit, then
                // zero or more letters of the unit.
                MatchResult mr = PostcodeLookup.postcodeWithSpacePattern.fullMatch(upq);
                if (mr != null) {
                    String outcode = (String) ((MatchGroupList) mr.groupValues()).get(1);
                    // Subtracting 48, the character code of '0', turns the digit character into
                    // its value.
                    int sector = ((String) ((MatchGroupList) mr.groupValues()).get(2)).charAt(0) - 48;
                    String partialUnit = (String) ((MatchGroupList) mr.groupValues()).get(3);
                    // codes is searched by binary search, so it must be sorted. The found index
                    // also selects the entries of the parallel latitudes, longitudes, areaIds and
                    // outcodeIds arrays.
                    int outcodeIdx = Arrays.binarySearch(codes, outcode);
                    if (outcodeIdx >= 0) {
                        // Units of this outward code occupy areaIds[idx] consecutive entries of
                        // the unit arrays, starting at outcodeIds[idx].
                        int start = pl.outcodeIds[outcodeIdx];
                        int end = areaIds[outcodeIdx] + start;
                        for (int i = start; i < end; i++) {
                            // Packed value: sector digit * 400 + first letter * 20 + second letter
                            int packed = pl.districtIds[i] & 0xffff;
                            if (packed / 400 == sector) {
                                String sectorAndUnit = "" + "ABDEFGHJLNPQRSTUWXYZ".charAt(packed / 20 % 20)
                                        + "ABDEFGHJLNPQRSTUWXYZ".charAt(packed % 20);
                                // Keeps units whose letters begin with what was typed; an empty
                                // partial keeps the whole sector.
                                if (sectorAndUnit.startsWith(partialUnit)) {
                                    String label = outcode + " " + sector + sectorAndUnit;
                                    // Base coordinates are stored in millionths of a degree and
                                    // per-unit offsets in ten-thousandths: a base of 51500000 with
                                    // an offset of 25 gives 51.5025.
                                    double baseLat = latitudes[outcodeIdx] / 1E06;
                                    short latOffset = pl.sectorIds[i];
                                    double baseLng = longitudes[outcodeIdx] / 1E06;
                                    double lng = pl.unitIds[i] * 0.0001 + baseLng;
                                    found.add(new PlaceMatch(label, latOffset * 0.0001 + baseLat, lng, 1.0,
                                            "postcode - this exact postcode", "", ""));
                                }
                            }
                        }
                    }
                } else if (!StringUtils.endsWith(upq, ' ') && PostcodeLookup.postcodeOnlyPattern.matchesEntire(upq)) {
                    int idx = Arrays.binarySearch(codes, upq);
                    if (idx < 0) {
                        // A miss returns -(insertion point) - 1. This recovers the insertion
                        // point, where the prefix run starts: -3 gives 2.
                        idx = -idx - 1;
                    }
                    for (; idx < codes.length && StringMatching.startsWith(codes[idx], upq); idx++) {
                        double latitude = latitudes[idx] / 1E06;
                        double longitude = longitudes[idx] / 1E06;
                        // The district's areaIds value serves as its weight here.
                        double weight = areaIds[idx];
                        found.add(new PlaceMatch(codes[idx], latitude, longitude, weight, "postcode district - its centre", "", ""));
                    }
                }
            }
        }
        if (results.isEmpty()) {
            return empty;
        }
        // Picks one reference position in priority order: live fix, last offer position, saved
        // destination, then the newest history entry. A failure in any source just skips that
        // source.
        GpsFix fix = null;
        try {
            fix = CrowUtils.getLastLocation(context);
        } catch (Throwable e) {
        }
        double[] livePos;
        if (fix != null) {
            livePos = new double[]{fix.latitude, fix.longitude};
        } else {
            livePos = null;
        }
        double[] lastOfferPos;
        if (livePos == null) {
            try {
                ValueTriple last = CrowDatabase.queryLastLocation(context);
                if (last != null) {
                    lastOfferPos = new double[]{((Number) last.first).doubleValue(), ((Number) last.second).doubleValue()};
                } else {
                    lastOfferPos = null;
                }
            } catch (Throwable e) {
                lastOfferPos = null;
            }
        } else {
            lastOfferPos = null;
        }
        double[] destPos;
        try {
            SharedPreferences sp = context.getSharedPreferences("crow_settings", 0);
            String label = sp.getString("dest_label", null);
            LocationItem dest;
            // A destination counts only when its label and both coordinates are stored; the stored
            // floats are widened to double.
            if (label == null || !sp.contains("dest_lat") || !sp.contains("dest_lon")) {
                dest = null;
            } else {
                double lat = sp.getFloat("dest_lat", 0.0F);
                double lng = sp.getFloat("dest_lon", 0.0F);
                dest = new LocationItem(label, lat, lng);
            }
            if (dest != null) {
                destPos = new double[]{dest.latitude, dest.longitude};
            } else {
                destPos = null;
            }
        } catch (Throwable e) {
            destPos = null;
        }
        double[] recentPos;
        try {
            LocationItem recent = (LocationItem) ListUtils.firstOrNull(CrowUtilsKt.loadDestHistory(context));
            if (recent != null) {
                recentPos = new double[]{recent.latitude, recent.longitude};
            } else {
                recentPos = null;
            }
        } catch (Throwable e) {
            recentPos = null;
        }
        TaggedValue origin;
        if (livePos != null) {
            origin = new TaggedValue(livePos, live, 4);
        } else if (lastOfferPos != null) {
            origin = new TaggedValue(lastOfferPos, lastOffer, 4);
        } else if (destPos != null) {
            origin = new TaggedValue(destPos, LocationSource.DESTINATION, 4);
        } else if (recentPos != null) {
            origin = new TaggedValue(recentPos, LocationSource.RECENT, 4);
        } else {
            origin = new TaggedValue(null, LocationSource.NONE, 4);
        }
        double[] userLoc = (double[]) origin.value;
        ArrayList scored;
        // With a reference position, each match gets its great-circle distance. atan2(√a, √(1−a))
        // equals asin(√a) for a in [0,1], so these miles agree with distanceMiles. The first five
        // after sorting are kept.
        if (userLoc != null) {
            ArrayList withDistance = new ArrayList<>(CollectionUtils.collectionSize(results));
            for (Object item : results) {
                PlaceMatch match = (PlaceMatch) item;
                double rlat1 = Math.toRadians(userLoc[0]);
                double rlat2 = Math.toRadians(match.latitude);
                double t1 = Math.sin((rlat2 - rlat1) / 2.0);
                double t2 = Math.sin(Math.toRadians(match.longitude - userLoc[1]) / 2.0);
                double a = Math.cos(rlat2) * Math.cos(rlat1) * t2 * t2 + t1 * t1;
                Double dist = Math.atan2(Math.sqrt(a), Math.sqrt(1.0 - a)) * 7917.6;
                withDistance.add(new ValuePair(match, dist));
            }
            Transform[] keys = {new Dispatcher(21), new Dispatcher(22)};
            List nearest = ListUtils.take(ListUtils.sortedWith(withDistance, new TransformComparator(keys)), 5);
            scored = new ArrayList<>(CollectionUtils.collectionSize(nearest));
            for (Object item : nearest) {
                ValuePair pair = (ValuePair) item;
                scored.add(new ValuePair(pair.first, (Double) pair.second));
            }
        } else {
            // Without any reference position, the first five under the given comparator are kept
            // and every distance stays null.
            List top = ListUtils.take(ListUtils.sortedWith(results, new WrappedComparator(2, new KeyComparator(7))), 5);
            scored = new ArrayList<>(CollectionUtils.collectionSize(top));
            for (Object item : top) {
                scored.add(new ValuePair((PlaceMatch) item, null));
            }
        }
        // Count how often each label occurs so duplicates can be told apart
        LinkedHashMap counts = new LinkedHashMap<>();
        for (Object item : scored) {
            String label = ((PlaceMatch) ((ValuePair) item).first).label;
            Object count = counts.get(label);
            // The map is raw, so its values start as MutableCount objects and are replaced by
            // Integer in place below.
            if (count == null && !counts.containsKey(label)) {
                count = new MutableCount();
            }
            MutableCount mutableCount = (MutableCount) count;
            mutableCount.value++;
            counts.put(label, mutableCount);
        }
        // Each value must be rewritten to an Integer because the lookup below casts map values to
        // Integer.
        for (Map.Entry entry : (Set<Map.Entry>) counts.entrySet()) {
            entry.setValue(((MutableCount) entry.getValue()).value);
        }
        ArrayList labelled = new ArrayList<>(CollectionUtils.collectionSize(scored));
        for (Object item : scored) {
            ValuePair pair = (ValuePair) item;
            PlaceMatch pm = (PlaceMatch) pair.first;
            Double dist = (Double) pair.second;
            String area = pm.area;
            Integer count = (Integer) counts.get(pm.label);
            // A label seen two or more times is rebuilt as 'town (area)' when an area is known, so
            // that similar rows can be told apart. Unique labels and entries without an area are
            // kept as they are.
            if ((count != null ? count.intValue() : 0) >= 2 && area.length() != 0) {
                PlaceMatch renamed = new PlaceMatch(pm.town + " (" + area + ")", pm.latitude, pm.longitude, pm.weight, pm.reason, pm.town, pm.area);
                labelled.add(new ValuePair(renamed, dist));
            } else {
                labelled.add(new ValuePair(pm, dist));
            }
        }
        ArrayList out = new ArrayList<>(CollectionUtils.collectionSize(labelled));
        for (Object item : labelled) {
            ValuePair pair = (ValuePair) item;
            PlaceMatch pm = (PlaceMatch) pair.first;
            Double dist = (Double) pair.second;
            // Distances are only shown when measured from the user's own position
            boolean isUser;
            if (userLoc != null) {
                LocationSource source = (LocationSource) origin.tag;
                // Destination and history origins still order the results, but their distances are
                // dropped.
                isUser = source == live || source == lastOffer;
            } else {
                isUser = false;
            }
            if (!isUser) {
                dist = null;
            }
            out.add(new ValuePair(pm, dist));
        }
        return out;
    }

    /**
     * Initial great-circle bearing from the first point to the second, in the range [0, 360). From
     * (0, 0) to (0, 1): y = sin(1°) and x = 0, so atan2 gives 90, which is east.
     */
    public static double bearingDegrees(double lat1, double lng1, double lat2, double lng2) {
        double rlat1 = Math.toRadians(lat1);
        double rlng1 = Math.toRadians(lng1);
        double rlat2 = Math.toRadians(lat2);
        double dLng = Math.toRadians(lng2) - rlng1;
        double y = Math.sin(dLng) * Math.cos(rlat2);
        double x = (Math.sin(rlat2) * Math.cos(rlat1)) - (Math.cos(dLng) * (Math.cos(rlat2) * Math.sin(rlat1)));
        // Adding 360 before the modulo turns the −180..180 range of atan2 into 0..360.
        return (Math.toDegrees(Math.atan2(y, x)) + 360.0d) % 360.0d;
    }

    /**
     * Reads 'name,lat,lng' lines into a map from name to {lat, lng}. Lines without exactly three
     * fields or with a bad number are skipped, and a repeated name keeps its last line. A read failure is
     * logged and returns whatever was read before it, so the result is never null.
     */
    public static HashMap loadCentres(Context context, String fname) {
        HashMap destination = new HashMap<>();
        try {
            InputStream input = context.getAssets().open(fname);
            BufferedReader reader = new BufferedReader(new InputStreamReader(input, TextEncoding.CHARSET), 8192);
            try {
                for (Iterator iterator = CrowUtilsKt.wrapReader(reader).iterator(); iterator.hasNext();) {
                    String entry = (String) iterator.next();
                    List splitIndex = StringUtils.split(entry, new char[]{','});
                    // A header or a bad number skips its line only.
                    if (splitIndex.size() == 3) try {
                        double parseDouble = Double.parseDouble((String) splitIndex.get(1));
                        double longitude = Double.parseDouble((String) splitIndex.get(2));
                        destination.put(splitIndex.get(0), new double[]{parseDouble, longitude});
                    } catch (NumberFormatException e) {
                    }
                }
            } catch (Throwable th) {
                // Closes the reader with the failure attached, then rethrows to the outer handler,
                // which logs it.
                Strings.closeFinally(reader, th);
                throw th;
            }
            reader.close();
            return destination;
        } catch (Throwable e) {
            CrowDatabase.logEventWithDefaults(8, context, "geo_load_error", fname + ": " + StringUtils.truncate(e.toString(), 100));
            return destination;
        }
    }
}
