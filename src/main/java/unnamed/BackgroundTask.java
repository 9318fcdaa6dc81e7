/*
 * Runs one background job picked by kind, with each case catching and logging its own failure as
 * an event of level 8 instead of letting it escape the thread. Kind 1 hands the asset reader
 * loadPostcodes its result and publishes it in CrowUtils.postcodeData. loadPostcodes groups units
 * by outward code in a sorted map, then flattens that map into parallel per-district and per-unit
 * arrays for PostcodeLookup. Kind 3 re-posts this same object to OfferSoundPlayer.executor when
 * started on the main thread, so calibration never runs on the UI thread.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Background work by kind: 0 uploads the settings backup; 1 loads the unit postcode table (thread
 * "crow-postcodes"); 2 measures again each alert slot whose clip window changed since it was last
 * measured; 3, posted a few seconds after the app starts, measures the voice's loudness on the
 * sound executor.
 */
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
            case 0: {
                // The debounced settings backup (AccountManager.scheduleRefresh). Nothing is sent
                // before an account exists or while a fresh install still waits for its restore.
                SharedPreferences prefs = context.getSharedPreferences("crow_settings", 0);
                String code = AccountManager.savedAccountCode(context);
                // Nothing is sent without a saved account code or while the restore flag is set.
                if (code == null || prefs.getBoolean("settings_restore_pending", false)) return;
                try {
                    // The full preference map is encoded and sent with the account code and hashed
                    // device id; any Throwable, network errors included, is logged rather than
                    // rethrown.
                    CrowClient.INSTANCE.uploadSettings(code, AccountManager.deviceIdHash(context), PreferenceCodec.encode(prefs.getAll()));
                } catch (Throwable t) {
                    CrowDatabase.logEventWithDefaults(8, context, "settings_backup_failed", t.toString());
                }
                return;
            }
            case 1:
                try {
                    // The field is assigned only after loadPostcodes returns a complete table.
                    CrowUtils.postcodeData = loadPostcodes(this.context);
                } catch (Throwable e) {
                    // A failed load clears the flag so the next search or ensureLoaded retries it.
                    CrowUtils.postcodeLoading = false;
                    // The error text is cut to 100 characters before logging.
                    CrowDatabase.logEventWithDefaults(8, this.context, "geo_load_error", "uk_postcodes.csv: " + StringUtils.truncate(e.toString(), 100));
                }
                return;
            case 2: {
                SharedPreferences prefs = context.getSharedPreferences("crow_settings", 0);
                // Slots 0 to 3; a slot with no sound URI has nothing to measure.
                for (int slot = 0; slot < 4; slot++) {
                    if (OfferSoundPlayer.getSlotUri(context, slot) == null) continue;
                    // measureSlot records the window it analysed as snd_ants_ / snd_ante_
                    if (prefs.getLong("snd_ants_" + slot, -1L) != OfferSoundPlayer.getSlotStart(context, slot)
                            || prefs.getLong("snd_ante_" + slot, -1L) != OfferSoundPlayer.getSlotEnd(context, slot)) {
                        OfferSoundPlayer.measureSlot(context, slot);
                    }
                }
                return;
            }
            case 3:
                // On the main thread the same task is queued on the sound executor; there myLooper
                // differs, so the second run goes straight to calibration.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    OfferSoundPlayer.executor.execute(this);
                    return;
                }
                try {
                    TtsManager.calibrateVoiceLevel(context);
                } catch (Throwable e) {
                    CrowDatabase.logEventWithDefaults(8, context, "voice_cal_error", e.toString());
                }
                return;
        }
    }

    /**
     * Packs uk_postcodes.csv ('OUTCODE INCODE,lat,lng' lines) into a PostcodeLookup; each district
     * is centred on the mean of its units.
     */
    public static PostcodeLookup loadPostcodes(Context context) throws Exception {
        // Keyed by outward code, so the TreeMap yields districts in sorted key order, which the
        // district arrays below follow.
        TreeMap<String, List<double[]>> units = new TreeMap<>();
        int count = 0;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("uk_postcodes.csv"), StandardCharsets.UTF_8), 8192)) {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] f = line.split(",");
                // Spaces are removed and letters upper-cased, so "ab1 0aa" and "AB10AA" give the
                // same key.
                String code = f[0].replace(" ", "").toUpperCase();
                // Skips lines without exactly three fields, and codes too short to leave two
                // characters before the three-character inward part.
                if (f.length != 3 || code.length() < 5) {
                    continue;
                }
                String in = code.substring(code.length() - 3);
                int l1 = PostcodeLookup.UNIT_LETTERS.indexOf(in.charAt(1));
                int l2 = PostcodeLookup.UNIT_LETTERS.indexOf(in.charAt(2));
                // The inward part must be a digit followed by two letters found in UNIT_LETTERS;
                // any other shape is skipped.
                if (!Character.isDigit(in.charAt(0)) || l1 < 0 || l2 < 0) {
                    continue;
                }
                try {
                    // The unit id packs the inward part as digit*400 + l1*20 + l2, e.g. digit 3
                    // with letter indices 2 and 5 gives 1200 + 40 + 5 = 1245. A bad latitude or
                    // longitude throws here before count++, so count always equals the number of
                    // units stored.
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
        // The per-unit arrays hold every stored unit once, across all districts.
        short[] ids = new short[count], latOffsets = new short[count], lngOffsets = new short[count];
        int i = 0, u = 0;
        for (Map.Entry<String, List<double[]>> e : units.entrySet()) {
            List<double[]> list = e.getValue();
            // Sorting by unit id leaves each district's slice of ids in ascending order.
            list.sort((a, b) -> Double.compare(a[0], b[0]));
            double[] centre = new double[2];
            for (double[] unit : list) {
                // Each term is divided by the size as it is added, so the sum ends as the mean
                // latitude and longitude.
                centre[0] += unit[1] / list.size();
                centre[1] += unit[2] / list.size();
            }
            codes[i] = e.getKey();
            // The centre is kept in whole micro-degrees, e.g. 51.5074 becomes 51507400.
            lats[i] = (int) Math.round(centre[0] * 1E06);
            lngs[i] = (int) Math.round(centre[1] * 1E06);
            counts[i] = list.size();
            // District i's units sit at indices firsts[i] to firsts[i] + counts[i] - 1 in the
            // per-unit arrays.
            firsts[i] = u;
            for (double[] unit : list) {
                ids[u] = (short) unit[0];
                // Offsets are taken from the rounded stored centre, not the raw mean, in steps of
                // 0.0001 degrees: 51.5123 against a 51.5074 centre gives 49. A short holds at most
                // 32767, about 3.3 degrees.
                latOffsets[u] = (short) Math.round((unit[1] - lats[i] / 1E06) * 1E04);
                lngOffsets[u] = (short) Math.round((unit[2] - lngs[i] / 1E06) * 1E04);
                u++;
            }
            i++;
        }
        return new PostcodeLookup(codes, lats, lngs, counts, firsts, ids, latOffsets, lngOffsets);
    }
}
