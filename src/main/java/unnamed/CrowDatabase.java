package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's SQLite databases, one per RunMode, and the event log written into them. offer_log
 * holds the offers read (TestActivity replays the DEMO ones); event_log holds the logged events.
 * DbLog, EventLog and DiagnosticsManager are other names of this class.
 */
public class CrowDatabase {
    /** The open database of each mode. */
    public static final ConcurrentHashMap<RunMode, SQLiteDatabase> cache = new ConcurrentHashMap<>();

    protected CrowDatabase() {
    }

    /** Opens (creating on first use) the database of the given mode. */
    public static SQLiteDatabase getDatabase(Context context, RunMode mode) {
        synchronized (cache) {
            SQLiteDatabase db = cache.get(mode);
            if (db == null || !db.isOpen()) {
                String name = mode == RunMode.DEMO ? "crow_demo.db" : "crow.db";
                db = context.getApplicationContext().openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
                db.execSQL("CREATE TABLE IF NOT EXISTS offer_log (id INTEGER PRIMARY KEY AUTOINCREMENT, first_local TEXT,"
                        + " fare REAL, rating TEXT, pickup_min INTEGER, pickup_mi REAL, trip_min INTEGER, trip_mi REAL,"
                        + " trip_addr TEXT, lat REAL, lon REAL, stops INTEGER, pickup_addr TEXT, button TEXT, types TEXT,"
                        + " verified INTEGER, holiday REAL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS event_log (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " time INTEGER NOT NULL, event TEXT NOT NULL, detail TEXT)");
                cache.put(mode, db);
            }
            return db;
        }
    }

    /** Writes one event with the current time. A failing write is dropped: logging never stops a caller. */
    public static void logEvent(Context context, String event, String detail, RunMode mode) {
        try {
            ContentValues row = new ContentValues();
            row.put("time", System.currentTimeMillis());
            row.put("event", event);
            row.put("detail", detail);
            getDatabase(context, mode).insert("event_log", null, row);
        } catch (Throwable ignored) {
        }
    }

    /**
     * logEvent with defaults: bit 4 of mask defaults the detail to "", bit 8 the mode to REAL (the
     * only mode this form has).
     */
    public static void logEventWithDefaults(int mask, Context context, String event, String detail) {
        logEvent(context, event, (mask & 4) != 0 ? "" : detail, RunMode.REAL);
    }

    public static void logEvent(int mask, Context context, String event, String detail) {
        logEventWithDefaults(mask, context, event, detail);
    }

    /** The newest offer's position (lat, lon) and its age in ms, or null when no offer has one. */
    public static ValueTriple queryLastLocation(Context context) throws ParseException {
        try (Cursor c = getDatabase(context, RunMode.REAL).rawQuery(
                "SELECT lat, lon, first_local FROM offer_log WHERE lat IS NOT NULL AND lon IS NOT NULL ORDER BY id DESC LIMIT 1", null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            long time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.UK).parse(c.getString(2)).getTime();
            return new ValueTriple(c.getDouble(0), c.getDouble(1), System.currentTimeMillis() - time);
        }
    }
}
