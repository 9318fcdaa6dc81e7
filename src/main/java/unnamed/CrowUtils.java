package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Shared app state and small file and compare helpers. */
public final class CrowUtils {
    /** The newest location fix, and the bearing that came with it. */
    public static Location lastLocation;
    public static double lastBearing;

    /** Miles driven since start, shown on the settings screen. */
    public static final DistanceTracker distanceTracker = new DistanceTracker();

    /** Orders null first, then by compareTo. */
    public static int compareNullable(Comparable a, Comparable b) {
        if (a == b) return 0;
        if (a == null) return -1;
        if (b == null) return 1;
        return a.compareTo(b);
    }

    /** The UTF-8 lines of file. */
    public static ArrayList readLines(File file) throws IOException {
        return new ArrayList(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
    }

    public static void writeText(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** A recovery code as shown and sent: its letters and digits, upper case, in groups of four ("ABCD-EFGH"). */
    public static String formatRecoveryCode(String code) {
        StringBuilder out = new StringBuilder();
        int count = 0;
        for (int i = 0; i < code.length(); i++) {
            char c = code.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                if (count > 0 && count % 4 == 0) {
                    out.append('-');
                }
                out.append(Character.toUpperCase(c));
                count++;
            }
        }
        return out.toString();
    }

    /** Keeps a freshly fetched recovery code; it counts as present and not yet acknowledged. */
    public static void storeRecoveryCode(Context context, String code) {
        context.getApplicationContext().getSharedPreferences("crow_recovery", 0).edit().putString("code", code)
                .putBoolean("missing", false).putBoolean("kept", false).apply();
    }

    /** The unit postcode table once BackgroundTask kind 1 has loaded it. */
    public static volatile PostcodeLookup postcodeData;
    /** Set while the postcode table loads or has loaded; a failed load clears it. */
    public static volatile boolean postcodeLoading;

    /**
     * The newest real fix, from lastLocation or the system's last known ones, stamped with when it
     * was taken; null when there is none. CrowApp's "seed" fix is never one.
     */
    public static GpsFix getLastLocation(Context context) {
        Location best = lastLocation;
        if (best != null && "seed".equals(best.getProvider())) {
            best = null;
        }
        try {
            LocationManager manager = (LocationManager) context.getSystemService("location");
            for (String provider : manager.getProviders(true)) {
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (best == null || known.getElapsedRealtimeNanos() > best.getElapsedRealtimeNanos())) {
                    best = known;
                }
            }
        } catch (Throwable e) {
            // Without location permission only lastLocation counts.
        }
        if (best == null) {
            return null;
        }
        long ageMs = (SystemClock.elapsedRealtimeNanos() - best.getElapsedRealtimeNanos()) / 1000000L;
        return new GpsFix(best.getLatitude(), best.getLongitude(), System.currentTimeMillis() - ageMs);
    }

    /**
     * Places the first full postcode in the text from the unit table: the unit itself, else the
     * centre of its sector's units, else its district centre; null when the table is not loaded or
     * the district is unknown.
     */
    public static Coordinates lookupPostcodeLocation(Context context, String text) {
        PostcodeLookup pl = postcodeData;
        Matcher m = POSTCODE_IN_TEXT.matcher(text.toUpperCase(Locale.ROOT));
        if (pl == null || !m.find()) {
            return null;
        }
        int idx = Arrays.binarySearch(pl.codes, m.group(1));
        if (idx < 0) {
            return null;
        }
        String inward = m.group(2);
        int sector = inward.charAt(0) - '0';
        int unit = sector * 400 + PostcodeLookup.UNIT_LETTERS.indexOf(inward.charAt(1)) * 20 + PostcodeLookup.UNIT_LETTERS.indexOf(inward.charAt(2));
        String label = m.group(1) + " " + inward;
        double baseLat = pl.latitudes[idx] / 1E06;
        double baseLng = pl.longitudes[idx] / 1E06;
        double sumLat = 0.0;
        double sumLng = 0.0;
        int n = 0;
        for (int i = pl.outcodeIds[idx]; i < pl.outcodeIds[idx] + pl.areaIds[idx]; i++) {
            double lat = baseLat + pl.sectorIds[i] * 1E-04;
            double lng = baseLng + pl.unitIds[i] * 1E-04;
            int packed = pl.districtIds[i] & 0xffff;
            if (packed == unit) {
                return new Coordinates(lat, lng, PrecisionLevel.UNIT, label);
            }
            if (packed / 400 == sector) {
                sumLat += lat;
                sumLng += lng;
                n++;
            }
        }
        if (n > 0) {
            return new Coordinates(sumLat / n, sumLng / n, PrecisionLevel.SECTOR, label);
        }
        return new Coordinates(baseLat, baseLng, PrecisionLevel.DISTRICT, label);
    }

    private static final Pattern POSTCODE_IN_TEXT = Pattern.compile("\\b([A-Z]{1,2}\\d[A-Z\\d]?) ?(\\d[A-Z]{2})\\b");

    /** The balance and the backend's account status (label null when it sent none), shown on the main screen. */
    public static void saveBalanceSnapshot(Context context, double balance, String label, String detail) {
        context.getSharedPreferences("crow_settings", 0).edit().putFloat("mst_snapshot_balance", (float) balance)
                .putString("mst_status_label", label).putString("mst_status_detail", detail).apply();
    }

    /**
     * The recovery state the backend reports: a move warning (id and due time, epoch seconds; null
     * when there is none), when a started move is due, and whether the recovery code is missing.
     */
    public static void saveRecoveryState(Context context, String warnId, String warnDue, Long pendingDue, boolean missing) {
        android.content.SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("crow_recovery", 0).edit();
        if (warnId != null && warnDue != null) {
            editor.putLong("warn_id", Long.parseLong(warnId)).putLong("warn_due", Long.parseLong(warnDue));
        } else {
            editor.remove("warn_id").remove("warn_due");
        }
        if (pendingDue != null) {
            editor.putLong("pending_due", pendingDue);
        } else {
            editor.remove("pending_due");
        }
        editor.putBoolean("missing", missing).apply();
    }

    /** The recover-account answer in words: a started move with its due date (epoch seconds), or why none started. */
    public static String describeMoveStatus(String status, Long due) {
        String date = "";
        if (due != null) {
            date = java.time.Instant.ofEpochSecond(due).atZone(java.time.ZoneId.systemDefault()).toLocalDate()
                    .format(java.time.format.DateTimeFormatter.ofPattern("d MMMM yyyy", Locale.UK));
        }
        if ("started".equals(status) || "already".equals(status)) {
            return ("started".equals(status) ? "Move started. The old phone has been warned." : "This move has already started.")
                    + "\n\nIf nobody stops it, the account moves to this phone on " + date
                    + ".\n\nStill have the old phone? Open GigUP on it and tap Move now to move straight away.";
        }
        if ("wrong".equals(status)) {
            return "That recovery code doesn't match any account - check it and try again.";
        }
        if ("own".equals(status)) {
            return "That is this phone's own recovery code - type the code of the account you want to move here.";
        }
        return "Couldn't start the move (" + status + ") - try again later.";
    }

    /**
     * A route row of an offer card: a small square in color, then line (bold) over address (left out
     * when empty). density is the screen's; the Test screen's mock card adds the pickup and trip rows.
     */
    public static void addSwatchRow(Context context, LinearLayout card, float density, int color, String line, String address) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        View swatch = new View(context);
        swatch.setBackgroundColor(color);
        int size = (int) (10.0F * density);
        LinearLayout.LayoutParams swatchParams = new LinearLayout.LayoutParams(size, size);
        swatchParams.topMargin = (int) (5.0F * density);
        swatchParams.rightMargin = (int) (10.0F * density);
        row.addView(swatch, swatchParams);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView first = new TextView(context);
        first.setText(line);
        first.setTextColor(-16777216);
        first.setTextSize(15.0F);
        first.setTypeface(CrowUtilsKt.loadBoldTypeface(context));
        texts.addView(first);
        if (address != null && address.length() > 0) {
            TextView second = new TextView(context);
            second.setText(address);
            second.setTextColor(-12303292);
            second.setTextSize(13.0F);
            texts.addView(second);
        }
        row.addView(texts, new LinearLayout.LayoutParams(0, -2, 1.0F));
        card.addView(row, new LinearLayout.LayoutParams(-1, -2));
    }

    /**
     * Parcel blocks as the Play-services parcelables write them: a block is a header (its id,
     * then its size in bytes) and its data; an object is one block (id 20293) of field blocks.
     * Returns where the data starts, for finishParcelHeader.
     */
    public static int beginParcelHeader(Parcel out, int id) {
        out.writeInt(0xFFFF0000 | id);
        out.writeInt(0);
        return out.dataPosition();
    }

    /** Fills in the size of the block whose data began at start. */
    public static void finishParcelHeader(Parcel out, int start) {
        int end = out.dataPosition();
        out.setDataPosition(start - 4);
        out.writeInt(end - start);
        out.setDataPosition(end);
    }

    /** A fixed-size field's header: id and size in one int when the size fits in 16 bits. */
    public static void writeShortHeader(Parcel out, int id, int size) {
        if (size >= 0xFFFF) {
            out.writeInt(0xFFFF0000 | id);
            out.writeInt(size);
        } else {
            out.writeInt(size << 16 | id);
        }
    }

    /** The write*Part methods leave a null value out. */
    public static void writeStringPart(Parcel out, int id, String value) {
        if (value != null) {
            int start = beginParcelHeader(out, id);
            out.writeString(value);
            finishParcelHeader(out, start);
        }
    }

    public static void writeByteArrayPart(Parcel out, int id, byte[] value) {
        if (value != null) {
            int start = beginParcelHeader(out, id);
            out.writeByteArray(value);
            finishParcelHeader(out, start);
        }
    }

    public static void writeIntArrayPart(Parcel out, int id, int[] value) {
        if (value != null) {
            int start = beginParcelHeader(out, id);
            out.writeIntArray(value);
            finishParcelHeader(out, start);
        }
    }

    public static void writeBundlePart(Parcel out, int id, Bundle value) {
        if (value != null) {
            int start = beginParcelHeader(out, id);
            out.writeBundle(value);
            finishParcelHeader(out, start);
        }
    }

    public static void writeParcelablePart(Parcel out, int id, Parcelable value, int flags) {
        if (value != null) {
            int start = beginParcelHeader(out, id);
            value.writeToParcel(out, flags);
            finishParcelHeader(out, start);
        }
    }

    /** The count, then each item as its size (0 for null) and its data. */
    public static void writeParcelableListPart(Parcel out, int id, List value) {
        if (value != null) {
            int start = beginParcelHeader(out, id);
            out.writeInt(value.size());
            for (Object item : value) {
                out.writeInt(0);
                if (item != null) {
                    int itemStart = out.dataPosition();
                    ((Parcelable) item).writeToParcel(out, 0);
                    finishParcelHeader(out, itemStart);
                }
            }
            finishParcelHeader(out, start);
        }
    }
}
