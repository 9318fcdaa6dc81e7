/*
 * Demo screen that replays offers stored in the local database as mock offer cards, each with its
 * evaluated results panel. onCreate builds every view and layer before the first onResume.
 * onResume then reloads the offer_log rows into offers, restores the card being viewed and calls
 * showCard. showCard draws the card through buildCard and hands the verdict from
 * Strings.evaluateOffer to showResultPanel. In game mode, showGuessCard picks a random card, and
 * revealAnswer later scores the guess into answeredCount and correctCount. Draggable views take
 * their limits from the drag-start helpers and from mockCardBounds, and their placement is stored
 * as fractions in the crow_settings preferences.
 */
package com.melnovio.crow;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AccessibilityHolder;
import unnamed.ActionClickListener2;
import unnamed.ActivityFinisher;
import unnamed.BackgroundTask2;
import unnamed.BaseActivity;
import unnamed.CardViews;
import unnamed.CheckedChangeHandler;
import unnamed.ClickHandler;
import unnamed.CollectionUtils;
import unnamed.CommonUtils;
import unnamed.CompassView;
import unnamed.CrowDatabase;
import unnamed.CrowUtils;
import unnamed.CrowUtilsKt;
import unnamed.DispatchTask;
import unnamed.DoubleParsing;
import unnamed.DragTouchListener;
import unnamed.DraggableTouchListener;
import unnamed.ErrorUpdate;
import unnamed.FloatHolder;
import unnamed.FareThresholds;
import unnamed.FeatureFlags;
import unnamed.FormatUtil;
import unnamed.IconDrawer;
import unnamed.IntRange;
import unnamed.LayoutChangeListener;
import unnamed.LazyValue;
import unnamed.ListUtils;
import unnamed.ListUtils2;
import unnamed.LocationItem;
import unnamed.MathUtil;
import unnamed.MockCardCallback;
import unnamed.MultiActionRunnable;
import unnamed.NamedThreadFactory;
import unnamed.Offer;
import unnamed.OfferSoundPlayer;
import unnamed.PanelDragListener;
import unnamed.RandomGenerator;
import unnamed.RandomSource;
import unnamed.RideVerdict;
import unnamed.RunMode;
import unnamed.SerializableFlag;
import unnamed.SettingsStore;
import unnamed.SliderTouchListener;
import unnamed.Supplier;
import unnamed.StringUtils;
import unnamed.Strings;
import unnamed.SwitchChangeListener;
import unnamed.SyncRunnable;
import unnamed.TtsManager;
import unnamed.UiStyles;
import unnamed.UiTask3;
import unnamed.ViewDetachListener;

/**
 * The activity's fields are assigned in onCreate, so every other method assumes onCreate has
 * already run.
 */
public final class TestActivity extends BaseActivity {
    public static final int $stable = 0;
    /**
     * Root layer. Its children are added in a set order, and later children draw above earlier
     * ones. Its size bounds all dragging.
     */
    public FrameLayout hostLayer;
    /**
     * Holds exactly one card at a time, because buildCard clears it before it adds a new card.
     */
    public FrameLayout mockCardLayer;
    /**
     * Holds the results panel and, in game mode, the loading text or Continue button. It is
     * cleared before each new card.
     */
    public FrameLayout panelLayer;
    /**
     * Index into offers of the card on screen. It can be -1 after onResume loads an empty list.
     * showCard clamps it, while showGuessCard sets it to the random pick.
     */
    public int cardIndex;
    public TextView countText;
    public Button olderButton;
    public Button newerButton;
    public TextView caption;
    public FrameLayout compassLayer;
    public CompassView compassView;
    public CheckBox playSoundsBox;
    public CheckBox offerSoundBox;
    /**
     * Bottom control panel built in onCreate. Only vertical dragging is set up for it.
     */
    public LinearLayout resultsPanel;
    public CheckBox gameBox;
    /**
     * Shows correctCount/answeredCount. It starts GONE in onCreate.
     */
    public TextView scoreText;
    /**
     * Resolved lazily. onPause and onResume cast its value to ActivityFinisher, so the callback must
     * produce one.
     */
    public final LazyValue finisher = new LazyValue(new MockCardCallback(this));
    /**
     * Posted to the main handler at the end of onResume and removed from it in onPause, so it
     * never stays queued while the screen is paused.
     */
    public final BackgroundTask2 refreshTask = new BackgroundTask2(6, this);
    /**
     * Single thread, so sound and speech jobs queued by showResultPanel run one at a time, in the
     * order they were queued.
     */
    public final ExecutorService worker = Executors.newSingleThreadExecutor(new NamedThreadFactory(13));
    /**
     * Rebuilt from the database on every onResume. It is ordered by ascending row id, so the last
     * index is the newest offer.
     */
    public ArrayList offers = new ArrayList();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Single thread that runs the background load started by showGuessCard, keeping that work off
     * the main thread.
     */
    public final ExecutorService loader = Executors.newSingleThreadExecutor(new NamedThreadFactory(14));
    public boolean active;
    /**
     * Both score counters only ever grow, and only inside revealAnswer. Nothing in this class
     * resets them.
     */
    public int answeredCount;
    public int correctCount;
    public final int maxCards = 10;
    /**
     * Set outside this class. Every path that moves to another card or leaves the screen cancels
     * it and sets it to null first, so an old countdown cannot reach a newer card.
     */
    public CountDownTimer timer;

    /**
     * Records where a vertical drag of the bottom panel starts and how far it may go. The panel is
     * bottom-aligned, so it can move up by its free space and never below 0. For example, host
     * height 2000 and panel height 500 give a minimum of -1500.
     */
    public static final void beginResultsPanelDrag(FloatHolder startRawY, FloatHolder startTranslationY,
            LinearLayout panel, FloatHolder minTranslationY, TestActivity activity, FloatHolder maxTranslationY,
            MotionEvent event) {
        startRawY.value = event.getRawY();
        startTranslationY.value = panel.getTranslationY();
        minTranslationY.value = -(float) (activity.hostLayer.getHeight() - panel.getHeight());
        maxTranslationY.value = 0.0F;
    }

    /**
     * Drag start for the compass: saves the raw touch point and the current translation, then
     * takes the translation limits from mockCardBounds so the compass stays inside the host.
     */
    public static final void beginCompassDrag(FloatHolder startRawX, FloatHolder startRawY,
            FloatHolder startTranslationX, CompassView compass, FloatHolder startTranslationY, TestActivity activity,
            FloatHolder minX, FloatHolder maxX, FloatHolder minY, FloatHolder maxY, MotionEvent event) {
        startRawX.value = event.getRawX();
        startRawY.value = event.getRawY();
        startTranslationX.value = compass.getTranslationX();
        startTranslationY.value = compass.getTranslationY();
        // Array order is {minX, maxX, minY, maxY}, which matches the four holders filled below.
        float[] bounds = activity.mockCardBounds(compass);
        minX.value = bounds[0];
        maxX.value = bounds[1];
        minY.value = bounds[2];
        maxY.value = bounds[3];
    }

    /**
     * Same as beginCompassDrag, except that the bounds come from the supplied function. onCreate
     * passes one that points at mockCardBounds.
     */
    public static final void beginMockCardDrag(FloatHolder startRawX, FloatHolder startRawY,
            FloatHolder startTranslationX, FrameLayout mockCard, FloatHolder startTranslationY,
            IconDrawer boundsFunction, FloatHolder minX, FloatHolder maxX, FloatHolder minY, FloatHolder maxY,
            MotionEvent event) {
        startRawX.value = event.getRawX();
        startRawY.value = event.getRawY();
        startTranslationX.value = mockCard.getTranslationX();
        startTranslationY.value = mockCard.getTranslationY();
        // The function's result is cast to float[], so it must return the four-element array
        // {minX, maxX, minY, maxY}.
        float[] bounds = (float[]) boundsFunction.invoke(mockCard);
        minX.value = bounds[0];
        maxX.value = bounds[1];
        minY.value = bounds[2];
        maxY.value = bounds[3];
    }

    /**
     * Drag start for a freely positioned panel. It sets only the upper limits and leaves the lower
     * limits to the listener. The limits allow a margin on both sides.
     */
    public static final void beginPanelDrag(FloatHolder startRawX, FloatHolder startRawY,
            FloatHolder startTranslationX, LinearLayout panel, FloatHolder startTranslationY, FloatHolder maxX,
            TestActivity activity, float margin, FloatHolder maxY, MotionEvent event) {
        startRawX.value = event.getRawX();
        startRawY.value = event.getRawY();
        startTranslationX.value = panel.getTranslationX();
        startTranslationY.value = panel.getTranslationY();
        float hostWidth = activity.hostLayer.getWidth();
        // Example: host width 1080, margin 24 (density 3 times 8) and panel width 600 give maxX =
        // 1080 - 48 - 600 = 432.
        float inset = 2.0F * margin;
        maxX.value = hostWidth - inset - panel.getWidth();
        maxY.value = activity.hostLayer.getHeight() - inset - panel.getHeight();
    }

    /**
     * Makes the check boxes compact and centers each one at wrap-content size inside a
     * FrameLayout. The three boxes then share the bar evenly through their weights, while each box
     * keeps its natural size.
     */
    public static final FrameLayout wrapCheckBox(TestActivity activity, CheckBox checkBox) {
        checkBox.setMinWidth(0);
        checkBox.setMinHeight(0);
        checkBox.setCompoundDrawablePadding((int) (activity.density() * 2.0F));
        checkBox.setTextSize(15.0F);
        FrameLayout container = new FrameLayout(activity);
        // -2 is WRAP_CONTENT. Gravity 17 centers the box in its cell.
        container.addView(checkBox, new FrameLayout.LayoutParams(-2, -2, 17));
        return container;
    }

    /**
     * Ends one guess round. flag makes it run at most once per round, even if a tap and a timeout
     * both arrive. guess is null when no answer was given in time.
     */
    public static final void revealAnswer(SerializableFlag flag, TestActivity activity, Offer offer,
            RideVerdict verdict, Boolean guess) {
        // A second call with the same flag returns here, so the score cannot be counted twice.
        if (flag.flag) {
            return;
        }
        flag.flag = true;
        // Stops the ping and the countdown before anything else, so neither keeps running over the
        // result.
        OfferSoundPlayer.INSTANCE.stopPing();
        CountDownTimer timer = activity.timer;
        if (timer != null) {
            timer.cancel();
        }
        activity.timer = null;
        // Redraws the same offer with no match or close actions, so its buttons no longer respond.
        activity.buildCard(offer, null, null);
        activity.answeredCount++;
        Integer verdictCode = verdict.verdict;
        // A verdict counts as good only when its code is exactly 2. A null code counts as not
        // good.
        boolean good = verdictCode != null && verdictCode.intValue() == 2;
        // Example: verdict code 2 and guess TRUE give a correct answer. A guess of FALSE, or a
        // null guess from a timeout, is not correct, yet answeredCount still goes up, which lowers
        // the ratio.
        boolean correct = guess != null && guess.equals(good);
        if (correct) {
            activity.correctCount++;
        }
        activity.scoreText.setText(activity.correctCount + "/" + activity.answeredCount);
        activity.panelLayer.removeAllViews();
        activity.showResultPanel(verdict);
        // The caption has three cases: no guess (too slow), correct, and wrong. Each one appends
        // the actual verdict label.
        String label = good ? "GOOD" : "not good";
        activity.caption.setText(guess == null
                ? String.format("Trip lost - too slow! GigUP says: %s", label)
                : correct ? String.format("Correct! GigUP agrees: %s", label)
                : String.format("Missed it - GigUP says: %s", label));
        Button continueButton = new Button(activity);
        continueButton.setText("Continue");
        // Shared lazy cache of the bold font. The first caller loads it from resources, and later
        // callers reuse it.
        Typeface bold = CrowUtilsKt.boldTypeface;
        if (bold == null) {
            bold = activity.getResources().getFont(R.font.roboto_bold);
            CrowUtilsKt.boldTypeface = bold;
        }
        continueButton.setTypeface(bold);
        // 81 places the button at the bottom, centered horizontally, 24dp above the edge.
        continueButton.setOnClickListener(new ClickHandler(activity, 0));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2, 81);
        layoutParams.bottomMargin = (int) (activity.density() * 24.0F);
        activity.panelLayer.addView(continueButton, layoutParams);
        // done is a new flag for the posted runnable. The detach listener receives the same
        // runnable, so it can act on it if the button leaves the window.
        SerializableFlag done = new SerializableFlag();
        MultiActionRunnable runnable = new MultiActionRunnable(done, continueButton, 1);
        continueButton.post(runnable);
        continueButton.addOnAttachStateChangeListener(new ViewDetachListener(continueButton, runnable, 2));
    }

    /**
     * Pixels per dp, so a dp value times density() gives pixels. For example, 24dp at density 3
     * gives 72px.
     */
    public final float density() {
        return getResources().getDisplayMetrics().density;
    }

    /**
     * Shows the offer at index in normal mode, or hands off to showGuessCard when Game is checked.
     * The index is clamped to the list, so callers may pass -1 or a value past the end.
     */
    public final void showCard(int index) {
        CountDownTimer timer = this.timer;
        if (timer != null) {
            timer.cancel();
        }
        this.timer = null;
        // Game mode ignores index and picks its own random card.
        if (gameBox.isChecked()) {
            showGuessCard();
            return;
        }
        // Clears the old panel and tells the accessibility service that no panel is showing.
        // showResultPanel sets the flag back to true once the new panel is added.
        panelLayer.removeAllViews();
        AccessibilityHolder.panelShowing = false;
        try {
            CrowAccessibilityService service = AccessibilityHolder.service;
            if (service != null) {
                service.updateOverlay();
            }
        } catch (Throwable th) {
        }
        ArrayList offers = this.offers;
        // When the list is empty, the navigation is disabled and the card layer is cleared. No
        // panel is shown.
        if (offers.isEmpty()) {
            caption.setText("No offers stored on this phone yet.");
            countText.setText("0 of 0");
            olderButton.setEnabled(false);
            newerButton.setEnabled(false);
            mockCardLayer.removeAllViews();
        } else {
            // Example: with 5 offers, index 7 clamps to 4, so Newer is disabled and the count
            // reads "card 5 of 5". Index -1 clamps to 0, so Older is disabled.
            int clamped = this.cardIndex = MathUtil.clampInt(index, 0, offers.size() - 1);
            olderButton.setEnabled(clamped > 0);
            newerButton.setEnabled(this.cardIndex < offers.size() - 1);
            countText.setText("card " + (this.cardIndex + 1) + " of " + offers.size());
            Offer offer = (Offer) offers.get(this.cardIndex);
            buildCard(offer, null, null);
            // The offer sound plays only while the Offer sound box is checked. It does not depend
            // on the Play sounds box.
            CompoundButton offerSound = this.offerSoundBox;
            if (offerSound != null && offerSound.isChecked()) {
                OfferSoundPlayer player = OfferSoundPlayer.INSTANCE;
                Context applicationContext = getApplicationContext();
                player.playOfferSound(applicationContext);
            }
            // Settings are read again for each card, so changes made on the main screen show up
            // the next time a card is shown.
            FeatureFlags settings = SettingsStore.loadPnSettings(this);
            // The fare is formatted into the text first. The two %s slots that remain, plus a
            // third one, are filled by the String.format below with the arrival time, the layout
            // name and the panel-off note.
            String format = FormatUtil.format2("\u00a3%.2f", offer.fare)
                    .concat(" offer, arrived %s   \u00b7   layout: %s, drag to set this screen's own position%s");
            String firstLocal = offer.firstLocal;
            String arrived;
            // Reads the first 19 characters as an ISO local date-time and reformats it in the UK
            // locale. If parsing fails, those same 19 characters are shown as they are.
            try {
                arrived = LocalDateTime.parse(StringUtils.take(firstLocal, 19))
                        .format(DateTimeFormatter.ofPattern("d MMM, HH:mm", Locale.UK));
            } catch (Throwable th) {
                arrived = StringUtils.take(firstLocal, 19);
            }
            caption.setText(String.format(format, arrived, SettingsStore.orientations.get(settings.mode),
                    settings.enabled ? ""
                    : "   \u00b7   (panel is off - set to 'Sound and Visual', 'Visual only' or 'Speak and Visual' on the main screen; this test still shows it)"));
            // The evaluation treats the offer as a reservation only when the offer is one and the
            // reservation warning setting is on.
            boolean reservation = offer.isReservation();
            boolean countsReservations = FareThresholds.reservationWarning(this);
            showResultPanel(Strings.evaluateOffer(this, offer.fare, offer.pickupMin, offer.pickupMi, offer.tripMin,
                    offer.tripMi, offer.rating, offer.tripAddr, offer.coordinates, offer.stops, false,
                    offer.pickupAddr, offer.button, reservation && countsReservations));
        }
    }

    /**
     * Game-mode card: shows a random stored offer without its verdict and puts a loading label on
     * the panel layer. The loader thread then takes over with the offer and its index.
     */
    public final void showGuessCard() {
        panelLayer.removeAllViews();
        AccessibilityHolder.panelShowing = false;
        try {
            CrowAccessibilityService service = AccessibilityHolder.service;
            if (service != null) {
                service.updateOverlay();
            }
        } catch (Throwable th) {
        }
        if (this.offers.isEmpty()) {
            caption.setText("No offers stored on this phone yet.");
            countText.setText("0 of 0");
            olderButton.setEnabled(false);
            newerButton.setEnabled(false);
            return;
        }
        // The random pick spans the list's indices. The empty case has already returned, so the
        // range is never empty here.
        IntRange range = ListUtils2.indices(this.offers);
        RandomSource random = RandomGenerator.generator;
        int picked;
        // An IllegalArgumentException from the generator is rethrown as NoSuchElementException
        // with the same message.
        try {
            picked = random.nextIntInRange(range.first, range.last + 1);
        } catch (IllegalArgumentException e) {
            throw new NoSuchElementException(e.getMessage());
        }
        this.cardIndex = picked;
        // Older and Newer are disabled in game mode, so the random pick cannot be bypassed.
        olderButton.setEnabled(false);
        newerButton.setEnabled(false);
        countText.setText("card " + (this.cardIndex + 1) + " of " + this.offers.size());
        scoreText.setText(this.correctCount + "/" + this.answeredCount);
        Offer offer = (Offer) this.offers.get(this.cardIndex);
        buildCard(offer, null, null);
        caption.setText("Guess: will GigUP call this a GOOD ride?");
        // The label is centered 72dp below the top of the panel layer (gravity 49 means top,
        // centered horizontally). It is removed with the rest of the layer when the next card or
        // the result replaces it.
        TextView loadingView = new TextView(this);
        loadingView.setText("Loading\u2026");
        loadingView.setTextSize(20.0F);
        loadingView.setGravity(17);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2, 49);
        layoutParams.topMargin = (int) (density() * 72.0F);
        panelLayer.addView(loadingView, layoutParams);
        int index = this.cardIndex;
        // The task gets the index as it was at submit time, along with the offer.
        loader.execute(new UiTask3(this, offer, index, 2));
    }

    // Returns {minX, maxX, minY, maxY} translations that keep the view inside the host.
    public final float[] mockCardBounds(View view) {
        float minX = -(float) view.getLeft();
        float maxX = Math.max(0, hostLayer.getWidth() - view.getWidth()) + minX;
        float minY = -(float) view.getTop();
        return new float[]{minX, maxX, minY, Math.max(0, hostLayer.getHeight() - view.getHeight()) + minY};
    }

    /**
     * Positions view from the stored compass fractions, where 0 is the minimum translation and 1
     * the maximum. For example, fx 0.5 over a range of -50 to 50 gives 0.
     */
    public final void placeViewInBounds(View view) {
        // Before layout the widths are 0 and the bounds would be meaningless, so nothing is moved
        // until both view and host have been measured.
        if (hostLayer.getWidth() > 0 && view.getWidth() > 0) {
            float[] area = mockCardBounds(view);
            float minX = area[0];
            float fx = SettingsStore.getCompassFx(this);
            // max(0, ...) keeps the range from going negative, so a view wider than the host is
            // pinned at minX.
            view.setTranslationX(Math.max(0.0F, area[1] - area[0]) * fx + minX);
            float minY = area[2];
            float fy = SettingsStore.getCompassFy(this);
            view.setTranslationY(Math.max(0.0F, area[3] - area[2]) * fy + minY);
        }
    }

    /**
     * Plays the verdict's sounds when Play sounds is checked, then adds the verdict panel to the
     * panel layer. The panel is sized and positioned from the stored fractions and can be dragged
     * within the host.
     */
    public final void showResultPanel(RideVerdict verdict) {
        // With speech on, the speech job is queued on worker. Otherwise a single sound is played,
        // chosen by the verdict code.
        if (playSoundsBox.isChecked()) {
            if (SettingsStore.loadPnSettings(this).speakEnabled) {
                OfferSoundPlayer.INSTANCE.cancelPendingStop();
                this.worker.execute(new SyncRunnable(this, verdict, 13));
                boolean hasSpeech = verdict.speechCount > 0;
                Context applicationContext = getApplicationContext();
                // Taken together with hasSpeech, the extra worker job runs only when the verdict
                // has speech and the alert tone setting is on.
                boolean speechOnly = verdict.speechCount > 0 && !SettingsStore.loadPnSettings(applicationContext).alertTone;
                if (hasSpeech && !speechOnly) {
                    this.worker.execute(new ErrorUpdate(6, this));
                }
            } else {
                OfferSoundPlayer player = OfferSoundPlayer.INSTANCE;
                Context applicationContext = getApplicationContext();
                player.playSlot(applicationContext, verdict.verdict);
            }
        }
        FeatureFlags settings = SettingsStore.loadPnSettings(this);
        LinearLayout panel = CardViews.buildCard(this, verdict, settings);
        // Alpha is stored as a percentage, so 80 becomes 0.8.
        panel.setAlpha(settings.alpha / 100.0F);
        panelLayer.addView(panel, CardViews.makeLayoutParams(this, settings));
        // Set only after the panel is added, so the accessibility overlay update sees a panel on
        // screen.
        AccessibilityHolder.panelShowing = true;
        try {
            CrowAccessibilityService service = AccessibilityHolder.service;
            if (service != null) {
                service.updateOverlay();
            }
        } catch (Throwable th) {
        }
        FeatureFlags placed;
        // Game mode and normal mode keep separate stored positions. Each fraction is clamped to
        // 0..1 and defaults to 0.
        if (gameBox.isChecked()) {
            placed = settings.withPosition(
                    MathUtil.clampFloat(getSharedPreferences("crow_settings", 0).getFloat("game_panel_fx", 0.0F), 0.0F, 1.0F),
                    MathUtil.clampFloat(getSharedPreferences("crow_settings", 0).getFloat("game_panel_fy", 0.0F), 0.0F, 1.0F));
        } else {
            placed = settings.withPosition(
                    MathUtil.clampFloat(getSharedPreferences("crow_settings", 0).getFloat("test_panel_fx", 0.0F), 0.0F, 1.0F),
                    MathUtil.clampFloat(getSharedPreferences("crow_settings", 0).getFloat("test_panel_fy", 0.0F), 0.0F, 1.0F));
        }
        // Sizing gets the host and the placed settings, so the panel is fitted to the host from
        // the clamped position.
        CardViews.attachSizing(hostLayer, panel, placed);
        panel.setScaleX(1.0F);
        panel.setScaleY(1.0F);
        // 8dp margin that the drag listener keeps between the panel and the host edges (see
        // beginPanelDrag).
        float margin = density() * 8.0F;
        FloatHolder startRawX = new FloatHolder();
        FloatHolder startRawY = new FloatHolder();
        FloatHolder startTranslationX = new FloatHolder();
        FloatHolder startTranslationY = new FloatHolder();
        FloatHolder maxX = new FloatHolder();
        FloatHolder maxY = new FloatHolder();
        // The holders are created fresh for each panel, so drag state is never shared between
        // panels.
        panel.setOnTouchListener(new DraggableTouchListener(placed, panel, startTranslationX, startRawX, margin, maxX,
                startTranslationY, startRawY, maxY, this));
    }

    /**
     * Adds the compass when the compass setting is on and a destination is stored, and removes it
     * when either is missing. A compass that remains is hidden whenever a results panel is
     * showing.
     */
    public final void updateCompass() {
        boolean compassEnabled = SettingsStore.loadPnSettings(this).compassEnabled;
        int visible = 0;
        SharedPreferences prefs = getSharedPreferences("crow_settings", 0);
        String storedLabel = prefs.getString("dest_label", null);
        // A destination needs a label plus both coordinate keys. If any one of them is missing,
        // there is no destination.
        LocationItem destination = storedLabel == null || !prefs.contains("dest_lat") || !prefs.contains("dest_lon")
                ? null
                : new LocationItem(storedLabel, prefs.getFloat("dest_lat", 0.0F), prefs.getFloat("dest_lon", 0.0F));
        boolean show = compassEnabled && destination != null;
        // Only one CompassView exists at a time. When it is created, a post runs a job with the
        // new view on the compass layer.
        if (show && this.compassView == null) {
            CompassView newView = new CompassView(this, 112, 0);
            compassLayer.addView(newView, new FrameLayout.LayoutParams((int) (density() * 112.0F), (int) (density() * 112.0F)));
            newView.setScaleX(1.0F);
            newView.setScaleY(1.0F);
            FloatHolder startRawX = new FloatHolder();
            FloatHolder startRawY = new FloatHolder();
            FloatHolder startTranslationX = new FloatHolder();
            FloatHolder startTranslationY = new FloatHolder();
            FloatHolder minX = new FloatHolder();
            FloatHolder maxX = new FloatHolder();
            FloatHolder minY = new FloatHolder();
            FloatHolder maxY = new FloatHolder();
            newView.setOnTouchListener(new DragTouchListener(this, newView, startTranslationX, startRawX, minX, maxX,
                    startTranslationY, startRawY, minY, maxY));
            this.compassView = newView;
            compassLayer.post(new SyncRunnable(this, newView, 14));
        } else if (!show && this.compassView != null) {
            compassLayer.removeAllViews();
            this.compassView = null;
        }
        View compass = this.compassView;
        if (compass != null) {
            // 8 is GONE. When panelShowing is false the compass is visible, because visible is
            // always 0 (VISIBLE).
            compass.setVisibility(AccessibilityHolder.panelShowing ? 8 : visible);
        }
    }

    /**
     * Replaces the card layer's contents with one card built from offer. matchAction and
     * closeAction are wired to the Match and close buttons only when they are non-null. Passing
     * null gives a card whose buttons do nothing.
     */
    public final void buildCard(Offer offer, Supplier matchAction, Supplier closeAction) {
        mockCardLayer.removeAllViews();
        // The badge label is the first non-empty "+"-separated part after trimming. For example, "
        // + A + B" gives "A". If all parts are empty, no badge is shown.
        Iterable parts = (Iterable) StringUtils.splitOn(offer.types, new String[]{"+"});
        ArrayList labels = new ArrayList(CollectionUtils.collectionSizeOrDefault(parts));
        for (String part : (Iterable<String>) parts) {
            labels.add(StringUtils.trim(part).toString());
        }
        String firstLabel = "";
        // Stops at the first non-empty label, so later labels are ignored.
        for (Object candidate : labels) {
            if (((String) candidate).length() > 0) {
                firstLabel = (String) candidate;
                break;
            }
        }
        ViewGroup viewGroup = this.mockCardLayer;
        double fare = offer.fare;
        Double holiday = offer.holiday;
        int pickupMin = offer.pickupMin;
        double pickupMi = offer.pickupMi;
        String pickupAddr = offer.pickupAddr;
        Double rating = offer.rating;
        String serviceType = "";
        int tripMin = offer.tripMin;
        double tripMi = offer.tripMi;
        String tripAddr = offer.tripAddr;
        if (tripAddr == null) {
            tripAddr = "";
        }
        int stops = offer.stops;
        boolean reservation = offer.isReservation();
        // The service type for the reserve label is the trimmed part before the first comma. It is
        // split separately from the "+" badge text, so the two can differ.
        String firstType = (String) ListUtils.firstOrNull(StringUtils.splitChars(offer.types, new char[]{','}));
        String trimmedType;
        if (firstType != null) {
            trimmedType = StringUtils.trim(firstType).toString();
        } else {
            trimmedType = null;
        }
        if (trimmedType != null) {
            serviceType = trimmedType;
        }
        long offerId = offer.id;
        // mock reservation fee derived from the offer id
        double fee = Math.floorMod(offerId, 10L) < 5L && Math.floorMod(offerId, 7L) == 0L ? 3.95 : 0.0;
        float density = getResources().getDisplayMetrics().density;
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(1);
        int padH = (int) (16.0F * density);
        int padV = (int) (14.0F * density);
        GradientDrawable cardBg = CommonUtils.paddedBackground(card, padH, padV, padH, padV);
        cardBg.setColor(-1);
        float cardRadius = padH;
        cardBg.setCornerRadius(cardRadius);
        cardBg.setStroke((int) (2.0F * density), -16777216);
        card.setBackground(cardBg);
        LinearLayout headerRow = new LinearLayout(this);
        headerRow.setOrientation(0);
        headerRow.setGravity(16);
        // Header order is reserve label, type badge, a flexible spacer, then the close button. A
        // blank service type becomes "Standard".
        if (reservation) {
            TextView reserveLabel = new TextView(this);
            reserveLabel.setText((StringUtils.isBlank(serviceType) ? "Standard" : serviceType).concat(" Reserve"));
            reserveLabel.setTextColor(-15658735);
            reserveLabel.setTextSize(13.0F);
            Typeface bold = CrowUtilsKt.boldTypeface;
            if (bold == null) {
                bold = getResources().getFont(R.font.roboto_bold);
                CrowUtilsKt.boldTypeface = bold;
            }
            reserveLabel.setTypeface(bold);
            int labelPadH = (int) (10.0F * density);
            int labelPadV = (int) (5.0F * density);
            reserveLabel.setPadding(labelPadH, labelPadV, labelPadH, labelPadV);
            GradientDrawable reserveLabelBg = new GradientDrawable();
            reserveLabelBg.setColor(-1776412);
            reserveLabelBg.setCornerRadius((int) (8.0F * density));
            reserveLabel.setBackground(reserveLabelBg);
            LinearLayout.LayoutParams reserveLabelParams = new LinearLayout.LayoutParams(-2, -2);
            reserveLabelParams.rightMargin = (int) (6.0F * density);
            headerRow.addView(reserveLabel, reserveLabelParams);
        }
        // With no non-empty label, the badge is left out and the spacer still pushes the close
        // button to the right.
        if (firstLabel.length() > 0) {
            TextView typeLabel = new TextView(this);
            typeLabel.setText(firstLabel);
            typeLabel.setTextColor(-1);
            typeLabel.setTextSize(13.0F);
            int labelPadH = (int) (10.0F * density);
            int labelPadV = (int) (5.0F * density);
            typeLabel.setPadding(labelPadH, labelPadV, labelPadH, labelPadV);
            GradientDrawable typeLabelBg = new GradientDrawable();
            typeLabelBg.setColor(-16777216);
            typeLabelBg.setCornerRadius(padV);
            typeLabel.setBackground(typeLabelBg);
            headerRow.addView(typeLabel, new LinearLayout.LayoutParams(-2, -2));
        }
        // A zero-size view with weight 1 takes the free width, which keeps the close button at the
        // right edge.
        headerRow.addView(new View(this), new LinearLayout.LayoutParams(0, 0, 1.0F));
        TextView closeView = new TextView(this);
        closeView.setText("\u2715");
        closeView.setTextColor(-12303292);
        closeView.setTextSize(16.0F);
        closeView.setGravity(17);
        GradientDrawable closeBg = new GradientDrawable();
        closeBg.setColor(-986896);
        int smallRadiusPx = (int) (10.0F * density);
        float smallRadius = smallRadiusPx;
        closeBg.setCornerRadius(smallRadius);
        closeView.setBackground(closeBg);
        // Without closeAction the close glyph is shown but has no click listener.
        if (closeAction != null) {
            closeView.setOnClickListener(new ActionClickListener2(closeAction, 1));
        }
        int closeSize = (int) (32.0F * density);
        headerRow.addView(closeView, new LinearLayout.LayoutParams(closeSize, closeSize));
        card.addView(headerRow, new LinearLayout.LayoutParams(-1, -2));
        TextView fareTextView = new TextView(this);
        fareTextView.setText(FormatUtil.format2("\u00a3%.2f", Double.valueOf(fare)));
        fareTextView.setTextColor(-16777216);
        fareTextView.setTextSize(28.0F);
        fareTextView.setTypeface(CrowUtilsKt.loadBoldTypeface(this));
        LinearLayout.LayoutParams fareParams = new LinearLayout.LayoutParams(-2, -2);
        int gap = (int) (8.0F * density);
        fareParams.topMargin = gap;
        card.addView(fareTextView, fareParams);
        // The holiday row appears only for a positive amount. A null or zero amount leaves it out.
        if (holiday != null && holiday > 0.0) {
            TextView holidayTextView = new TextView(this);
            holidayTextView.setText(FormatUtil.format2("\u00a3%.2f", holiday).concat(" est. holiday entitlement inc."));
            holidayTextView.setTextColor(-12303292);
            holidayTextView.setTextSize(12.0F);
            int holidayPadV = (int) (6.0F * density);
            holidayTextView.setPadding(smallRadiusPx, holidayPadV, smallRadiusPx, holidayPadV);
            GradientDrawable holidayBg = new GradientDrawable();
            holidayBg.setColor(-986896);
            holidayBg.setCornerRadius(smallRadius);
            holidayTextView.setBackground(holidayBg);
            LinearLayout.LayoutParams holidayParams = new LinearLayout.LayoutParams(-2, -2);
            holidayParams.topMargin = gap;
            card.addView(holidayTextView, holidayParams);
        }
        // The fee line is shown only for reservations, even when the fee works out to 0.00.
        if (reservation) {
            TextView feeTextView = new TextView(this);
            feeTextView.setText("\u23f1  " + FormatUtil.format2("\u00a3%.2f", Double.valueOf(fee)) + " reservation fee included");
            feeTextView.setTextColor(-12303292);
            feeTextView.setTextSize(12.0F);
            LinearLayout.LayoutParams feeParams = new LinearLayout.LayoutParams(-2, -2);
            feeParams.topMargin = (int) (6.0F * density);
            card.addView(feeTextView, feeParams);
        }
        // The rating row appears only when the stored rating text parsed as a number (see
        // onResume).
        if (rating != null) {
            TextView ratingView = new TextView(this);
            ratingView.setText(FormatUtil.format2("\u2605 %.2f", rating));
            ratingView.setTextColor(-13421773);
            ratingView.setTextSize(15.0F);
            int ratingPadV = (int) (3.0F * density);
            ratingView.setPadding(gap, ratingPadV, gap, ratingPadV);
            GradientDrawable ratingBg = new GradientDrawable();
            ratingBg.setColor(-986896);
            ratingBg.setCornerRadius(smallRadius);
            ratingView.setBackground(ratingBg);
            LinearLayout.LayoutParams ratingParams = new LinearLayout.LayoutParams(-2, -2);
            ratingParams.topMargin = gap;
            card.addView(ratingView, ratingParams);
        }
        View divider = new View(this);
        divider.setBackgroundColor(-1710619);
        int lineWidth = (int) (1.0F * density);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(-1, lineWidth);
        int dividerMargin = (int) (12.0F * density);
        dividerParams.topMargin = dividerMargin;
        dividerParams.bottomMargin = dividerMargin;
        card.addView(divider, dividerParams);
        // The pickup and trip rows share a layout and differ in swatch color and text. They are
        // separated by a 1px-wide spacer that is 10dp tall.
        CrowUtils.addSwatchRow(this, card, density, -13735202,
                String.format("%d min \u2022 %s", Integer.valueOf(pickupMin), CardViews.formatDistance(pickupMi)), pickupAddr);
        card.addView(new View(this), new LinearLayout.LayoutParams(lineWidth, smallRadiusPx));
        CrowUtils.addSwatchRow(this, card, density, -16777216,
                String.format("%d mins \u2022 %s", Integer.valueOf(tripMin), CardViews.formatDistance(tripMi)), tripAddr);
        // Example: 1 gives "1 stop" and 3 gives "3 stops". Zero or fewer stops adds no row.
        if (stops > 0) {
            TextView stopsView = new TextView(this);
            stopsView.setText(stops == 1 ? "1 stop" : stops + " stops");
            stopsView.setTextColor(-12303292);
            stopsView.setTextSize(13.0F);
            stopsView.setTypeface(CrowUtilsKt.loadBoldTypeface(this));
            LinearLayout.LayoutParams stopsParams = new LinearLayout.LayoutParams(-2, -2);
            stopsParams.topMargin = gap;
            card.addView(stopsView, stopsParams);
        }
        // The Match button is created here but added last, after the optional reservation badge,
        // so it always sits at the bottom of the card.
        TextView matchBtn = new TextView(this);
        matchBtn.setText("Match");
        matchBtn.setTextColor(-1);
        matchBtn.setTextSize(16.0F);
        matchBtn.setTypeface(CrowUtilsKt.loadBoldTypeface(this));
        matchBtn.setGravity(17);
        GradientDrawable matchBg = new GradientDrawable();
        matchBg.setColor(-16777216);
        matchBg.setCornerRadius(smallRadius);
        matchBtn.setBackground(matchBg);
        // Like the close button, Match gets a listener only when an action is supplied.
        if (matchAction != null) {
            matchBtn.setOnClickListener(new ActionClickListener2(matchAction, 2));
        }
        // A reservation gets a second marker just above Match, in addition to the header label.
        if (reservation) {
            TextView reserveBadge = new TextView(this);
            reserveBadge.setText("\u25f7  Reservation");
            reserveBadge.setTextColor(-15658735);
            reserveBadge.setTextSize(14.0F);
            reserveBadge.setTypeface(CrowUtilsKt.loadBoldTypeface(this));
            int badgePadV = (int) (6.0F * density);
            reserveBadge.setPadding(dividerMargin, badgePadV, padV, badgePadV);
            GradientDrawable reserveBg = new GradientDrawable();
            reserveBg.setColor(-1776412);
            reserveBg.setCornerRadius(cardRadius);
            reserveBadge.setBackground(reserveBg);
            LinearLayout.LayoutParams reserveParams = new LinearLayout.LayoutParams(-2, -2);
            reserveParams.topMargin = padV;
            card.addView(reserveBadge, reserveParams);
        }
        LinearLayout.LayoutParams matchParams = new LinearLayout.LayoutParams(-1, (int) (46.0F * density));
        matchParams.topMargin = padH;
        card.addView(matchBtn, matchParams);
        viewGroup.addView(card);
    }

    /**
     * In game mode, Back first turns Game off and keeps the screen open. A second Back then leaves
     * as usual.
     */
    @Override
    public final void onBackPressed() {
        CompoundButton game = this.gameBox;
        if (game != null) {
            if (game.isChecked()) {
                this.gameBox.setChecked(false);
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Builds the whole view tree in code. The layer order in the host, from bottom to top, is the
     * card layer, the panel layer, the compass layer, the score text and the bottom control panel.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A failure to start the audio keep-alive service is logged, and the screen still opens.
        try {
            startService(new Intent(this, AudioKeepAlive.class));
        } catch (Throwable th) {
            CrowDatabase.logEventWithDefaults(8, this, "audio_keepalive_launch_failed", th.toString());
        }
        // fitsSystemWindows keeps the content clear of the system bars.
        this.hostLayer = new FrameLayout(this);
        this.hostLayer.setFitsSystemWindows(true);
        FrameLayout mockCard = new FrameLayout(this);
        this.mockCardLayer = mockCard;
        // The card is 300dp wide and 64dp below the top, centered horizontally (gravity 49).
        FrameLayout.LayoutParams mockParams = new FrameLayout.LayoutParams((int) (density() * 300.0F), -2, 49);
        mockParams.topMargin = (int) (density() * 64.0F);
        hostLayer.addView(mockCard, mockParams);
        // Refers to mockCardBounds by name, so the drag listener can get the four translation
        // limits for the card.
        IconDrawer boundsFunction = new IconDrawer(1, this, TestActivity.class, "mockCardBounds",
                "mockCardBounds(Landroid/view/View;)[F", 5);
        MockCardCallback callback = new MockCardCallback(this);
        FloatHolder startRawX = new FloatHolder();
        FloatHolder startRawY = new FloatHolder();
        FloatHolder startTranslationX = new FloatHolder();
        FloatHolder startTranslationY = new FloatHolder();
        FloatHolder minX = new FloatHolder();
        FloatHolder maxX = new FloatHolder();
        FloatHolder minY = new FloatHolder();
        FloatHolder maxY = new FloatHolder();
        mockCard.setOnTouchListener(new SliderTouchListener(mockCard, startTranslationX, startRawX, minX, maxX,
                startTranslationY, startRawY, minY, maxY, callback, boundsFunction));
        // Placement runs after every layout change of the card and once from a post on the host.
        // The post covers the first pass, after the host has a size.
        DispatchTask placeMockCard = new DispatchTask(this, mockCard, 8);
        mockCard.addOnLayoutChangeListener(new LayoutChangeListener(placeMockCard, 1));
        hostLayer.post(new ErrorUpdate(7, placeMockCard));
        // The panel and compass layers fill the host, so anything placed in them can be positioned
        // across the whole screen.
        FrameLayout panelLayout = this.panelLayer = new FrameLayout(this);
        hostLayer.addView(panelLayout, new FrameLayout.LayoutParams(-1, -1));
        FrameLayout compassLayout = this.compassLayer = new FrameLayout(this);
        hostLayer.addView(compassLayout, new FrameLayout.LayoutParams(-1, -1));
        // Back arrow with a transparent background. Its content description gives it a label for
        // accessibility services.
        ImageButton backBtn = new ImageButton(this);
        backBtn.setImageResource(R.drawable.ic_back);
        backBtn.setBackgroundColor(0);
        backBtn.setContentDescription("Back");
        backBtn.setOnClickListener(new ClickHandler(this, 1));
        LinearLayout titleRow = new LinearLayout(this);
        titleRow.setOrientation(0);
        titleRow.setGravity(16);
        titleRow.addView(backBtn, new LinearLayout.LayoutParams((int) (density() * 56.0F), (int) (density() * 56.0F)));
        TextView tvTitle = new TextView(this);
        tvTitle.setText("Demo - results panel");
        tvTitle.setTextSize(22.0F);
        titleRow.addView(tvTitle, new LinearLayout.LayoutParams(0, -2, 1.0F));
        LinearLayout barContainer = new LinearLayout(this);
        barContainer.setOrientation(0);
        barContainer.setGravity(16);
        barContainer.setPadding((int) (density() * 8.0F), (int) (density() * 4.0F), (int) (density() * 8.0F),
                (int) (density() * 4.0F));
        // Play sounds and Offer sound start checked. Game starts unchecked.
        this.playSoundsBox = new CheckBox(this);
        playSoundsBox.setButtonTintList(UiStyles.getToggleColors());
        playSoundsBox.setText("Play sounds");
        playSoundsBox.setSingleLine(true);
        playSoundsBox.setChecked(true);
        playSoundsBox.setOnCheckedChangeListener(new SwitchChangeListener(0));
        barContainer.addView(wrapCheckBox(this, playSoundsBox), new LinearLayout.LayoutParams(0, -2, 1.0F));
        this.offerSoundBox = new CheckBox(this);
        offerSoundBox.setButtonTintList(UiStyles.getToggleColors());
        offerSoundBox.setText("Offer sound");
        offerSoundBox.setSingleLine(true);
        offerSoundBox.setChecked(true);
        offerSoundBox.setOnCheckedChangeListener(new SwitchChangeListener(1));
        barContainer.addView(wrapCheckBox(this, offerSoundBox), new LinearLayout.LayoutParams(0, -2, 1.0F));
        // Its change handler gets the activity, so toggling Game can change how the screen
        // behaves.
        this.gameBox = new CheckBox(this);
        gameBox.setButtonTintList(UiStyles.getToggleColors());
        gameBox.setText("Game");
        gameBox.setSingleLine(true);
        // onBackPressed relies on this box as the game-mode switch, as do showCard and
        // showResultPanel.
        gameBox.setOnCheckedChangeListener(new CheckedChangeHandler(2, this));
        barContainer.addView(wrapCheckBox(this, gameBox), new LinearLayout.LayoutParams(0, -2, 1.0F));
        barContainer.addOnLayoutChangeListener(new LayoutChangeListener(this, barContainer));
        // The bold font is loaded through the same shared cache as revealAnswer uses.
        this.scoreText = new TextView(this);
        scoreText.setTextSize(20.0F);
        Typeface boldTypeface = CrowUtilsKt.boldTypeface;
        if (boldTypeface == null) {
            boldTypeface = getResources().getFont(R.font.roboto_bold);
            CrowUtilsKt.boldTypeface = boldTypeface;
        }
        scoreText.setTypeface(boldTypeface);
        scoreText.setGravity(17);
        // GONE at start. It is added centered at the top (gravity 49), 16dp down, above the card
        // layer.
        scoreText.setVisibility(8);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(-1);
        drawable.setCornerRadius(density() * 12.0F);
        drawable.setStroke((int) (1.5F * density()), -3355444);
        scoreText.setBackground(drawable);
        scoreText.setPadding((int) (density() * 16.0F), (int) (density() * 6.0F), (int) (density() * 16.0F),
                (int) (density() * 6.0F));
        FrameLayout.LayoutParams scoreParams = new FrameLayout.LayoutParams(-2, -2, 49);
        scoreParams.topMargin = (int) (density() * 16.0F);
        hostLayer.addView(scoreText, scoreParams);
        this.caption = new TextView(this);
        caption.setTextSize(12.0F);
        caption.setPadding((int) (density() * 16.0F), (int) (density() * 4.0F), (int) (density() * 16.0F),
                (int) (density() * 6.0F));
        LinearLayout navRow = new LinearLayout(this);
        navRow.setOrientation(0);
        navRow.setGravity(16);
        navRow.setPadding((int) (density() * 12.0F), (int) (density() * 8.0F), (int) (density() * 12.0F),
                (int) (density() * 12.0F));
        this.olderButton = new Button(this);
        olderButton.setBackground(UiStyles.rowBackground(this));
        olderButton.setText("\u25c0");
        olderButton.setTextSize(26.0F);
        olderButton.setOnClickListener(new ClickHandler(this, 2));
        this.newerButton = new Button(this);
        newerButton.setBackground(UiStyles.rowBackground(this));
        newerButton.setText("\u25b6");
        newerButton.setTextSize(26.0F);
        newerButton.setOnClickListener(new ClickHandler(this, 3));
        this.countText = new TextView(this);
        countText.setTextSize(16.0F);
        countText.setGravity(17);
        navRow.addView(olderButton, new LinearLayout.LayoutParams(0, (int) (density() * 64.0F), 1.0F));
        navRow.addView(countText, new LinearLayout.LayoutParams(0, -2, 1.4F));
        navRow.addView(newerButton, new LinearLayout.LayoutParams(0, (int) (density() * 64.0F), 1.0F));
        LinearLayout panel = new LinearLayout(this);
        panel.setOrientation(1);
        panel.setBackgroundColor(-657931);
        panel.addView(titleRow, new LinearLayout.LayoutParams(-1, -2));
        panel.addView(barContainer, new LinearLayout.LayoutParams(-1, -2));
        panel.addView(caption, new LinearLayout.LayoutParams(-1, -2));
        panel.addView(navRow, new LinearLayout.LayoutParams(-1, -2));
        // The panel is full width and wrap-content height, aligned to the bottom (gravity 80).
        // This is the alignment that beginResultsPanelDrag assumes.
        hostLayer.addView(panel, new FrameLayout.LayoutParams(-1, -2, 80));
        this.resultsPanel = panel;
        // Same pattern as the card: placement runs on every layout change and once after the first
        // layout.
        DispatchTask placePanel = new DispatchTask(this, panel, 9);
        panel.addOnLayoutChangeListener(new LayoutChangeListener(placePanel, 2));
        hostLayer.post(new ErrorUpdate(8, placePanel));
        // Vertical drag only, so only Y holders are made.
        FloatHolder panelStartRawY = new FloatHolder();
        FloatHolder panelStartTranslationY = new FloatHolder();
        FloatHolder panelMinTranslationY = new FloatHolder();
        FloatHolder panelMaxTranslationY = new FloatHolder();
        panel.setOnTouchListener(new PanelDragListener(panel, panelStartTranslationY, panelStartRawY,
                panelMinTranslationY, panelMaxTranslationY, this));
        // The host becomes the content view only after all of its children are in place.
        setContentView(hostLayer);
    }

    /**
     * Stops the keep-alive service started in onCreate and shuts down both executors, so they take
     * no new tasks after the screen is gone.
     */
    @Override
    public final void onDestroy() {
        try {
            stopService(new Intent(this, AudioKeepAlive.class));
        } catch (Throwable th) {
        }
        // shutdown does not cancel a task that is already running. That task may finish after the
        // activity is destroyed.
        worker.shutdown();
        loader.shutdown();
        super.onDestroy();
    }

    /**
     * Stops all sound and speech, the countdown and the repeating refresh. It then clears both
     * accessibility flags and updates the overlay, so nothing from this screen stays active in the
     * background.
     */
    @Override
    public final void onPause() {
        ((ActivityFinisher) this.finisher.getValue()).cancelFinish();
        OfferSoundPlayer offerPlayer = OfferSoundPlayer.INSTANCE;
        offerPlayer.cancelPendingStop();
        offerPlayer.stopPing();
        TtsManager.stopSpeech();
        CountDownTimer countDownTimer = this.timer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        this.timer = null;
        // Removes any pending run of refreshTask that onResume posted.
        mainHandler.removeCallbacks(refreshTask);
        // Both flags are cleared before the overlay update, so the service sees this screen as
        // neither resumed nor showing a panel.
        AccessibilityHolder.panelShowing = false;
        AccessibilityHolder.resumed = false;
        try {
            CrowAccessibilityService service = AccessibilityHolder.service;
            if (service != null) {
                service.updateOverlay();
            }
        } catch (Throwable th) {
        }
        super.onPause();
    }

    /**
     * Reloads offers from the demo database, keeps the same offer on screen when it still exists,
     * and otherwise falls back to the newest one. After that it shows the card, updates the
     * overlay and compass, and starts the refresh task.
     */
    @Override
    public final void onResume() {
        super.onResume();
        ((ActivityFinisher) this.finisher.getValue()).finishIfIdle();
        // The id is taken before offers is replaced, because the old list is lost afterwards. A
        // cardIndex outside the list gives null.
        Offer current = (Offer) ListUtils.getOrNull(this.cardIndex, this.offers);
        Long oldOfferId;
        if (current != null) {
            oldOfferId = Long.valueOf(current.id);
        } else {
            oldOfferId = null;
        }
        // The old list is replaced, not cleared. If the load fails partway, offers keeps the rows
        // read before the failure.
        this.offers = new ArrayList();
        try {
            // Only rows with a positive fare are loaded. Column numbers in the getters below
            // follow the order in this select list.
            Cursor cursor = CrowDatabase.getDatabase(this, RunMode.DEMO)
                    .rawQuery("SELECT id, first_local, fare, rating, pickup_min, pickup_mi, trip_min, trip_mi, trip_addr, lat, lon, stops, pickup_addr, button, types, verified, holiday FROM offer_log WHERE fare > 0 ORDER BY id",
                    null);
            try {
                while (cursor.moveToNext()) {
                    ArrayList offerList = this.offers;
                    long id = cursor.getLong(0);
                    String firstLocal = cursor.getString(1);
                    if (firstLocal == null) {
                        firstLocal = "";
                    }
                    double fare = cursor.getDouble(2);
                    String ratingText = cursor.getString(3);
                    // Rating is stored as text. Text that does not parse gives a null rating,
                    // which hides the rating row.
                    Double rating = ratingText != null ? DoubleParsing.parseDoubleOrNull(ratingText) : null;
                    int pickupMin = cursor.getInt(4);
                    double pickupMi = cursor.getDouble(5);
                    int tripMin = cursor.getInt(6);
                    double tripMi = cursor.getDouble(7);
                    String tripAddr = cursor.getString(8);
                    // Coordinates are kept only when both latitude and longitude are present.
                    // Otherwise the offer has none.
                    double[] coordinates = !cursor.isNull(9) && !cursor.isNull(10)
                            ? new double[]{cursor.getDouble(9), cursor.getDouble(10)} : null;
                    int stops = cursor.isNull(11) ? 0 : cursor.getInt(11);
                    String pickupText = cursor.getString(12);
                    String pickupAddr = pickupText == null ? "" : pickupText;
                    String buttonText = cursor.getString(13);
                    if (buttonText == null) {
                        buttonText = "";
                    }
                    String buttonLabel = FormatUtil.displayLabel(buttonText);
                    String typesText = cursor.getString(14);
                    String types = typesText == null ? "" : typesText;
                    cursor.getInt(15);
                    // A NULL holiday stays null, so buildCard leaves out the holiday row.
                    Double holiday = cursor.isNull(16) ? null : Double.valueOf(cursor.getDouble(16));
                    offerList.add(new Offer(id, firstLocal, fare, rating, pickupMin, pickupMi, tripMin, tripMi, tripAddr,
                            coordinates, stops, pickupAddr, buttonLabel, types, holiday));
                }
            } catch (Throwable th) {
                // Closes the cursor on failure and rethrows, so the outer catch can log the error.
                Strings.closeFinally(cursor, th);
                throw th;
            }
            cursor.close();
        } catch (Throwable th) {
            // A load error is logged with at most 120 characters of its message, and the screen
            // goes on with whatever rows it loaded.
            CrowDatabase.logEventWithDefaults(8, this, "test_load_error", StringUtils.take(th.toString(), 120));
        }
        ArrayList offerList = this.offers;
        int index;
        // Looks up the previously shown offer by id. If it is gone, the newest card is used.
        if (oldOfferId != null) {
            index = -1;
            int size = offerList.size();
            for (int i = 0; i < size; i++) {
                if (((Offer) offerList.get(i)).id == oldOfferId.longValue()) {
                    index = i;
                    break;
                }
            }
            // When the old offer was not found, the last index is used. For an empty list that is
            // -1, which showCard clamps.
            if (index < 0) {
                index = this.offers.size() - 1;
            }
        } else {
            // With no previous card, the last index is used, which is the newest offer since rows
            // are ordered by id.
            index = offerList.size() - 1;
        }
        this.cardIndex = index;
        // showCard clamps the index again and cancels any countdown that is still set.
        showCard(index);
        // Set after showCard, so the overlay update below sees the screen as resumed together with
        // the new panel state.
        AccessibilityHolder.resumed = true;
        try {
            CrowAccessibilityService service = AccessibilityHolder.service;
            if (service != null) {
                service.updateOverlay();
            }
        } catch (Throwable th) {
        }
        // Runs after showCard, so in normal mode a compass added here starts hidden when showCard
        // has just shown a results panel.
        updateCompass();
        // Paired with the removeCallbacks in onPause.
        mainHandler.post(refreshTask);
    }
}
