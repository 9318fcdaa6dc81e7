package unnamed;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Background work by kind: 1 loads the unit postcode table (thread "crow-postcodes"). */
public final class BackgroundTask implements Runnable {
    public final Context context;
    public final int kind;

    public BackgroundTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1:
                try {
                    CrowUtils.postcodeData = loadPostcodes(this.context);
                } catch (Throwable e) {
                    // A failed load clears the flag so the next search or ensureLoaded retries it.
                    CrowUtils.postcodeLoading = false;
                    CrowDatabase.logEventWithDefaults(8, this.context, "geo_load_error", "uk_postcodes.csv: " + StringUtils.truncate(e.toString(), 100));
                }
                return;
        }
    }

    /**
     * Packs uk_postcodes.csv ('OUTCODE INCODE,lat,lng' lines) into a PostcodeLookup. Every district
     * of uk_districts.csv is listed too, centred where that file says; a district known only from
     * its units is centred on their mean.
     */
    public static PostcodeLookup loadPostcodes(Context context) throws Exception {
        TreeMap<String, List<double[]>> units = new TreeMap<>();
        Map districts = PostcodeLocator.districtCentres != null ? PostcodeLocator.districtCentres : new HashMap();
        for (Object code : districts.keySet()) {
            units.put((String) code, new ArrayList<>());
        }
        int count = 0;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("uk_postcodes.csv"), StandardCharsets.UTF_8), 8192)) {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] f = line.split(",");
                String code = f[0].replace(" ", "").toUpperCase();
                if (f.length != 3 || code.length() < 5) {
                    continue;
                }
                String in = code.substring(code.length() - 3);
                int l1 = PostcodeLookup.UNIT_LETTERS.indexOf(in.charAt(1));
                int l2 = PostcodeLookup.UNIT_LETTERS.indexOf(in.charAt(2));
                if (!Character.isDigit(in.charAt(0)) || l1 < 0 || l2 < 0) {
                    continue;
                }
                try {
                    double[] unit = {(in.charAt(0) - '0') * 400 + l1 * 20 + l2, Double.parseDouble(f[1]), Double.parseDouble(f[2])};
                    units.computeIfAbsent(code.substring(0, code.length() - 3), k -> new ArrayList<>()).add(unit);
                    count++;
                } catch (NumberFormatException e) {
                }
            }
        }
        int n = units.size();
        String[] codes = new String[n];
        int[] lats = new int[n], lngs = new int[n], counts = new int[n], firsts = new int[n];
        short[] ids = new short[count], latOffsets = new short[count], lngOffsets = new short[count];
        int i = 0, u = 0;
        for (Map.Entry<String, List<double[]>> e : units.entrySet()) {
            List<double[]> list = e.getValue();
            list.sort((a, b) -> Double.compare(a[0], b[0]));
            double[] centre = (double[]) districts.get(e.getKey());
            if (centre == null) {
                centre = new double[2];
                for (double[] unit : list) {
                    centre[0] += unit[1] / list.size();
                    centre[1] += unit[2] / list.size();
                }
            }
            codes[i] = e.getKey();
            lats[i] = (int) Math.round(centre[0] * 1E06);
            lngs[i] = (int) Math.round(centre[1] * 1E06);
            counts[i] = list.size();
            firsts[i] = u;
            for (double[] unit : list) {
                ids[u] = (short) unit[0];
                latOffsets[u] = (short) Math.round((unit[1] - lats[i] / 1E06) * 1E04);
                lngOffsets[u] = (short) Math.round((unit[2] - lngs[i] / 1E06) * 1E04);
                u++;
            }
            i++;
        }
        return new PostcodeLookup(codes, lats, lngs, counts, firsts, ids, latOffsets, lngOffsets);
    }
}
