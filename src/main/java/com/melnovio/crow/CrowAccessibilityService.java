package com.melnovio.crow;

import android.accessibilityservice.AccessibilityService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import de.westnordost.countryboundaries.CountryBoundaries;

import org.json.JSONArray;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AccessibilityHolder;
import unnamed.AccessibilityUtils;
import unnamed.AppUtils;
import unnamed.AppState;
import unnamed.CardViews;
import unnamed.CrowClient;
import unnamed.CrowDatabase;
import unnamed.CrowUtils;
import unnamed.Dispatcher;
import unnamed.FareThresholds;
import unnamed.FeatureFlags;
import unnamed.FormatUtil;
import unnamed.GpsFix;
import unnamed.KeyComparator;
import unnamed.LocationFeed;
import unnamed.LogQueue;
import unnamed.NodeRecord;
import unnamed.Offer;
import unnamed.PackageRegistry;
import unnamed.PostcodeLocator;
import unnamed.ResultsOverlay;
import unnamed.RideVerdict;
import unnamed.RunMode;
import unnamed.SettingsStore;
import unnamed.StatsUtils;
import unnamed.StringUtils;
import unnamed.Strings;
import unnamed.SyncRunnable;
import unnamed.TextKeys;
import unnamed.TextValues;
import unnamed.UiTask;

/**
 * The accessibility service that reads the ride offers other apps show. On each event from an app
 * the backend lists (PackageRegistry; com.melnovio.emu, the demo app, counts as DEMO), and every
 * lookMs while a card is up, it reads the card's texts by that app's reading rules (TextKeys,
 * TextValues), logs each new offer to offer_log, judges it (Strings.evaluateOffer) and announces
 * the verdict: the results panel and compass pointer (ResultsOverlay), the verdict sound and the
 * spoken verdict, behind the access state. The rules are synced from the backend and kept in
 * crow_reader; the service also keeps its log files, daily stats and the daily usage report.
 */
public final class CrowAccessibilityService extends AccessibilityService {
    public static final String DEMO_APP = "com.melnovio.emu";
    // An offer shown again within this time is the same offer
    public static final long SAME_OFFER_MS = 120000L;

    // The last sync didn't reach the backend: the next event tries again
    public volatile boolean refreshNeeded = true;
    // Where the phone is (ISO 3166), for the currency
    public volatile String country = "GB";
    // The log lines and the folder that one writer per process (SyncRunnable 10) writes them to
    public static LogQueue logQueue;
    static File logFolder;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public HandlerThread detailThread;
    public Handler detail;
    public ExecutorService executor;
    public long lastSyncMs;
    // The app whose card is up, and the offer read from it
    public volatile String cardApp;
    public String lastSignature;
    public long lastSignatureMs;
    public boolean looking;
    public volatile boolean readPending;
    public HandlerThread hashThread;
    public Handler hash;
    // When the card now up was first read, and whether that first read missed part of it
    public long cardSince;
    public boolean cardPartial;
    public String usageDate;
    public String statsDate;
    public static final Dispatcher TEXT = new Dispatcher(2);
    public static final Dispatcher KEY = new Dispatcher(5);
    public static final Dispatcher VALUES = new Dispatcher(6);
    public ResultsOverlay overlay;
    public final Runnable lookTask = this::lookAgain;

    @Override
    public void onCreate() {
        super.onCreate();
        AccessibilityHolder.lastStartMs = System.currentTimeMillis();
        AccessibilityHolder.serviceCreated = true;
        AccessibilityHolder.service = this;
        detailThread = (HandlerThread) new Dispatcher(3).get();
        detail = new Handler(detailThread.getLooper());
        hashThread = (HandlerThread) new Dispatcher(4).get();
        hash = new Handler(hashThread.getLooper());
        // A crash since the last start (CrashReportHandler's flag) counts once for the day
        if (getSharedPreferences("crow_flags", 0).getBoolean("crashes", false)) {
            AppUtils.setFlag(this, "crashes", false);
            count("crashes", RunMode.REAL);
        }
        File logs = new File(getFilesDir(), "logs");
        if (!logs.equals(logFolder)) {
            logFolder = logs;
            logQueue = new LogQueue("crow_");
            logs.mkdirs();
            Thread writer = new Thread(new SyncRunnable(logQueue, logs, 10), "crow-log");
            writer.setDaemon(true);
            writer.start();
        }
        executor = Executors.newSingleThreadExecutor();
        overlay = new ResultsOverlay(this);
        loadStoredApps(this);
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        AccessibilityHolder.serviceConnected = true;
        AccessibilityHolder.serviceEnabled = true;
        logStatus("service_connected", "apps=" + Arrays.toString(PackageRegistry.getPackageNames(true)));
        syncNow();
        LocationFeed.start(this);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        AccessibilityHolder.lastEventMs = System.currentTimeMillis();
        CharSequence pkg = event == null ? null : event.getPackageName();
        if (pkg == null || exited(this) || !AppState.active) {
            return;
        }
        if (refreshNeeded && SystemClock.elapsedRealtime() - lastSyncMs > 60000L) {
            syncNow();
        }
        String app = pkg.toString();
        if (!readPending && Arrays.asList(PackageRegistry.getPackageNames(true)).contains(app)) {
            readPending = true;
            detail.post(() -> {
                readPending = false;
                readCard(app);
            });
        }
    }

    @Override
    public void onInterrupt() {
        overlay.hidePanel("interrupt");
    }

    @Override
    public void onDestroy() {
        LocationFeed.stop(this);
        AccessibilityHolder.service = null;
        AccessibilityHolder.serviceCreated = false;
        AccessibilityHolder.serviceConnected = false;
        detailThread.quit();
        hashThread.quit();
        executor.shutdown();
        overlay.hidePanel(null);
        overlay.hidePointer();
        super.onDestroy();
    }

    /** A clean exit from the main screen stops reading until the app is opened again. */
    public static boolean exited(Context context) {
        return context.getSharedPreferences("crow_exit", 0).getBoolean("exited", false);
    }

    // --- reading ---

    /** Reads the card of app once; while one is up, reads again every lookMs. */
    public void readCard(String app) {
        AccessibilityNodeInfo root = getRootInActiveWindow();
        CharSequence rootApp = root == null ? null : root.getPackageName();
        if (rootApp == null || !app.equals(rootApp.toString())) {
            cardGone();
            return;
        }
        if (!TextKeys.use(this, app)) {
            // No rules for this app yet: the next event syncs them
            refreshNeeded = true;
            cardGone();
            return;
        }
        List<NodeRecord> nodes = new ArrayList<>();
        collect(root, nodes);
        // Top to bottom, then left to right
        nodes.sort(new KeyComparator(5));
        Offer offer = readOffer(nodes);
        if (offer == null) {
            cardGone();
            return;
        }
        if (cardApp == null) {
            cardSince = SystemClock.elapsedRealtime();
        }
        cardApp = app;
        int[] anchor = null;
        for (NodeRecord node : nodes) {
            anchor = "button".equals(TextKeys.keyOf(node.text)) ? node.bounds : anchor;
        }
        onOffer(offer, DEMO_APP.equals(app) ? RunMode.DEMO : RunMode.REAL, anchor);
        if (!looking) {
            looking = true;
            detail.postDelayed(lookTask, lookMs());
        }
    }

    public void lookAgain() {
        looking = false;
        String app = cardApp;
        if (app != null) {
            readCard(app);
        }
    }

    public void cardGone() {
        cardApp = null;
        cardPartial = false;
        detail.removeCallbacks(lookTask);
        looking = false;
    }

    /** The tuner's look delay. */
    public static long lookMs() {
        return AccessibilityUtils.lookMs;
    }

    /** Every text and content description under node, with its place in the tree and on screen. */
    public static void collect(AccessibilityNodeInfo node, List<NodeRecord> out) {
        if (node == null) {
            return;
        }
        CharSequence text = node.getText() != null ? node.getText() : node.getContentDescription();
        String value = ((String) TEXT.apply3(text)).trim();
        if (value.length() > 0) {
            Rect bounds = new Rect();
            node.getBoundsInScreen(bounds);
            out.add(new NodeRecord(value, out.size(), bounds.top * 10000 + bounds.left, new int[]{bounds.left, bounds.top, bounds.right, bounds.bottom}));
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            collect(node.getChild(i), out);
        }
    }

    /**
     * The offer on the card, or null when no card is up (neither a fare nor an offer button). A card
     * whose fare, pickup or trip can't be read gives fare 0. An address is the text under its
     * pickup or trip line.
     */
    public static Offer readOffer(List<NodeRecord> nodes) {
        double fare = 0;
        Double rating = null;
        Double holiday = null;
        int pickupMin = -1;
        int tripMin = -1;
        int stops = 0;
        double pickupMi = 0;
        double tripMi = 0;
        String pickupAddr = null;
        String tripAddr = null;
        String button = null;
        String types = "";
        String last = null;
        for (NodeRecord node : nodes) {
            String key = (String) KEY.apply3(node.text);
            if (key == null) {
                if ("pickup".equals(last) && pickupAddr == null) {
                    pickupAddr = node.text;
                } else if ("trip".equals(last) && tripAddr == null) {
                    tripAddr = node.text;
                }
                last = null;
                continue;
            }
            TextValues values = (TextValues) VALUES.apply3(node.text);
            switch (key) {
                case "fare":
                    fare = fare > 0 ? fare : values.at(0, 0);
                    break;
                case "rating":
                    rating = values.at(0, 0);
                    break;
                case "holiday":
                    holiday = values.at(0, 0);
                    break;
                case "pickup":
                    pickupMin = (int) values.at(0, -1);
                    pickupMi = values.at(1, 0);
                    break;
                case "trip":
                    tripMin = (int) values.at(0, -1);
                    tripMi = values.at(1, 0);
                    break;
                case "stops":
                    stops = (int) values.at(0, 0);
                    break;
                case "button":
                    button = node.text;
                    break;
                case "types":
                    types = node.text;
                    break;
                default:
                    break;
            }
            last = key;
        }
        if (fare <= 0 && button == null) {
            return null;
        }
        if (pickupMin < 0 || tripMin < 0) {
            fare = 0;
        }
        Location here = CrowUtils.lastLocation;
        double[] coordinates = here == null || "seed".equals(here.getProvider()) ? null
                : new double[]{here.getLatitude(), here.getLongitude()};
        return new Offer(-1, FormatUtil.formatTimestamp(System.currentTimeMillis()), fare, rating, Math.max(0, pickupMin),
                pickupMi, Math.max(0, tripMin), tripMi, tripAddr, coordinates, stops, pickupAddr == null ? "" : pickupAddr,
                button == null ? "" : button, types, holiday);
    }

    /** A card was read: a new offer is logged to offer_log of mode and announced. */
    public void onOffer(Offer offer, RunMode mode, int[] anchor) {
        String signature = offer.fare + "|" + offer.pickupMin + "|" + offer.pickupMi + "|" + offer.tripMin + "|"
                + offer.tripMi + "|" + offer.pickupAddr + "|" + offer.tripAddr + "|" + offer.button;
        long now = SystemClock.elapsedRealtime();
        boolean same = signature.equals(lastSignature) && now - lastSignatureMs < SAME_OFFER_MS;
        lastSignatureMs = now;
        if (same) {
            return;
        }
        lastSignature = signature;
        if (offer.fare <= 0) {
            logStatus("card_unreadable", signature);
            cardPartial = true;
            count("cards_failed", mode);
            if (accessOpen(this) && !ownScreenShowing()) {
                FeatureFlags flags = SettingsStore.loadPnSettings(this);
                mainHandler.post(new UiTask(flags, overlay, mode, 3));
                if (flags.speakEnabled) {
                    // In a speaking mode the unreadable notice is said first
                    executor.execute(new SyncRunnable(this, Strings.evaluateOffer(this, offer.fare, offer.pickupMin, offer.pickupMi,
                            offer.tripMin, offer.tripMi, offer.rating, offer.tripAddr, offer.coordinates, offer.stops, true,
                            offer.pickupAddr, offer.button, false), 3));
                }
            }
            return;
        }
        long panelMs = now - cardSince;
        if (cardPartial) {
            cardPartial = false;
            AccessibilityUtils.tuner.onTunerBackoff(this, "card read in part first");
        } else {
            AccessibilityUtils.tuner.onTunerStep(this, panelMs);
        }
        int bucket = 0;
        while (bucket < StatsUtils.delaysMs.length && panelMs > StatsUtils.delaysMs[bucket]) {
            bucket++;
        }
        count("cards_read", mode);
        count("pb" + bucket, mode);
        String today = LocalDate.now().toString();
        if (mode == RunMode.REAL && !today.equals(usageDate)) {
            // The daily usage report, handed on with each real offer until SyncRunnable 4 has stored the date
            usageDate = getSharedPreferences("crow_settings", 0).getString("mst_last_usage_report_date", null);
            if (!today.equals(usageDate)) {
                executor.execute(new SyncRunnable(today, this, 4));
            }
        }
        long id = storeOffer(this, offer, mode);
        logStatus("offer_read", "id=" + id + " mode=" + mode + " " + signature);
        announce(offer, mode, anchor);
    }

    /** The app's own Test screen or Settings preview shows a panel of its own. */
    public static boolean ownScreenShowing() {
        return AccessibilityHolder.resumed || AccessibilityHolder.panelShowing || AccessibilityHolder.previewActive;
    }

    /** The access state the balance answers keep (ParcelWriter.updateAccessState): days and token, grace, or the day charged. */
    public static boolean accessOpen(Context context) {
        SharedPreferences access = context.getSharedPreferences("crow_access", 0);
        return access.getBoolean("open", false) || LocalDate.now().toString().equals(access.getString("paid_day", null));
    }

    /**
     * Judges the offer and announces the verdict as the panel settings say: the verdict sound
     * (Sound modes, or with speech when a check failed and the alert tone is on) and the spoken
     * verdict (Speak and Visual). Held back while the access state is closed and while the app's
     * own Test or Settings screen shows a panel of its own.
     */
    public RideVerdict announce(Offer offer, RunMode mode, int[] anchor) {
        if (!accessOpen(this)) {
            logStatus("announce_blocked", "access closed");
            return null;
        }
        if (ownScreenShowing()) {
            logStatus("announce_suppressed", "own screen showing");
            return null;
        }
        RideVerdict verdict = Strings.evaluateOffer(this, offer.fare, offer.pickupMin, offer.pickupMi, offer.tripMin,
                offer.tripMi, offer.rating, offer.tripAddr, offer.coordinates, offer.stops, false, offer.pickupAddr,
                offer.button, offer.isReservation() && FareThresholds.reservationWarning(this));
        FeatureFlags flags = SettingsStore.loadPnSettings(this);
        mainHandler.post(() -> showPanel(verdict, flags, anchor, mode));
        if (flags.enabled) {
            count("pn", mode);
        }
        if (flags.sound || flags.speakEnabled && flags.alertTone && verdict.speechCount > 0) {
            count("pm", mode);
            executor.execute(new SyncRunnable(this, verdict.verdict, 2));
        }
        if (flags.speakEnabled) {
            count("ps", mode);
            executor.execute(new SyncRunnable(this, verdict, 3));
        }
        logStatus("announced", "verdict=" + verdict.verdict + " mode=" + mode);
        return verdict;
    }

    /** Writes the offer to offer_log; returns its row id. */
    public static long storeOffer(Context context, Offer offer, RunMode mode) {
        ContentValues row = new ContentValues();
        row.put("first_local", offer.firstLocal);
        row.put("fare", offer.fare);
        row.put("rating", offer.rating == null ? null : String.valueOf(offer.rating));
        row.put("pickup_min", offer.pickupMin);
        row.put("pickup_mi", offer.pickupMi);
        row.put("trip_min", offer.tripMin);
        row.put("trip_mi", offer.tripMi);
        row.put("trip_addr", offer.tripAddr);
        if (offer.coordinates != null) {
            row.put("lat", offer.coordinates[0]);
            row.put("lon", offer.coordinates[1]);
        }
        row.put("stops", offer.stops);
        row.put("pickup_addr", offer.pickupAddr);
        row.put("button", offer.button);
        row.put("types", offer.types);
        row.put("verified", 0);
        row.put("holiday", offer.holiday);
        return CrowDatabase.getDatabase(context, mode).insert("offer_log", null, row);
    }

    /** The results panel for the verdict, kept off the app's button (anchor). */
    public void showPanel(RideVerdict verdict, FeatureFlags flags, int[] anchor, RunMode mode) {
        try {
            overlay.mode = mode;
            overlay.showPanel(CardViews.buildCard(this, verdict, flags), flags, anchor);
        } catch (Throwable error) {
            CrowDatabase.logEvent(getApplicationContext(), "panel_show_error", StringUtils.truncate(error.toString(), 150), mode);
        }
    }

    // --- the rules from the backend ---

    /** Syncs the reading rules on the worker (SyncRunnable 1's work). */
    public void syncNow() {
        lastSyncMs = SystemClock.elapsedRealtime();
        refreshNeeded = false;
        executor.execute(new SyncRunnable(this, Arrays.asList(PackageRegistry.getPackageNames(true)), 1));
    }

    /**
     * The health check after a sync, through BootReceiver's own recheck (settled): the recheck alarm
     * re-armed, and the "GigUP is NOT collecting" alert raised or cleared.
     */
    public static void syncHealth(Context context) {
        context.sendBroadcast(new Intent("com.melnovio.crow.RECHECK").setClassName(context, "com.melnovio.crow.BootReceiver")
                .putExtra("settled", true));
    }

    public static SharedPreferences rules(Context context) {
        return context.getSharedPreferences("crow_reader", 0);
    }

    /** The country the phone is in (ISO 3166), from the last fix and the country boundaries; null when unknown. */
    public static String countryOf(Context context) {
        GpsFix fix = CrowUtils.getLastLocation(context);
        CountryBoundaries boundaries = PostcodeLocator.loadBoundaries(context);
        if (fix == null || boundaries == null) {
            return null;
        }
        for (String id : boundaries.getIds(fix.longitude, fix.latitude)) {
            if (id.length() == 2) {
                return id;
            }
        }
        return null;
    }

    /** Puts the stored list of apps to read in PackageRegistry. */
    public static void loadStoredApps(Context context) {
        try {
            JSONArray apps = new JSONArray(rules(context).getString("apps", "[]"));
            List<String> list = new ArrayList<>();
            for (int i = 0; i < apps.length(); i++) {
                list.add(apps.getString(i));
            }
            PackageRegistry.setPackages(list);
        } catch (Throwable ignored) {
        }
    }

    /** Fetches one app's reading rules; the backend having none drops the stored ones. */
    public void syncRegex(Context context, String app) {
        String regex = CrowClient.INSTANCE.fetchRegex(app);
        if (regex == null) {
            rules(context).edit().remove("rules_" + app).apply();
        } else {
            rules(context).edit().putString("rules_" + app, regex).apply();
        }
    }

    public void syncCurrency() {
        String here = countryOf(this);
        country = here != null ? here : country;
        String currency = CrowClient.INSTANCE.fetchCurrency(country);
        if (currency != null) {
            rules(this).edit().putString("currency", currency).apply();
        }
    }

    /** Fetches the list of apps to read; an app new in it gets its rules at once. */
    public void syncReadApps(Context context) {
        List<String> apps = CrowClient.INSTANCE.fetchReadApps();
        rules(context).edit().putString("apps", new JSONArray(apps).toString()).apply();
        loadStoredApps(context);
        for (String app : PackageRegistry.getPackageNames(true)) {
            if (!rules(context).contains("rules_" + app)) {
                syncRegex(context, app);
            }
        }
    }

    /** Fetches the card words; true when the backend answered. */
    public boolean syncDictionary(Context context) {
        rules(context).edit().putString("words", CrowClient.INSTANCE.fetchDictionary()).apply();
        return true;
    }

    // --- logs ---

    /** One line for the service's log files. */
    public void logStatus(String event, String detail) {
        logQueue.add(event, detail);
    }

    /** An error: into the log files and the event log. */
    public void reportError(String event, String detail) {
        logStatus(event, detail);
        count("errors", RunMode.REAL);
        CrowDatabase.logEventWithDefaults(8, getApplicationContext(), event, detail);
    }

    /** Counts one event into today's stats (DEMO ones under their "t" copy); a new day keeps the 14 newest days. */
    public void count(String stat, RunMode mode) {
        hash.post(() -> {
            SharedPreferences stats = getSharedPreferences("crow_stats", 0);
            String today = LocalDate.now().toString();
            // A demo count goes under its "t" copy where the stats have one
            String key = StatsUtils.composeKey(today, mode == RunMode.DEMO && StatsUtils.statKeys.contains("t" + stat) ? "t" + stat : stat);
            SharedPreferences.Editor edit = stats.edit().putInt(key, stats.getInt(key, 0) + 1);
            if (!today.equals(statsDate)) {
                statsDate = today;
                // The keys set aside: past the 14 days kept, or no stat
                for (Object old : (List) StatsUtils.partitionByDate(stats.getAll(), today).holder) {
                    edit.remove((String) old);
                }
            }
            edit.apply();
        });
    }

    // --- the service's windows ---

    /**
     * Called when an app screen opens, closes or moves something the service's windows depend on
     * (AccessibilityHolder's screen flags, the compass place).
     */
    public void refreshHub() {
        overlay.runOnMainThread();
    }

    /** The Test screen shows or drops its own panel: the service's panel gives way to it. */
    public void updateOverlay() {
        if (AccessibilityHolder.resumed || AccessibilityHolder.panelShowing) {
            mainHandler.post(() -> overlay.hidePanel("own screen"));
        }
        refreshHub();
    }

    /** Wakes the service after an update: its windows and the rules again. */
    public void runOnMainThread() {
        mainHandler.post(() -> {
            refreshHub();
            syncNow();
        });
    }
}
