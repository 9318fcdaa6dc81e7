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

import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AccessibilityHolder;
import unnamed.CrowClient;
import unnamed.CrowDatabase;
import unnamed.CrowUtils;
import unnamed.DispatchTask;
import unnamed.FareThresholds;
import unnamed.FeatureFlags;
import unnamed.FormatUtil;
import unnamed.LogQueue;
import unnamed.NodeRecord;
import unnamed.Offer;
import unnamed.OfferSoundPlayer;
import unnamed.RideVerdict;
import unnamed.RunMode;
import unnamed.SettingsStore;
import unnamed.StringUtils;
import unnamed.SyncScheduler;
import unnamed.Strings;
import unnamed.TextKeys;
import unnamed.TextValues;
import unnamed.TtsManager;

/**
 * The accessibility service that reads the ride offers other apps show. On each event from an app
 * the backend lists (PackageRegistry; com.melnovio.emu, the demo app, counts as DEMO), and every
 * lookMs while a card is up, it reads the card's texts by that app's reading rules (TextKeys,
 * TextValues) and logs each new offer to offer_log. The rules are synced from the backend and kept
 * in crow_reader.
 */
public final class CrowAccessibilityService extends AccessibilityService {
    public static final String DEMO_APP = "com.melnovio.emu";
    // Kotlin companion artefact read by callers before touching the service
    public static int ZERO;
    // An offer shown again within this time is the same offer
    public static final long SAME_OFFER_MS = 120000L;

    // The last sync didn't reach the backend: the next event tries again
    public volatile boolean refreshNeeded = true;
    // Where the phone is (ISO 3166), for the currency
    public volatile String country = "GB";
    public final LogQueue logQueue = new LogQueue("crow_");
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
    public final Runnable lookTask = this::lookAgain;

    @Override
    public void onCreate() {
        super.onCreate();
        AccessibilityHolder.lastStartMs = System.currentTimeMillis();
        AccessibilityHolder.serviceCreated = true;
        AccessibilityHolder.service = this;
        detailThread = new HandlerThread("crow-detail");
        detailThread.start();
        detail = new Handler(detailThread.getLooper());
        executor = Executors.newSingleThreadExecutor();
        loadStoredApps(this);
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        AccessibilityHolder.serviceConnected = true;
        AccessibilityHolder.serviceEnabled = true;
        logStatus("service_connected", "apps=" + Arrays.toString(unnamed.PackageRegistry.getPackageNames(true)));
        syncNow();
        unnamed.LocationFeed.start(this);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        AccessibilityHolder.lastEventMs = System.currentTimeMillis();
        CharSequence pkg = event == null ? null : event.getPackageName();
        if (pkg == null || exited(this) || !unnamed.AppState.active) {
            return;
        }
        if (refreshNeeded && SystemClock.elapsedRealtime() - lastSyncMs > 60000L) {
            syncNow();
        }
        String app = pkg.toString();
        if (!readPending && Arrays.asList(unnamed.PackageRegistry.getPackageNames(true)).contains(app)) {
            readPending = true;
            detail.post(() -> {
                readPending = false;
                readCard(app);
            });
        }
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onDestroy() {
        unnamed.LocationFeed.stop(this);
        AccessibilityHolder.service = null;
        AccessibilityHolder.serviceCreated = false;
        AccessibilityHolder.serviceConnected = false;
        detailThread.quit();
        executor.shutdown();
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
        nodes.sort((a, b) -> Integer.compare(a.position, b.position));
        Offer offer = readOffer(nodes);
        if (offer == null) {
            cardGone();
            return;
        }
        cardApp = app;
        onOffer(offer, DEMO_APP.equals(app) ? RunMode.DEMO : RunMode.REAL);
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
        detail.removeCallbacks(lookTask);
        looking = false;
    }

    /** The tuner's look delay. */
    public static long lookMs() {
        return 300L;
    }

    /** Every text and content description under node, with its place in the tree and on screen. */
    public static void collect(AccessibilityNodeInfo node, List<NodeRecord> out) {
        if (node == null) {
            return;
        }
        CharSequence text = node.getText() != null ? node.getText() : node.getContentDescription();
        String value = text == null ? "" : text.toString().trim();
        if (value.length() > 0) {
            Rect r = new Rect();
            node.getBoundsInScreen(r);
            out.add(new NodeRecord(value, out.size(), r.top * 10000 + r.left, new int[]{r.left, r.top, r.right, r.bottom}));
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
            String key = TextKeys.keyOf(node.text);
            if (key == null) {
                if ("pickup".equals(last) && pickupAddr == null) {
                    pickupAddr = node.text;
                } else if ("trip".equals(last) && tripAddr == null) {
                    tripAddr = node.text;
                }
                last = null;
                continue;
            }
            TextValues values = TextValues.parse(node.text);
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
    public void onOffer(Offer offer, RunMode mode) {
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
            return;
        }
        long id = storeOffer(this, offer, mode);
        logStatus("offer_read", "id=" + id + " mode=" + mode + " " + signature);
        announce(offer, mode);
    }

    /** The access state the balance answers keep (ParcelWriter.updateAccessState): days and token, or grace. */
    public static boolean accessOpen(Context context) {
        return context.getSharedPreferences("crow_access", 0).getBoolean("open", false);
    }

    /**
     * Judges the offer and announces the verdict as the panel settings say: the verdict sound
     * (Sound modes, or with speech when a check failed and the alert tone is on) and the spoken
     * verdict (Speak and Visual). Held back while the access state is closed and while the app's
     * own Test or Settings screen shows a panel of its own.
     */
    public RideVerdict announce(Offer offer, RunMode mode) {
        if (!accessOpen(this)) {
            logStatus("announce_blocked", "access closed");
            return null;
        }
        if (AccessibilityHolder.resumed || AccessibilityHolder.panelShowing || AccessibilityHolder.previewActive) {
            logStatus("announce_suppressed", "own screen showing");
            return null;
        }
        RideVerdict verdict = Strings.evaluateOffer(this, offer.fare, offer.pickupMin, offer.pickupMi, offer.tripMin,
                offer.tripMi, offer.rating, offer.tripAddr, offer.coordinates, offer.stops, false, offer.pickupAddr,
                offer.button, offer.isReservation() && FareThresholds.reservationWarning(this));
        FeatureFlags flags = SettingsStore.loadPnSettings(this);
        Context context = getApplicationContext();
        if (flags.sound || flags.speakEnabled && flags.alertTone && verdict.speechCount > 0) {
            executor.execute(() -> {
                try {
                    OfferSoundPlayer.INSTANCE.playSlot(context, verdict.verdict);
                } catch (Throwable ignored) {
                }
            });
        }
        if (flags.speakEnabled) {
            executor.execute(() -> {
                try {
                    String text = TtsManager.buildSpokenText(context, verdict);
                    if (text != null) {
                        TtsManager.speak(context, text, "offer", false, new DispatchTask(this, verdict, 0), 24);
                    }
                } catch (Throwable error) {
                    reportError("speak_error", StringUtils.truncate(error.toString(), 100));
                }
            });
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

    // --- the rules from the backend ---

    /** Syncs the reading rules on the worker (SyncRunnable 1's work). */
    public void syncNow() {
        lastSyncMs = SystemClock.elapsedRealtime();
        refreshNeeded = false;
        executor.execute(() -> {
            Context context = getApplicationContext();
            long start = System.currentTimeMillis();
            boolean reached = false;
            try {
                for (String app : unnamed.PackageRegistry.getPackageNames(true)) {
                    try {
                        syncRegex(context, app);
                    } catch (Throwable ignored) {
                    }
                }
                try {
                    syncCurrency();
                } catch (Throwable ignored) {
                }
                try {
                    syncReadApps(context);
                } catch (Throwable ignored) {
                }
                reached = syncDictionary(context);
            } catch (Throwable ignored) {
            }
            syncHealth(context);
            SyncScheduler.schedule(context);
            if (!reached) {
                refreshNeeded = true;
            }
            logStatus("sync_done", "country=" + country + " server=" + (reached ? "reached" : "NOT reached, will retry")
                    + " tookMs=" + (System.currentTimeMillis() - start));
        });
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

    /** Puts the stored list of apps to read in PackageRegistry. */
    public static void loadStoredApps(Context context) {
        try {
            JSONArray apps = new JSONArray(rules(context).getString("apps", "[]"));
            List<String> list = new ArrayList<>();
            for (int i = 0; i < apps.length(); i++) {
                list.add(apps.getString(i));
            }
            unnamed.PackageRegistry.setPackages(list);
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
        for (String app : unnamed.PackageRegistry.getPackageNames(true)) {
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
        CrowDatabase.logEventWithDefaults(8, getApplicationContext(), event, detail);
    }

    // --- the service's windows ---

    /**
     * Called when an app screen opens, closes or moves something the service's windows depend on
     * (AccessibilityHolder's screen flags, the compass place).
     */
    public void refreshHub() {
    }

    public void updateOverlay() {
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
