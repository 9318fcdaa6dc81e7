package com.melnovio.crow;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AccessibilityHolder;
import unnamed.AccessibilityUtils;
import unnamed.AccountManager;
import unnamed.ActionClickListener2;
import unnamed.AppState;
import unnamed.BaseActivity;
import unnamed.Checks;
import unnamed.CodedException;
import unnamed.CompassView;
import unnamed.CrowClient;
import unnamed.CrowDatabase;
import unnamed.DialogBuilder;
import unnamed.DialogDismissListener3;
import unnamed.DialogLaunchClickListener;
import unnamed.DragTouchListener;
import unnamed.FloatHolder;
import unnamed.ItemType;
import unnamed.LabeledCount;
import unnamed.LabeledValue;
import unnamed.MainActivityCallbacks;
import unnamed.MainActivityTask;
import unnamed.MainActivityTask2;
import unnamed.MainClickListener;
import unnamed.NameValuePair;
import unnamed.Palette;
import unnamed.PayStatus;
import unnamed.PaymentStatusTask;
import unnamed.PermissionState;
import unnamed.Place;
import unnamed.SettingsIntentKind;
import unnamed.ResultRunnable;
import unnamed.ResultsOverlay;
import unnamed.SelectionBox;
import unnamed.SettingsStore;
import unnamed.Supplier;
import unnamed.SyncRunnable;
import unnamed.TaggedHolder;
import unnamed.ThemeRegistry;
import unnamed.TouchSlopScrollView;
import unnamed.TtsManager;
import unnamed.Triple;
import unnamed.UiStyles;
import unnamed.ValueBox;
import unnamed.ViewActionListener;
import unnamed.ViewTask;

/**
 * The main screen and the app's launcher: the On/Off switch, the setup guide, the days card, the
 * update button, the way to every other screen and Exit. Built in code like the other screens.
 */
public final class MainActivity extends BaseActivity {

    /** Settings' check-box tint, kept with the id of the theme it was made for. */
    public static ColorStateList checkTint;
    public static String checkTintTheme;

    /** The permission button; primaryButton is the same view, secondaryButton the battery one. */
    public View permissionButton;
    public View primaryButton;
    public View secondaryButton;
    public FrameLayout compassLayer;
    public boolean compassDragging;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The setup guide's steps; selectedIndex is the first one not done, -1 when all are. */
    public final List<Place> places = new ArrayList<>();
    public int selectedIndex;
    public int lastSelectedIndex = -1;
    public boolean permissionRequestPending;
    public boolean refreshing;
    public boolean dialogShown;
    public int wholeBalance;
    public int pendingCount;
    /** The main screen's own prompt that is up, and what it is about. */
    public Dialog currentDialog;
    public Object currentDialogOwner;
    public final List<Dialog> dialogs = new ArrayList<>();
    public Dialog pendingDialog;
    public String paymentState = "ended";
    public final MainActivityTask2 updateFollowUpTask = new MainActivityTask2(this, 6);

    public Button onOffButton;
    public LinearLayout guideCard;
    public TextView guideText;
    public TextView daysText;
    public TextView pendingText;
    public TextView statusText;
    /** The sound mode choice (pn_mode), its buttons' ids 1000 plus the mode, and the restore's note beside it. */
    public RadioGroup soundModes;
    public TextView soundNote;
    public Button updateButton;
    public FrameLayout hostLayer;
    public CompassView compassView;
    private boolean locationPrompted;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opening the app undoes a clean exit; CrowApp has already dropped the destination.
        boolean exited = getSharedPreferences("crow_exit", 0).getBoolean("exited", false);
        getSharedPreferences("crow_exit", 0).edit().putBoolean("exited", false).apply();
        AccountManager.checkClipboard(this);
        Double cached = AccountManager.cachedBalance(this);
        if (cached != null) {
            wholeBalance = (int) Math.floor(cached);
        }
        places.add(new Place("Allow location and notifications", null, ItemType.PERMISSIONS));
        places.add(new Place("Let GigUP run in the background", null, ItemType.BATTERY));
        // Android 13 and later keep a sideloaded app out of Accessibility until this is allowed.
        if (Build.VERSION.SDK_INT >= 33) {
            places.add(new Place("Allow restricted settings",
                    "Tap the three dots at the top right, then Allow restricted settings. Then go back to GigUP.",
                    ItemType.RESTRICTED_SETTINGS));
        }
        places.add(new Place("Switch on GigUP in Accessibility",
                "Tap Installed apps, then GigUP, then switch it on and tap Allow.", ItemType.ACCESSIBILITY));
        buildViews();
        if (exited) {
            activate();
        }
        refreshOffers();
    }

    private float dp() {
        return getResources().getDisplayMetrics().density;
    }

    private Button addButton(LinearLayout parent, String label, int action, boolean primary) {
        Button button = primary ? AccessibilityUtils.makeSelectorButton(this, label)
                : AccessibilityUtils.makeOutlinedButton(this, label);
        if (action >= 0) {
            button.setOnClickListener(new MainClickListener(this, action));
        }
        parent.addView(button, AccessibilityUtils.makeMarginParams(this, 10, 52));
        return button;
    }

    private LinearLayout makeCard(LinearLayout parent, String title) {
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        UiStyles.applyCardStyle(this, card);
        int pad = (int) (14.0f * dp());
        card.setPadding(pad, pad, pad, pad);
        TextView head = new TextView(this);
        head.setText(title);
        head.setTextSize(17.0f);
        head.setTypeface(getResources().getFont(R.font.roboto_bold));
        head.setTextColor(UiStyles.getFillColor());
        card.addView(head);
        parent.addView(card, AccessibilityUtils.makeMarginParams(this, 12, -2));
        return card;
    }

    private void buildViews() {
        float density = dp();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setFitsSystemWindows(true);
        TextView title = new TextView(this);
        title.setText("GigUP");
        title.setTextSize(26.0f);
        title.setTypeface(getResources().getFont(R.font.roboto_bold), Typeface.NORMAL);
        title.setTextColor(UiStyles.getFillColor());
        title.setPadding((int) (16 * density), (int) (12 * density), (int) (16 * density), (int) (4 * density));
        root.addView(title);

        LinearLayout body = new LinearLayout(this);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding((int) (16 * density), 0, (int) (16 * density), (int) (24 * density));
        onOffButton = addButton(body, "", 0, true);

        guideCard = makeCard(body, "Set up GigUP");
        guideText = new TextView(this);
        guideText.setTextSize(15.0f);
        guideCard.addView(guideText);
        LinearLayout guideRow = new LinearLayout(this);
        guideRow.setOrientation(LinearLayout.HORIZONTAL);
        Button say = AccessibilityUtils.makeOutlinedButton(this, "Say it");
        say.setOnClickListener(new MainClickListener(this, 13));
        guideRow.addView(say, new LinearLayout.LayoutParams(0, (int) (48 * density), 1.0f));
        Button go = AccessibilityUtils.makeSelectorButton(this, "Go");
        go.setOnClickListener(new MainClickListener(this, 14));
        LinearLayout.LayoutParams goParams = new LinearLayout.LayoutParams(0, (int) (48 * density), 1.0f);
        goParams.leftMargin = (int) (10 * density);
        guideRow.addView(go, goParams);
        guideCard.addView(guideRow, AccessibilityUtils.makeMarginParams(this, 10, -2));
        permissionButton = primaryButton = addButton(guideCard, "Allow location and notifications", 1, false);
        secondaryButton = addButton(guideCard, "Allow background use (battery)", 2, false);

        LinearLayout soundCard = makeCard(body, "Sound mode");
        soundNote = new TextView(this);
        soundNote.setTextSize(13.0f);
        soundNote.setText("Your restored sound mode came back as Speak and Visual - pick your mode again if you want sounds.");
        soundNote.setVisibility(View.GONE);
        soundCard.addView(soundNote);
        soundModes = new RadioGroup(this);
        for (Object item : SettingsStore.getSoundModes()) {
            RadioButton button = new RadioButton(this);
            button.setId(1000 + (Integer) ((NameValuePair) item).first);
            button.setText((String) ((NameValuePair) item).second);
            soundModes.addView(button);
        }
        soundModes.setOnCheckedChangeListener((group, id) -> {
            if (getSharedPreferences("crow_settings", 0).getInt("pn_mode", 4) != id - 1000) {
                SettingsStore.saveInt(id - 1000, this, "pn_mode");
            }
        });
        soundCard.addView(soundModes);

        LinearLayout daysCard = makeCard(body, "Your days");
        daysText = new TextView(this);
        daysText.setTextSize(20.0f);
        daysText.setOnClickListener(new MainClickListener(this, 9));
        daysCard.addView(daysText);
        pendingText = new TextView(this);
        pendingText.setTextSize(15.0f);
        daysCard.addView(pendingText);
        statusText = new TextView(this);
        statusText.setTextSize(13.0f);
        daysCard.addView(statusText);
        LinearLayout daysRow = new LinearLayout(this);
        daysRow.setOrientation(LinearLayout.HORIZONTAL);
        Button figures = AccessibilityUtils.makeOutlinedButton(this, "?");
        figures.setContentDescription("How these figures work");
        figures.setOnClickListener(new MainClickListener(this, 7));
        daysRow.addView(figures, new LinearLayout.LayoutParams((int) (56 * density), (int) (48 * density)));
        Button refresh = AccessibilityUtils.makeOutlinedButton(this, "Refresh");
        refresh.setOnClickListener(new MainClickListener(this, 8));
        LinearLayout.LayoutParams refreshParams = new LinearLayout.LayoutParams(0, (int) (48 * density), 1.0f);
        refreshParams.leftMargin = (int) (10 * density);
        daysRow.addView(refresh, refreshParams);
        daysCard.addView(daysRow, AccessibilityUtils.makeMarginParams(this, 10, -2));

        Button buy = addButton(body, "Buy Extra Days", -1, true);
        buy.setOnClickListener(new DialogLaunchClickListener(this, density));
        Button refer = addButton(body, "Refer a driver", -1, false);
        refer.setOnClickListener(new DialogLaunchClickListener(density, this));
        updateButton = addButton(body, "Update GigUP", -1, true);
        updateButton.setOnClickListener(new ViewActionListener(this, updateButton, 0));
        addButton(body, "Destination", 6, false);
        addButton(body, "Test", 4, false);
        addButton(body, "Settings", 5, false);
        addButton(body, "Voice check", 12, false);
        addButton(body, "Messages", 15, false);
        addButton(body, "Help", 10, false);
        addButton(body, "Exit", 3, false);

        hostLayer = new FrameLayout(this);
        TouchSlopScrollView scroll = new TouchSlopScrollView(this);
        scroll.addView(body);
        hostLayer.addView(scroll, new FrameLayout.LayoutParams(-1, -1));
        // Laid over the scrolling body; it takes no touches itself, only the compass does.
        compassLayer = new FrameLayout(this);
        hostLayer.addView(compassLayer, new FrameLayout.LayoutParams(-1, -1));
        root.addView(hostLayer, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        setContentView(root);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Back from the phone's settings: the setup guide's spoken hint stops
        try {
            stopService(new Intent(this, UnlockHintService.class));
        } catch (Throwable t) {}
        refreshState();
        try {
            if (AccessibilityHolder.service != null) AccessibilityHolder.service.refreshHub();
        } catch (Throwable t) {}
    }

    @Override
    public final void onDestroy() {
        mainHandler.removeCallbacks(updateFollowUpTask);
        // A task under way finishes; its thread ends then.
        executor.shutdown();
        for (Dialog dialog : dialogs) {
            try {
                dialog.dismiss();
            } catch (Throwable t) {}
        }
        dialogs.clear();
        super.onDestroy();
    }

    /** Turns reading offers on; the accessibility service reads AppState.active. */
    public final void activate() {
        AppState.active = true;
        try {
            if (AccessibilityHolder.service != null) AccessibilityHolder.service.refreshHub();
        } catch (Throwable t) {}
        refreshState();
    }

    /** Turns reading offers off and silences what is being said. */
    public final void deactivate() {
        AppState.active = false;
        TtsManager.stopSpeech();
        try {
            if (AccessibilityHolder.service != null) AccessibilityHolder.service.refreshHub();
        } catch (Throwable t) {}
        refreshState();
    }

    public final PermissionState getPermissionState() {
        boolean asked = getSharedPreferences("crow_settings", 0).getBoolean("asked_location_permission_before", false);
        boolean coarse = checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == 0;
        boolean fine = checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == 0;
        // Below Android 13 notifications need no permission, only the app's switch.
        boolean notifications = Build.VERSION.SDK_INT >= 33
                ? checkSelfPermission("android.permission.POST_NOTIFICATIONS") == 0
                : getSystemService(android.app.NotificationManager.class).areNotificationsEnabled();
        return new PermissionState(asked, coarse, notifications, fine);
    }

    /** Opens the settings page for what the permission prompt can no longer give. */
    public final void handleSettingsIntent(SettingsIntentKind kind) {
        Intent intent;
        if (kind == SettingsIntentKind.OPEN_NOTIFICATION_SETTINGS) {
            intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                    .putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
        } else {
            intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + getPackageName()));
        }
        try {
            startActivity(intent);
        } catch (Throwable t) {
            CrowDatabase.logEventWithDefaults(8, this, "settings_intent_error", t.toString());
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            permissionRequestPending = false;
            refreshState();
        }
    }

    /** Fetches the days from the backend (registering the account first if needed). */
    public final void refreshOffers() {
        if (refreshing) return;
        refreshing = true;
        refreshViews();
        executor.execute(new MainActivityTask(this, 0));
    }

    /** The switch, the setup guide and the compass, then the days card. */
    public final void refreshState() {
        if (onOffButton == null) return;
        onOffButton.setText(AppState.active ? "GigUP is ON - tap to turn off" : "GigUP is OFF - tap to turn on");
        boolean permissionsDone = getPermissionState().isAllGranted();
        boolean batteryDone = false;
        try {
            batteryDone = getSystemService(PowerManager.class).isIgnoringBatteryOptimizations(getPackageName());
        } catch (Throwable t) {}
        boolean accessibilityDone = AccessibilityUtils.isAccessibilityEnabled(this);
        selectedIndex = -1;
        for (int i = 0; i < places.size() && selectedIndex < 0; i++) {
            ItemType type = places.get(i).options;
            boolean done = type == ItemType.PERMISSIONS ? permissionsDone
                    : type == ItemType.BATTERY ? batteryDone
                    : type == ItemType.RESTRICTED_SETTINGS ? accessibilityDone || lastSelectedIndex >= i
                    : accessibilityDone;
            if (!done) selectedIndex = i;
        }
        guideCard.setVisibility(selectedIndex < 0 ? View.GONE : View.VISIBLE);
        if (selectedIndex >= 0) {
            guideText.setText("Step " + (selectedIndex + 1) + " of " + places.size() + ": " + places.get(selectedIndex).label);
        }
        // The sound mode as stored; once after a restore that turned a sound mode into Speak and Visual, the note
        soundModes.check(1000 + SettingsStore.loadPnSettings(this).soundMode);
        if (getSharedPreferences("crow_settings", 0).getBoolean("sounds_lost_note", false)) {
            soundNote.setVisibility(View.VISIBLE);
            getSharedPreferences("crow_settings", 0).edit().remove("sounds_lost_note").apply();
        }
        primaryButton.setVisibility(permissionsDone ? View.GONE : View.VISIBLE);
        secondaryButton.setVisibility(batteryDone ? View.GONE : View.VISIBLE);
        updateCompass();
        // With the guide done, a phone whose location is off is asked once to turn it on.
        if (selectedIndex < 0 && !locationPrompted && currentDialog == null && !AccessibilityUtils.hasLocationAccess(this)) {
            locationPrompted = true;
            DialogBuilder builder = new DialogBuilder(this);
            builder.title = "Location is off";
            builder.message = "GigUP needs your location to work out pickup distances and your destination.";
            builder.setPositiveButton("Turn on", new MainActivityCallbacks(this, 5));
            builder.setNegativeButton("Not now", null);
            showPrompt("location", builder);
        }
        refreshViews();
    }

    /** The days card (wholeBalance, the stored pending days, the account's status) and the update button. */
    public final void refreshViews() {
        if (daysText == null) return;
        SharedPreferences prefs = getSharedPreferences("crow_settings", 0);
        pendingCount = prefs.getInt("mst_pending_days", 0);
        daysText.setText("Days available: " + wholeBalance + (refreshing ? "  (updating…)" : ""));
        pendingText.setText("Referrals waiting: " + pendingCount + " days");
        updateButton.setVisibility(prefs.getInt("mst_latest_version", 0) > 656 ? View.VISIBLE : View.GONE);
        statusText.setText(prefs.getString("mst_status_label", ""));
    }

    public final void showBalance(Double balance) {
        if (balance != null) {
            wholeBalance = (int) Math.floor(balance);
        }
        refreshViews();
    }

    public final void showNoNetwork() {
        DialogBuilder builder = new DialogBuilder(this);
        builder.title = "No network";
        builder.message = "Your phone has no internet connection right now. Turn on mobile data or Wi-Fi and try again.";
        builder.setPositiveButton("OK", null);
        showPrompt("network", builder);
    }

    public final void onUpdateFailed() {
        DialogBuilder builder = new DialogBuilder(this);
        builder.title = "Update";
        builder.message = "Couldn't get the update - no network. Check your signal and try again.";
        builder.setPositiveButton("OK", null);
        showPrompt("update", builder);
    }

    /** The voice check got no speech out of the phone. */
    public final void onVoiceUnavailable() {
        DialogBuilder builder = new DialogBuilder(this);
        builder.title = "No voice";
        builder.message = "Your phone's speech engine didn't speak. Install its voice data, then try the voice check again.";
        builder.setPositiveButton("Install voice data", new MainActivityCallbacks(this, 7));
        builder.setNegativeButton("Close", null);
        showPrompt("voice", builder);
    }

    /** The driver heard the voice check wrongly: the ways to fix the voice. */
    public final void onPromptConfirmed() {
        DialogBuilder builder = new DialogBuilder(this);
        builder.title = "Voice help";
        builder.message = "Choose GigUP's voice language in Settings, install the voice data for your language, or change your phone's language.";
        builder.setPositiveButton("GigUP Settings", new MainActivityCallbacks(this, 6));
        builder.setNegativeButton("Install voice data", new MainActivityCallbacks(this, 7));
        builder.neutralButton = new TaggedHolder("Phone language", new MainActivityCallbacks(this, 4), 5);
        showPrompt("voice", builder);
    }

    /**
     * Exit: GigUP stays shut until it is opened again. The flag makes CrowApp drop the destination
     * and BootReceiver ignore its alarms; keepTask only keeps the screen in the recent apps.
     */
    public final void onPromptChoice(boolean keepTask) {
        getSharedPreferences("crow_exit", 0).edit().putBoolean("exited", true).commit();
        CrowDatabase.logEventWithDefaults(8, this, "exit", "");
        deactivate();
        try {
            stopService(new Intent(this, UnlockHintService.class));
        } catch (Throwable t) {}
        if (keepTask) {
            finish();
        } else {
            finishAndRemoveTask();
        }
    }

    /** Shows one of the main screen's prompts and keeps it as the current one. */
    public final Dialog showPrompt(Object owner, DialogBuilder builder) {
        Dialog dialog = builder.show();
        dialog.setOnDismissListener(new DialogDismissListener3(this, dialog));
        currentDialog = dialog;
        currentDialogOwner = owner;
        dialogs.add(dialog);
        return dialog;
    }

    /** Sends text to one app, or through the chooser when pkg is null or the app is missing. */
    public static void share(MainActivity activity, String pkg, String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        if (pkg != null) {
            try {
                activity.startActivity(new Intent(send).setPackage(pkg));
                return;
            } catch (ActivityNotFoundException e) {
                // Not installed: the chooser below offers the others.
            }
        }
        activity.startActivity(Intent.createChooser(send, "Share GigUP"));
    }

    /** The Buy button and the payment state, which the buy dialog reads when it opens again. */
    public static void applyPayState(MainActivity activity, ValueBox dialogBox, Button button, String state) {
        activity.paymentState = state;
        boolean idle = state.equals("ended");
        button.setEnabled(idle);
        button.setText(idle ? "Buy Now" : state.equals("paid") ? "Paid" : "Please wait…");
    }

    /** A share button of the referral dialog: its logo over its label; a tap runs the action. */
    public static TextView createShareItem(MainActivity activity, float scale, String label, Drawable logo, Supplier action) {
        TextView item = new TextView(activity);
        item.setText(label);
        item.setTextSize(13.0f);
        item.setTextColor(-12303292);
        item.setGravity(17);
        int pad = (int) (8 * scale);
        item.setPadding(pad, pad, pad, pad);
        if (logo != null) {
            int side = (int) (28 * scale);
            logo.setBounds(0, 0, side, side);
            item.setCompoundDrawables(null, logo, null, null);
            item.setCompoundDrawablePadding((int) (4 * scale));
        }
        item.setBackground(roundedBackground(scale, -1, -2763307, 1.0f, 10.0f));
        item.setOnClickListener(new ActionClickListener2(action, 0));
        return item;
    }

    public static Drawable roundedBackground(float scale, int fill, int stroke, float strokeDp, float radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fill);
        drawable.setStroke((int) (strokeDp * scale), stroke);
        drawable.setCornerRadius(radiusDp * scale);
        return drawable;
    }

    /** The text of each "Fair usage terms" tab (MarketingContent.fareTabs): a title and its detail. */
    private static final String[][] FARE_TERMS = {
            {"A day is only counted when you drive", "GigUP takes one day from your balance on each date it reads ride offers for you. Days you don't drive cost nothing."},
            {"Your days stay with your account", "Your days belong to your GigUP account, not to the phone: your recovery code takes them to a new phone."},
            {"30 days for each driver you refer", "A driver who joins with your code gets a 30-day trial; after their 14th day you get 30 days too."}};

    /** Selects a fair-usage tab in the theme's accent and shows its text. */
    public static void bindFareTable(float scale, int themeId, int tab, TextView title, TextView detail, List<TextView> tabs) {
        Palette theme = ThemeRegistry.themes.get(Math.max(0, themeId));
        for (int i = 0; i < tabs.size(); i++) {
            boolean on = i == tab;
            tabs.get(i).setBackground(roundedBackground(scale, on ? theme.accent : theme.cardFill, on ? theme.accent : theme.cardStroke, 1.0f, 10.0f));
            tabs.get(i).setTextColor(on ? -1 : -16777216);
        }
        title.setText(FARE_TERMS[tab][0]);
        detail.setText(FARE_TERMS[tab][1]);
    }

    /** Checks the day package at index, the one Buy Now pays for. */
    public static void selectOption(SelectionBox selected, List<RadioButton> radios, int index) {
        selected.value = index;
        for (int i = 0; i < radios.size(); i++) {
            radios.get(i).setChecked(i == index);
        }
    }

    /** No Google Pay: opens a checkout for the package on the backend, then its page (ViewTask 3). Off the main thread. */
    public static void startWithoutPayConfig(MainActivity activity, String code, LabeledCount option, TextView status, ValueBox dialogBox, Button button) {
        try {
            LabeledValue checkout = CrowClient.INSTANCE.startCheckout(code, option.count);
            activity.mainHandler.post(new ViewTask(checkout, status, activity, code, dialogBox, button));
        } catch (CodedException e) {
            activity.mainHandler.post(new ResultRunnable(e, status, activity, option, dialogBox, button));
        }
    }

    /** How many times, every PAY_POLL_MS, a payment still open is asked after: ten minutes. */
    public static final int PAY_POLLS = 120;
    public static final long PAY_POLL_MS = 5000L;

    /**
     * Asks the backend where a payment stands and shows it (ViewTask 0) while it is open; then
     * "Still waiting for your bank" (PaymentStatusTask 0). A refusal ends it (1: unknown, 2:
     * refused); while the backend can't be reached it keeps checking (3), and at the end says to
     * check the days or the bank (ViewTask 1).
     */
    public static void pollPayment(MainActivity activity, String code, String paymentId, int days, int attempt, TextView label, ValueBox dialogBox, Button button) {
        Runnable poll = () -> {
            boolean last = attempt + 1 >= PAY_POLLS;
            PayStatus status;
            try {
                status = CrowClient.INSTANCE.fetchPayStatus(code, paymentId);
            } catch (CodedException e) {
                activity.mainHandler.post(new PaymentStatusTask(label, activity, dialogBox, button, e.code == 404 || e.code == 503 ? 1 : 2));
                return;
            } catch (Throwable t) {
                if (!last) {
                    activity.mainHandler.post(new PaymentStatusTask(label, activity, dialogBox, button, 3));
                    pollPayment(activity, code, paymentId, days, attempt + 1, label, dialogBox, button);
                    return;
                }
                Double balance = null;
                try {
                    balance = CrowClient.INSTANCE.fetchBalanceInfo(code).balance;
                } catch (Throwable e) {
                }
                activity.mainHandler.post(new ViewTask(balance, activity, label, balance, dialogBox, button));
                return;
            }
            activity.mainHandler.post(new ViewTask(label, Checks.statusLabel(status.state, days), status, activity, dialogBox, button));
            if (status.state.equals("created") || status.state.equals("pending") || status.state.equals("needs_bank_check")) {
                if (!last) {
                    pollPayment(activity, code, paymentId, days, attempt + 1, label, dialogBox, button);
                } else {
                    activity.mainHandler.post(new PaymentStatusTask(label, activity, dialogBox, button, 0));
                }
            }
        };
        if (attempt == 0) {
            activity.executor.execute(poll);
        } else {
            activity.mainHandler.postDelayed(() -> activity.executor.execute(poll), PAY_POLL_MS);
        }
    }

    /** A paid payment: the buy dialog closes and the days are fetched again. */
    public static void finishPayment(String reference, ValueBox dialogBox, MainActivity activity) {
        CrowDatabase.logEventWithDefaults(8, activity, "payment_paid", String.valueOf(reference));
        if (dialogBox.value != null) {
            ((Dialog) dialogBox.value).dismiss();
        }
        activity.pendingDialog = null;
        Toast.makeText(activity, "Thank you - your days are on your account.", 1).show();
        activity.refreshOffers();
    }

    /** Draws the compass, pointing at the destination, while one is stored; takes it away when none is. */
    public final void updateCompass() {
        SharedPreferences prefs = getSharedPreferences("crow_settings", 0);
        boolean show = prefs.getString("dest_label", null) != null && prefs.contains("dest_lat") && prefs.contains("dest_lon");
        if (show && compassView == null) {
            CompassView view = new CompassView(this, 56, 0);
            compassLayer.addView(view, new FrameLayout.LayoutParams((int) (56 * dp()), (int) (56 * dp())));
            view.setOnTouchListener(new DragTouchListener(this, new FloatHolder(), new FloatHolder(), new FloatHolder(), view,
                    new FloatHolder(), new FloatHolder(), new FloatHolder(), new FloatHolder(), new FloatHolder()));
            compassView = view;
            compassLayer.post(new SyncRunnable(this, view, 8));
        } else if (!show && compassView != null) {
            compassLayer.removeAllViews();
            compassView = null;
        }
        if (compassView != null) {
            ResultsOverlay.updateArrow(this, compassView);
        }
    }

    /** The area the compass may move in: its width, its height and its place on screen. */
    public final Triple compassBounds() {
        int[] where = new int[2];
        hostLayer.getLocationOnScreen(where);
        return new Triple(hostLayer.getWidth(), hostLayer.getHeight(), where);
    }

    /** Puts the compass where it was last dropped, once the screen has been measured. */
    public final void applyCompass(CompassView view) {
        if (compassDragging || hostLayer.getWidth() <= 0) return;
        int size = (int) (56 * dp());
        view.setTranslationX(Math.max(0, hostLayer.getWidth() - size) * SettingsStore.getCompassFx(this));
        view.setTranslationY(Math.max(0, hostLayer.getHeight() - size) * SettingsStore.getCompassFy(this));
    }
}
