/*
 * Builds the settings screen in code as one vertically scrolling column of cards, with a draggable
 * preview of the offer results panel shown in a full-screen layer above it. onCreate builds every
 * card and reads stored values to set each control's starting state. It hands change callbacks to
 * helper objects. makeVoiceRow registers each alert slot's views in five maps keyed by slot
 * number, which onActivityResult, refreshClipRow and refreshPlayButtons later look up.
 * updatePreview works out from the scroll position, the last trip card and the results panel
 * whether the preview card should show, and rebuilds the preview layer when that changes or when
 * forced. onPause stops sound and clears pending handler work and preview state, while onResume
 * reinstalls the playback listener and refreshes the readouts.
 */
package com.melnovio.crow;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ActionDispatcher;
import unnamed.SettingsStore;
import unnamed.RangeSliderView;
import unnamed.TunerDialogHandler;
import unnamed.LazyValue;
import unnamed.OnboardingTitles;
import unnamed.VolumeRateView;
import unnamed.ListUtils;
import unnamed.SlotPickListener;
import unnamed.ListUtils2;
import unnamed.VoiceRowChangeListener;
import unnamed.CommonUtils;
import unnamed.CollectionUtils;
import unnamed.OfferHelpListener;
import unnamed.ClipRangeView;
import unnamed.BaseActivity;
import unnamed.ViewActionListener;
import unnamed.CardViews;
import unnamed.ThemeColorCallback;
import unnamed.OfferSoundPlayer;
import unnamed.ActivityFinisher;
import unnamed.ExhaustiveException;
import unnamed.SettingsTask;
import unnamed.TunerSnapshot;
import unnamed.Supplier;
import unnamed.CheckedChangeListener;
import unnamed.ConstantText;
import unnamed.MathUtil;
import unnamed.SettingsLayoutListener;
import unnamed.Strings;
import unnamed.ArrowDrawable;
import unnamed.TtsManager;
import unnamed.CrowUtils;
import unnamed.DeferredAction;
import unnamed.IntProgression;
import unnamed.FitTopBoxesFunction;
import unnamed.IntRangeIterator;
import unnamed.ViewUpdateTask;
import unnamed.DistanceTracker;
import unnamed.SerializableFlag;
import unnamed.FormatUtil;
import unnamed.FloatHolder;
import unnamed.CrowUtilsKt;
import unnamed.MutableCount;
import unnamed.StringUtils;
import unnamed.Transform;
import unnamed.ValueSlider;
import unnamed.NamedThreadFactory;
import unnamed.BackgroundTask;
import unnamed.SettingsActions;
import unnamed.Palette;
import unnamed.Dispatcher;
import unnamed.ClickHandler2;
import unnamed.ScrollListener;
import unnamed.ThemeRegistry;
import unnamed.TouchSlopScrollView;
import unnamed.CheckedChangeHandler;
import unnamed.Pair;
import unnamed.DelayedAction;
import unnamed.LocationInfo;
import unnamed.NetworkState;
import unnamed.UiStyles;
import unnamed.TouchFlagListener;
import unnamed.FareThresholds;
import unnamed.ClickHandler3;
import unnamed.AccessibilityUtils;
import unnamed.LayoutListener;
import unnamed.EngineChoice;
import unnamed.DelayedUiTask;
import unnamed.SyncRunnable;
import unnamed.AccessibilityHolder;
import unnamed.FeatureFlags;
import unnamed.PreviewDragListener;

/**
 * The settings screen: trip measures, results panel, sounds, voice language, miles, theme, recovery and about,
 * with a live preview of the results panel laid over it.
 */

public final class SettingsActivity extends BaseActivity {

    public static final int DEFAULT_FLAG = 0;
    /**
     * Created on the first getValue call. onResume calls finishIfIdle and onPause calls
     * cancelFinish on the same ActivityFinisher instance.
     */
    public final LazyValue finisher = new LazyValue(new SettingsActions(this, 0));
    /**
     * Run by dispatchTouchEvent on a new press that comes at least one second after touchDownTime
     * while previewTouching is set. It is then cleared. onPause drops it without running it.
     */
    public Supplier pendingCancel;
    /**
     * Whether previewLayer currently holds a preview card. Unless forced, updatePreview rebuilds
     * the layer only when this differs from the state it has just worked out.
     */
    public boolean previewing;

    /**
     * Cleared by dispatchTouchEvent once pendingCancel has run, and by onPause.
     */
    public boolean previewTouching;
    /**
     * Wall-clock time in milliseconds, compared with System.currentTimeMillis. Until it passes,
     * updatePreview keeps the preview showing whatever the scroll position. onPause sets it to 0,
     * which ends any hold.
     */
    public long previewUntil;
    /**
     * Set in onCreate. updatePreview throws if it is still null, and onSaveInstanceState reads its
     * scroll offset from it.
     */
    public TouchSlopScrollView scroller;
    /**
     * Compared with System.currentTimeMillis in dispatchTouchEvent, so it must be stored on that
     * same clock.
     */
    public long touchDownTime;
    /**
     * Ends up as the last trip card built in onCreate's loop. Its bottom edge is the scroll
     * threshold for the preview. If no trip cards are built it stays null, and only previewUntil
     * can show the preview.
     */
    public LinearLayout lastOfferCard;
    public LinearLayout resultsPanel;
    /**
     * Full-screen FrameLayout stacked above the scrolling content. updatePreview empties it and
     * refills it.
     */
    public FrameLayout previewLayer;
    public LinearLayout soundingRow;

    // per alert slot: chosen sound name, play button, choose/cancel button, clip bar and clip label
    public final HashMap offerTexts = new HashMap();
    public final HashMap playButtons = new HashMap();
    public final HashMap cancelButtons = new HashMap();
    public final HashMap clipBars = new HashMap();
    public final HashMap clipLabels = new HashMap();
    /**
     * Created hidden in onCreate. updateLoudnessText writes into it and skips the write while it
     * is null.
     */
    public TextView loudnessView;
    /**
     * The miles readout. onResume rewrites its text with the current distance totals.
     */
    public TextView milesView;

    /**
     * Bundle key for the scroll offset. onSaveInstanceState writes it and the end of onCreate
     * reads it.
     */
    public final String scrollKey = "settings_scroll_y";
    /**
     * Handler on the main looper. onPause removes all of its callbacks and messages, which also
     * cancels a pending scroll-settle action.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted by schedulePreviewUpdate to run one second after the most recent call.
     */
    public final DelayedAction scrollRunnable = new DelayedAction(this, 1);
    public final DelayedAction pendingRunnable = new DelayedAction(this, 2);
    /**
     * A single worker thread runs background jobs one at a time in the order they were submitted.
     * onDestroy calls shutdown, which refuses new jobs but still lets queued ones finish.
     */
    public final ExecutorService executor =
            Executors.newSingleThreadExecutor(new NamedThreadFactory(9));

    /**
     * Returns one width in pixels per box, in the boxes' order. It sets the sp size on the shared
     * paint, converted to pixels with the display metrics. For each box it measures every
     * newline-separated line of the label, keeps the widest, and adds 2 dp. Example: density 2 and
     * lines of 40 px and 55 px give 55 + 4 = 59. The paint's text size stays changed after the
     * call.
     */
    public static final ArrayList measureLabelWidths(TextPaint paint, ArrayList boxes, SettingsActivity settingsActivity, float textSize) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, settingsActivity.getResources().getDisplayMetrics()));
        // The list is sized up front to the number of boxes.
        ArrayList out = new ArrayList(CollectionUtils.collectionSizeOrDefault(boxes));
        for (Object element : boxes) {
            CheckBox box = (CheckBox) element;
            Iterator lines = ((Iterable) StringUtils.split(box.getText().toString(), new char[]{'\n'})).iterator();
            // A label that splits into no lines at all throws here. fitCheckBoxes catches that.
            if (!lines.hasNext()) {
                throw new NoSuchElementException();
            }
            // The first line sets the starting maximum, so a one-line label returns its own width.
            float lineMax = paint.measureText((String) lines.next());
            while (lines.hasNext()) {
                lineMax = Math.max(lineMax, paint.measureText((String) lines.next()));
            }
            out.add(Float.valueOf(settingsActivity.dp() * 2.0f + lineMax));
        }
        return out;
    }

    /**
     * Records which row is picked in selected.value and updates the status line. Row 0 has no
     * voice behind it and gets no status text. Any other row looks up voice which - 1, so which 2
     * reads voices[1]. The status line is hidden whenever its text is empty. sayIt and clipBox are
     * hidden on every call.
     */
    public static final void updateVoiceStatus(MutableCount selected, List voices, TextView status, TextView sayIt, LinearLayout clipBox, int which) {
        selected.value = which;
        boolean named = which == 0;
        String statusText = "";
        if (!named) {
            // A null result, meaning no voice at that position, falls back to
            // NetworkState.UNKNOWN.
            EngineChoice voice = (EngineChoice) ListUtils.getOrNull(which - 1, voices);
            NetworkState availability = voice != null ? voice.status : NetworkState.UNKNOWN;
            // Ordinals 0 to 2 get a message and ordinal 3 gets empty text. Any other ordinal
            // throws ExhaustiveException, so a new enum constant needs a case here.
            switch (availability.ordinal()) {
                case 0: statusText = "This voice is on your phone."; break;
                case 1: statusText = "This voice needs internet each time it speaks."; break;
                case 2: statusText = "This voice is not on your phone - it needs a download."; break;
                case 3: statusText = ""; break;
                default: throw new ExhaustiveException();
            }
        }
        status.setText(statusText);
        // Becomes true when there is text to show.
        boolean showLine = true ^ statusText.isEmpty();
        int visibility = showLine ? View.VISIBLE : View.GONE;
        status.setVisibility(visibility);
        sayIt.setVisibility(View.GONE);
        clipBox.setVisibility(View.GONE);
    }

    /**
     * Three text columns of equal width in one horizontal row. The left and centre texts use the
     * fixed grey, and the right text uses the colour passed in. The centre text is centred and the
     * right text sits against the end edge.
     */
    public static final LinearLayout makeThreeColumnRow(SettingsActivity settingsActivity, String formatLeft, String formatCenter, String formatRight, int color) {
        LinearLayout dateRow = new LinearLayout(settingsActivity);
        dateRow.setOrientation(LinearLayout.HORIZONTAL);
        TextView left = makeSmallText(settingsActivity, formatLeft, -9079435);
        // Zero width with weight 1 on each column gives the three columns equal thirds of the row.
        dateRow.addView(left, new LinearLayout.LayoutParams(0, -2, 1.0f));
        TextView center = makeSmallText(settingsActivity, formatCenter, -9079435);
        center.setGravity(17);
        dateRow.addView(center, new LinearLayout.LayoutParams(0, -2, 1.0f));
        TextView right = makeSmallText(settingsActivity, formatRight, color);
        right.setGravity(8388613);
        dateRow.addView(right, new LinearLayout.LayoutParams(0, -2, 1.0f));
        return dateRow;
    }

    /**
     * Builds an 11sp label in the given colour. The notch and scale rows use it.
     */
    public static final TextView makeSmallText(SettingsActivity settingsActivity, String text, int color) {
        TextView waitText = new TextView(settingsActivity);
        waitText.setText(text);
        waitText.setTextSize(11);
        waitText.setTextColor(color);
        return waitText;
    }

    /**
     * Takes one snapshot from AccessibilityUtils.tuner and writes four lines into view: the
     * current delay and whether it comes from the tuner or is fixed, the tuner's suggestion, and
     * clean offers out of total offers.
     */
    public static final void updateTunerText(SettingsActivity settingsActivity, TextView view) {
        TunerSnapshot tuner = AccessibilityUtils.tuner.tunerSnapshot(settingsActivity);
        view.setText(new StringBuilder("Reader uses now: ").append(tuner.currentMs).append(" ms (")
                .append(tuner.useTuner ? "tuner" : "fixed").append(")\nTuner would choose: ").append(tuner.suggestedMs)
                .append(" ms\nClean offers at this level: ").append(tuner.cleanOffers).append(" of ").append(tuner.totalOffers).toString());
    }

    /**
     * Pixels per dp. Callers multiply dp sizes by it and cast to int, which truncates: density
     * 2.75 turns 8 dp into 22 px.
     */
    public final float dp() {
        return getResources().getDisplayMetrics().density;
    }

    /**
     * Builds the loudness explanation. It starts with the target level, adds a line for each of
     * Green, Amber and Red only when that slot has a sound chosen, then adds the voice line and a
     * fixed line about beeps. Slot 3 is never listed. The text goes into loudnessView only once
     * that view exists.
     */
    public final void updateLoudnessText() {
        StringBuilder sb = new StringBuilder(
                FormatUtil.format2("Common level: %.1f LUFS (about what your alert sounds have always been). Everything below is brought to it.\n", OfferSoundPlayer.getTargetLufs(this)));
        // Slot numbers are paired with display names, listed Green (2), Amber (1), Red (0). These
        // match the slots makeVoiceRow uses.
        for (Pair pair : (List<Pair>) ListUtils2.listOf(new Pair[]{new Pair(2, "Green"), new Pair(1, "Amber"), new Pair(0, "Red")})) {
            int slot = ((Number) pair.first).intValue();
            String label = (String) pair.second;
            if (OfferSoundPlayer.getSlotUri(this, slot) != null) sb.append(label).append(": ").append(OfferSoundPlayer.describeSlot(this, slot)).append('\n');
        }
        // A NaN default tells a missing key apart from any stored value, since NaN is never
        // written as a real measurement.
        float storedLufs = getSharedPreferences("crow_settings", MODE_PRIVATE).getFloat("voice_lufs", Float.NaN);
        Double voice = Float.isNaN(storedLufs) ? null : Double.valueOf(storedLufs);
        // The stored gain is turned into decibels as 20 × log10(gain): gain 2.0 shows as +6.0 dB
        // and 0.5 as -6.0 dB. The %+ format keeps the sign.
        sb.append("Voice: ").append(voice == null ? "not measured yet (it measures itself once, a few seconds after the app starts)"
                : FormatUtil.format2("measured %.1f LUFS, %+.1f dB to match (then your V setting)",
                        voice, Math.log10(TtsManager.getLoudnessGain(this)) * 20.0)
        ).append("\nBeeps (the \"?\" chirp and the battery warning): made at the common level.");
        TextView view = loudnessView;
        if (view != null) {
            view.setText(sb.toString());
        }
    }

    /**
     * Sets each registered play button from OfferSoundPlayer.currentSlot. The slot that is playing
     * shows the stop square and the "Stop" description, and every other slot shows the play
     * triangle. When currentSlot is null, no slot is playing and all of them show play.
     */
    public final void refreshPlayButtons() {
        Integer currentlyPlaying = OfferSoundPlayer.currentSlot;
        for (Map.Entry entry : (Set<Map.Entry>) playButtons.entrySet()) {
            int slot = ((Number) entry.getKey()).intValue();
            Button button = (Button) entry.getValue();
            // The null check comes first, because comparing an int with a null Integer would unbox
            // it and throw.
            button.setText(currentlyPlaying != null && slot == currentlyPlaying ? "\u25A0" : "\u25B6");
            button.setContentDescription(currentlyPlaying != null && slot == currentlyPlaying ? "Stop" : "Play");
        }
    }

    /**
     * Shows slot's clip bar and label only when a sound is chosen for that slot. Both views must
     * already be registered in clipBars and clipLabels, or this does nothing.
     */
    public final void refreshClipRow(int slot) {
        ClipRangeView bar = (ClipRangeView) clipBars.get(Integer.valueOf(slot));
        if (bar == null) return;
        TextView clipLabel = (TextView) clipLabels.get(Integer.valueOf(slot));
        if (clipLabel == null) return;
        // A slot counts as having a clip only when a sound URI is stored for it. Otherwise the bar
        // and label are hidden and nothing more is done.
        boolean hasClip = OfferSoundPlayer.getSlotUri(this, slot) != null;
        bar.setVisibility(hasClip ? View.VISIBLE : View.GONE);
        // The label copies the bar's visibility, so the two always appear and disappear together.
        clipLabel.setVisibility(bar.getVisibility());
        if (!hasClip) return;
        Long duration = OfferSoundPlayer.getStoredDuration(this, slot);
        // No stored length yet: a placeholder text is shown and a thread is started with
        // SettingsTask for this slot. This method returns without touching the bar.
        if (duration == null) {
            clipLabel.setText("measuring clip length...");
            new Thread(new SettingsTask(this, slot, 0)).start();
            return;
        }
        long start = OfferSoundPlayer.getSlotStart(this, slot);
        long end = OfferSoundPlayer.getSlotEnd(this, slot);
        // The bar's length is at least minLength, so the ranges below are never inverted. A 300 ms
        // sound with a 500 ms minimum gets a 500 ms bar.
        long clipLen = Math.max(duration.longValue(), bar.minLength);
        bar.duration = clipLen;
        // Start is clamped so at least minLength is left before the end. Example: duration 8000,
        // minLength 500 and a stored start of 7800 give 7500.
        bar.startOffset = MathUtil.coerceIn(start, 0L, clipLen - bar.minLength);
        // End is clamped between start + minLength and the bar length. Continuing the example, a
        // stored end of 9000 becomes 8000.
        bar.endOffset = MathUtil.coerceIn(end, bar.startOffset + bar.minLength, bar.duration);
        bar.invalidate();
        // Shows the offsets in seconds to one decimal against the stored duration. The example
        // reads "clip: 7.5s - 8.0s of 8.0s".
        clipLabel.setText(FormatUtil.format2("clip: %.1fs - %.1fs of %.1fs",
                Float.valueOf(bar.startOffset / 1000.0f), Float.valueOf(bar.endOffset / 1000.0f), Float.valueOf(duration.longValue() / 1000.0f)));
    }

    /** Re-runs the shown preview with the current values. */
    public final void refreshPreviewIfShown() {
        // Passing true makes updatePreview rebuild the card even though the show/hide state has
        // not changed, so new panel settings appear at once.
        if (previewing) updatePreview(true);
    }

    // restarts the one-second settle timer after a scroll
    public final void schedulePreviewUpdate() {
        Handler handler = mainHandler;
        DelayedAction settle = scrollRunnable;
        // Removing the pending settle action first means only the last of a burst of scroll events
        // fires, one second after scrolling stops.
        handler.removeCallbacks(settle);
        handler.postDelayed(settle, 1000L);
    }

    /** SettingsActions' name for schedulePreviewUpdate. */
    public final void scheduleScrollSave() {
        schedulePreviewUpdate();
    }

    /**
     * Body text at 13sp with 8 dp below, used for every explanatory note.
     */
    public final TextView makeNote(String text) {
        TextView noteView = new TextView(this);
        noteView.setText(text);
        noteView.setTextSize(13);
        noteView.setPadding(0, 0, 0, (int) (dp() * 8));
        return noteView;
    }

    /**
     * A 15sp bold subheading in a fixed dark colour, with 14 dp above and 2 dp below.
     */
    public final TextView makeSubheading(String heading) {
        TextView subheadingView = new TextView(this);
        subheadingView.setText(heading);
        subheadingView.setTextSize(15);
        // The bold face is loaded from resources once and kept in a shared static field, so later
        // views reuse it. The same check-then-load is repeated wherever the bold face is needed.
        Typeface bold = CrowUtilsKt.robotoBold;
        if (bold == null) {
            bold = getResources().getFont(R.font.roboto_bold);
            CrowUtilsKt.robotoBold = bold;
        }
        subheadingView.setTypeface(bold);
        subheadingView.setTextColor(-15656921);
        subheadingView.setPadding(0, (int) (dp() * 14), 0, (int) (dp() * 2));
        return subheadingView;
    }

    /**
     * An 18sp bold section header. It takes the accent colour of the theme that is current when it
     * is built; later theme changes do not recolour it.
     */
    public final TextView makeHeader(String title) {
        TextView headerView = new TextView(this);
        headerView.setText(title);
        headerView.setTextSize(18);
        Typeface bold = CrowUtilsKt.robotoBold;
        if (bold == null) {
            bold = getResources().getFont(R.font.roboto_bold);
            CrowUtilsKt.robotoBold = bold;
        }
        headerView.setTypeface(bold);
        headerView.setTextColor(ThemeRegistry.current.accent);
        headerView.setPadding(0, (int) (dp() * 12), 0, (int) (dp() * 4));
        return headerView;
    }

    /**
     * A slider row whose value formatter is a ConstantText built from suffix. Otherwise it is the
     * same as makeSliderRow.
     */
    public static LinearLayout makeNumberRow(SettingsActivity settingsActivity, String label, int value, int min, int max, String suffix, Transform apply) {
        ConstantText constantText = new ConstantText(suffix);
        return settingsActivity.makeSliderRow(label, value, min, max, constantText, apply);
    }

    /**
     * Builds a vertical pair: a subheading reading label + ": " + the formatted value, and a
     * full-width slider over min to max starting at value. The change callback gets the label
     * view, the label, the formatter and apply, so it has what it needs to rewrite the label when
     * the value moves.
     */
    public final LinearLayout makeSliderRow(String label, int value, int min, int max, Transform valueFormatter, Transform apply) {
        LinearLayout sliderRow = new LinearLayout(this);
        sliderRow.setOrientation(LinearLayout.VERTICAL);
        TextView labelView = makeSubheading(label + ": " + ((String) valueFormatter.apply3(value)));
        ValueSlider slider = new ValueSlider(this);
        int minVal = min;
        int maxVal = max;
        slider.setRange(minVal, maxVal, value);
        slider.setOnChange(new DeferredAction(labelView, label, valueFormatter, apply, 2));
        sliderRow.addView(labelView);
        sliderRow.addView(slider, new LinearLayout.LayoutParams(-1, -2));
        return sliderRow;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Action 0 is a new press. It counts only while previewTouching is set and at least 1000
        // ms after touchDownTime: a press at touchDownTime + 999 is ignored and one at + 1000 runs
        // pendingCancel.
        if (motionEvent.getActionMasked() == 0 && previewTouching && System.currentTimeMillis() - touchDownTime >= 1000L) {
            Supplier action = pendingCancel;
            if (action != null) action.get();
            previewTouching = false;
            pendingCancel = null;
        }
        // The event is passed on in every case, so normal touch handling is never blocked.
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Fits the direct CheckBox children of section onto one row. It shrinks their shared text size
     * in 0.5sp steps from 13sp until the label widths plus compound padding fit the inner width,
     * stopping at 10sp. It then sets each box's layout weight to its measured label width plus its
     * padding, so wider labels get more room.
     */
    public final void fitCheckBoxes(LinearLayout section) {
        // Any throwable inside is caught and dropped. Changes already applied to earlier boxes
        // stay in place.
        try {
            // Indices run from 0 up to but not including the child count.
            IntProgression indices = MathUtil.until(0, section.getChildCount());
            ArrayList allBoxes = new ArrayList();
            IntRangeIterator indexIterator = indices.iterator();
            while (indexIterator.hasNext()) {
                View child = section.getChildAt(indexIterator.nextInt());
                CheckBox box = (child instanceof CheckBox ? (CheckBox) child : null);
                if (box != null) allBoxes.add(box);
            }
            // With no checkboxes there is nothing to fit, and the method leaves the section alone.
            if (allBoxes.isEmpty()) return;
            // The paint is a copy of the first box's paint, so measuring at trial sizes never
            // changes a visible box.
            TextPaint sizeChecker = new TextPaint(((CheckBox) allBoxes.get(0)).getPaint());
            ArrayList paddings = new ArrayList(CollectionUtils.collectionSizeOrDefault(allBoxes));
            for (Object el : allBoxes) {
                CheckBox child = (CheckBox) el;
                paddings.add(Float.valueOf(child.getCompoundPaddingLeft() + child.getCompoundPaddingRight()));
            }
            // Inner width in pixels. Before the first layout this is 0 or less.
            float space = section.getWidth() - section.getPaddingLeft() - section.getPaddingRight();
            // 13sp is the starting size, the same size styleCheckBox sets.
            float size = 13;
            // Without a known width the shrinking loop is skipped, and the boxes are sized at
            // 13sp.
            if (space > 0) {
                float fixedCeil = 0.0f;
                for (Object padding : paddings) {
                    // Compound paddings do not change with text size, so they are summed once
                    // outside the loop.
                    fixedCeil += ((Number) padding).floatValue();
                }
                FitTopBoxesFunction measure = new FitTopBoxesFunction(sizeChecker, allBoxes, this);
                // shrink the text in half steps until every label fits, but not below 10sp
                while (true) {
                    // Once the size reaches 10 the loop stops without measuring again, so labels
                    // may still overflow at 10sp. Example: if nothing fits, 13 drops through 12.5
                    // and so on to 10.5, then ends at 10.
                    if (!(size > 10.0f)) {
                        size = 10.0f;
                        break;
                    }
                    float labelsWidth = 0.0f;
                    for (Object width : (Iterable) measure.invoke(size)) {
                        labelsWidth += ((Number) width).floatValue();
                    }
                    // Stops at the first size where the total label widths plus padding fit the
                    // available space.
                    if (labelsWidth + fixedCeil <= space) break;
                    size -= 0.5f;
                }
            }
            // each box's weight is its widest label line plus its compound padding
            ArrayList lineWidths = measureLabelWidths(sizeChecker, allBoxes, this, size);
            boolean hasChanged = false;
            int j = 0;
            for (Object element : allBoxes) {
                CheckBox cb = (CheckBox) element;
                int index = j++;
                // getTextSize is in pixels, so the sp size is converted before comparing. The 0.5
                // px tolerance stops tiny rounding differences from counting as a change.
                // setTextSize takes sp.
                boolean compareTextSize = Math.abs(cb.getTextSize() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics())) > 0.5f;
                if (compareTextSize) {
                    cb.setTextSize(size);
                    hasChanged = true;
                }
                ViewGroup.LayoutParams layoutParams = cb.getLayoutParams();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
                // A single-element list gets the padding added, so desired is the label width plus
                // padding. Example: 59 px plus 40 px gives a weight of 99.
                List textWidthAtFit = MathUtil.listOf(lineWidths.get(index));
                float paddingAroundText = ((Number) paddings.get(index)).floatValue();
                ArrayList sum = new ArrayList(CollectionUtils.collectionSizeOrDefault(textWidthAtFit));
                for (Object number : textWidthAtFit) {
                    sum.add(Float.valueOf(((Number) number).floatValue() + paddingAroundText));
                }
                float desired = ((Number) sum.get(0)).floatValue();
                // Boxes whose weight is already right are skipped, so they do not trigger layout
                // work.
                if (params.weight == desired) continue;
                params.weight = desired;
                cb.setLayoutParams(params);
                hasChanged = true;
            }
            // Layout is requested only when a size or weight actually changed, so a call that
            // finds nothing to change asks for no further layout pass.
            if (hasChanged) section.requestLayout();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Creates a checkbox tinted to the current theme. The tint list is cached in MainActivity's
     * static fields and rebuilt only when the cached theme id differs from the current theme.
     * Checked boxes use the accent colour and unchecked boxes the fixed grey.
     */
    public final CheckBox createCheckBox(String label, boolean checked, Transform onToggle) {
        CheckBox checkBox = new CheckBox(this);
        Palette current = ThemeRegistry.current;
        ColorStateList tint = MainActivity.checkTint;
        if (tint == null || !Strings.areEqual(MainActivity.checkTintTheme, current.id)) {
            // The first state set that matches wins: checked gets the accent, and the negated
            // entry covers the unchecked state.
            tint = new ColorStateList(new int[][]{{android.R.attr.state_checked}, {-android.R.attr.state_checked}},
                    new int[]{current.accent, -7829368});
            MainActivity.checkTint = tint;
            MainActivity.checkTintTheme = current.id;
        }
        checkBox.setButtonTintList(tint);
        checkBox.setText(label);
        // The checked state is set before the listener is attached, so setting the starting value
        // does not call onToggle.
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(new CheckedChangeHandler(1, onToggle));
        return checkBox;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker request codes are 200 plus the slot number, so only codes 200 to 203 are handled
        // here. Example: 201 maps to slot 1, the Amber row.
        int slot = requestCode - 200;
        // Cancelled picks and results without data change nothing.
        if (slot >= 0 && slot < 4 && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                try {
                    // Asks to keep read access to the picked file after restarts. If the URI does
                    // not offer that, the platform throws, the failure is ignored, and the pick
                    // still goes ahead.
                    getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (Throwable ignored) {
                }
                // The slot is reset to the new URI before the display name is read, so the name
                // comes from the new choice.
                OfferSoundPlayer.resetSlot(this, slot, uri);
                String name = OfferSoundPlayer.getDisplayName(this, slot);
                if (name == null) name = "none chosen";
                TextView offerText = (TextView) offerTexts.get(slot);
                // The row goes into a waiting state: the name gets a normalising suffix, the
                // button reads Cancel, play is disabled, and the clip bar and label are hidden.
                // Rows missing from the maps are skipped.
                if (offerText != null) offerText.setText(name.concat(" (normalising...)"));
                Button cancel = (Button) cancelButtons.get(slot);
                if (cancel != null) cancel.setText("Cancel");
                Button playButton = (Button) playButtons.get(slot);
                if (playButton != null) playButton.setEnabled(false);
                ClipRangeView offerBar = (ClipRangeView) clipBars.get(slot);
                if (offerBar != null) offerBar.setVisibility(View.GONE);
                TextView offerLabel = (TextView) clipLabels.get(slot);
                if (offerLabel != null) offerLabel.setVisibility(View.GONE);
                // normalising can take seconds, so it runs off the UI thread
                new Thread(new DelayedUiTask(this, slot, name, 0)).start();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root column holds the screen header and, below it, the scroller that takes the rest
        // of the height.
        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(AccessibilityUtils.makeHeader(this, "Settings", 12));
        LinearLayout outerLayout = new LinearLayout(this);
        outerLayout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp on each side and 24 dp at the bottom, so the last card does not sit on the screen
        // edge.
        outerLayout.setPadding((int) (dp() * 16), 0, (int) (dp() * 16), (int) (dp() * 24));
        // feature flags
        LinearLayout checkRowLayout = new LinearLayout(this);
        checkRowLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The four titles are read by index 0 to 3, so the list must hold at least four entries.
        List easyLabels = OnboardingTitles.titles;
        // Each box starts from its stored value and reports toggles through its own
        // SettingsActions code, 19 to 22.
        CheckBox easy = createCheckBox((String) easyLabels.get(0), FareThresholds.easyMode(this), new SettingsActions(this, 19));
        // styleCheckBox removes minimum sizes and sets 13sp, so fitCheckBoxes can shrink the boxes
        // below their defaults.
        styleCheckBox(this, easy);
        // Equal weights are only a starting point; fitCheckBoxes replaces them with measured
        // weights.
        checkRowLayout.addView(easy, new LinearLayout.LayoutParams(0, -2, 1.0f));
        CheckBox mph = createCheckBox((String) easyLabels.get(1), FareThresholds.easyRates(this), new SettingsActions(this, 20));
        styleCheckBox(this, mph);
        checkRowLayout.addView(mph, new LinearLayout.LayoutParams(0, -2, 1.0f));
        CheckBox stops = createCheckBox((String) easyLabels.get(2), FareThresholds.allowStops(this), new SettingsActions(this, 21));
        styleCheckBox(this, stops);
        checkRowLayout.addView(stops, new LinearLayout.LayoutParams(0, -2, 1.0f));
        CheckBox warn = createCheckBox((String) easyLabels.get(3), FareThresholds.reservationWarning(this), new SettingsActions(this, 22));
        styleCheckBox(this, warn);
        checkRowLayout.addView(warn, new LinearLayout.LayoutParams(0, -2, 1.0f));
        LinearLayout checksCard = new LinearLayout(this);
        checksCard.setOrientation(LinearLayout.VERTICAL);
        checksCard.addView(checkRowLayout);
        float checksDensity = getResources().getDisplayMetrics().density;
        float checksRadius = 16.0f * checksDensity;
        int checksPadH = (int) checksRadius;
        int checksPadV = (int) (14.0f * checksDensity);
        // The card styling used across the screen: corner radius 16 dp, stroke 1.5 dp, and the
        // card fill and stroke colours.
        GradientDrawable checksBg = CommonUtils.paddedBackground(checksCard, checksPadH, checksPadV, checksPadH, checksPadV);
        checksBg.setColor(UiStyles.cardColor());
        checksBg.setStroke((int) (checksDensity * 1.5f), UiStyles.cardStrokeColor());
        checksBg.setCornerRadius(checksRadius);
        checksCard.setBackground(checksBg);
        // Side padding of 8 dp leaves the four boxes more of the row width than a 16 dp padding
        // would.
        checksCard.setPadding((int) (dp() * 8), (int) (dp() * 14), (int) (dp() * 8), (int) (dp() * 14));
        LinearLayout.LayoutParams checksCardParams = new LinearLayout.LayoutParams(-1, -2);
        checksCardParams.bottomMargin = (int) (dp() * 10);
        outerLayout.addView(checksCard, checksCardParams);
        // At this point the row has no width yet, so this call only sets the 13sp size and the
        // measured weights.
        fitCheckBoxes(checkRowLayout);
        // The listener is handed the row so it can respond when the row's bounds change after
        // layout.
        checkRowLayout.addOnLayoutChangeListener(new SettingsLayoutListener(this, checkRowLayout));
        // choose your trips
        outerLayout.addView(makeHeader("Choose your trips"));
        TextView tripsNote = makeNote("Each measure is for the WHOLE journey: from you, to pickup, to drop-off. Drag the handles - saved as you move them.");
        // the lead-in "Each measure is for the WHOLE journey:" is bolded and black so it reads first
        SpannableString styledTrips = new SpannableString("Each measure is for the WHOLE journey: from you, to pickup, to drop-off. Drag the handles - saved as you move them.");
        styledTrips.setSpan(new StyleSpan(Typeface.BOLD), 0, 38, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledTrips.setSpan(new ForegroundColorSpan(-16777216), 0, 38, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tripsNote.setText(styledTrips, TextView.BufferType.SPANNABLE);
        outerLayout.addView(tripsNote);
        LinearLayout runningCostCard = new LinearLayout(this);
        runningCostCard.setOrientation(LinearLayout.VERTICAL);
        int costPence = 0;
        try {
            // Reads the stored value and clamps it to 0 to 50. If the read throws, for example
            // because the key holds another type, the value stays 0.
            costPence = MathUtil.coerceIn(getSharedPreferences("crow_settings", MODE_PRIVATE).getInt("running_cost_ppm", 0), 0, 50);
        } catch (Throwable ignored) {
        }
        // A 0 to 50 slider with a "p" suffix, starting at the clamped stored value.
        runningCostCard.addView(makeNumberRow(this, "Running cost per mile", costPence, 0, 50, "p", new SettingsActions(this, 5)));
        runningCostCard.addView(makeNote("Fuel or charging, tyres and servicing. GigUP takes this off every offer, so your \u00a3/mile and \u00a3/hour show what you keep. Leave at 0p if you're not sure."));
        float costDensity = getResources().getDisplayMetrics().density;
        float costRadius = 16.0f * costDensity;
        int costPadH = (int) costRadius;
        int costPadV = (int) (14.0f * costDensity);
        GradientDrawable costBg = CommonUtils.paddedBackground(runningCostCard, costPadH, costPadV, costPadH, costPadV);
        costBg.setColor(ThemeRegistry.current.cardFill);
        costBg.setStroke((int) (costDensity * 1.5f), ThemeRegistry.current.cardStroke);
        costBg.setCornerRadius(costRadius);
        runningCostCard.setBackground(costBg);
        LinearLayout.LayoutParams runningCostParams = new LinearLayout.LayoutParams(-1, -2);
        runningCostParams.topMargin = (int) (dp() * 8);
        outerLayout.addView(runningCostCard, runningCostParams);
        // One card per entry in FareThresholds.all. Each loop pass overwrites lastOfferCard, so
        // after the loop it points at the final card.
        for (LocationInfo gigLoc : (List<LocationInfo>) FareThresholds.all) {
            LinearLayout gigCard = new LinearLayout(this);
            gigCard.setOrientation(LinearLayout.VERTICAL);
            // Only 2 dp of bottom padding, because the slider supplies the space beneath it.
            GradientDrawable gigBg = CommonUtils.paddedBackground(gigCard, (int) (dp() * 14), (int) (dp() * 10), (int) (dp() * 14),
                    (int) (dp() * 2));
            gigBg.setColor(ThemeRegistry.current.cardFill);
            gigBg.setStroke((int) (dp() * 1.5f), ThemeRegistry.current.cardStroke);
            gigBg.setCornerRadius(dp() * 14);
            gigCard.setBackground(gigBg);
            LinearLayout headerRow = new LinearLayout(this);
            headerRow.setOrientation(LinearLayout.HORIZONTAL);
            headerRow.setGravity(Gravity.CENTER_VERTICAL);
            TextView hdr = new TextView(this);
            hdr.setText(gigLoc.subtitle);
            hdr.setTextSize(17);
            Typeface hdrFace = CrowUtilsKt.robotoBold;
            if (hdrFace == null) {
                hdrFace = getResources().getFont(R.font.roboto_bold);
                CrowUtilsKt.robotoBold = hdrFace;
            }
            hdr.setTypeface(hdrFace);
            hdr.setTextColor(ThemeRegistry.current.accent);
            headerRow.addView(hdr, new LinearLayout.LayoutParams(0, -2, 1.0f));
            TextView helpButton = new TextView(this);
            helpButton.setText("?  Help");
            helpButton.setTextSize(13);
            Typeface helpFace = CrowUtilsKt.robotoBold;
            if (helpFace == null) {
                helpFace = getResources().getFont(R.font.roboto_bold);
                CrowUtilsKt.robotoBold = helpFace;
            }
            helpButton.setTypeface(helpFace);
            helpButton.setTextColor(ThemeRegistry.current.accent);
            helpButton.setGravity(Gravity.CENTER);
            helpButton.setMinHeight((int) (dp() * 40));
            helpButton.setPadding((int) (dp() * 14), 0, (int) (dp() * 14), 0);
            GradientDrawable pillEdge = new GradientDrawable();
            pillEdge.setColor(-1);
            pillEdge.setStroke((int) (dp() * 1), ThemeRegistry.current.cardStroke);
            pillEdge.setCornerRadius(dp() * 20);
            helpButton.setBackground(pillEdge);
            // a card hidden while easy mode is on gets the locked slider form
            boolean easyBulge = !gigLoc.visible && FareThresholds.easyMode(this);
            helpButton.setOnClickListener(new OfferHelpListener(gigLoc, this, easyBulge));
            headerRow.addView(helpButton);
            gigCard.addView(headerRow);
            // The "split" entry gets a Dispatcher(25) formatter and Pickup/Drop-off handle labels.
            // Every other entry gets an ActionDispatcher bound to it and no labels.
            Transform printPrice = gigLoc.title.equals("split") ? new Dispatcher(25) : new ActionDispatcher(5, gigLoc);
            Pair labels = gigLoc.title.equals("split") ? new Pair("Pickup", "Drop-off") : null;
            RangeSliderView gigSlider;
            if (easyBulge) {
                // In the locked form both handles start on one value: the red threshold for a
                // primary entry and the green threshold otherwise.
                double live = gigLoc.primary ? FareThresholds.getRedThreshold(this, gigLoc) : FareThresholds.getGreenThreshold(this, gigLoc);
                ThemeColorCallback onPress = new ThemeColorCallback(gigLoc, this);
                // The locked form passes true for the visibility argument and !special for the
                // last flag. The normal form passes the entry's own visible and cached flags.
                gigSlider = new RangeSliderView(this, gigLoc.sliderMin, gigLoc.sliderMax, gigLoc.step, gigLoc.coordinates,
                        gigLoc.enabled, true, printPrice, live, live, onPress, !gigLoc.special, labels);
            } else {
                gigSlider = new RangeSliderView(this, gigLoc.sliderMin, gigLoc.sliderMax, gigLoc.step,
                        gigLoc.coordinates, gigLoc.enabled, gigLoc.visible, printPrice,
                        FareThresholds.getRedThreshold(this, gigLoc), FareThresholds.getGreenThreshold(this, gigLoc),
                        new ThemeColorCallback(this, gigLoc), gigLoc.cached, labels);
            }
            gigCard.addView(gigSlider, new LinearLayout.LayoutParams(-1, -2));
            // Updated on every pass; see lastOfferCard.
            lastOfferCard = gigCard;
            {
                LinearLayout.LayoutParams secLp = new LinearLayout.LayoutParams(-1, -2);
                secLp.topMargin = (int) (dp() * 8);
                outerLayout.addView(gigCard, secLp);
            }
        }
        // results section
        FeatureFlags pn = SettingsStore.loadPnSettings(this);
        outerLayout.addView(makeHeader("Results panel"));
        LinearLayout panelLayout = new LinearLayout(this);
        panelLayout.setOrientation(LinearLayout.VERTICAL);
        panelLayout.addView(makeNote("Shown over the offer card - see 'Sounds' below for which sound plays."));
        panelLayout.addView(makeSubheading("Shape"));
        List shapes = SettingsStore.orientations;
        int checkedShape = pn.mode;
        SettingsActions onShape = new SettingsActions(this, 6);
        RadioGroup shapeGroup = new RadioGroup(this);
        shapeGroup.setOrientation(LinearLayout.VERTICAL);
        // button ids are the shape index plus 1000
        int shapeIndex = 0;
        for (Object shapeObj : shapes) {
            RadioButton shapeButton = new RadioButton(this);
            // Button ids are the shape index plus 1000, so stored mode 2 selects id 1002, the
            // third button.
            shapeButton.setId(shapeIndex + 1000);
            shapeButton.setText((String) shapeObj);
            Palette current = ThemeRegistry.current;
            ColorStateList tint = MainActivity.checkTint;
            // Uses the same theme-keyed tint cache as createCheckBox.
            if (tint == null || !Strings.areEqual(MainActivity.checkTintTheme, current.id)) {
                tint = new ColorStateList(new int[][]{{android.R.attr.state_checked}, {-android.R.attr.state_checked}},
                        new int[]{current.accent, -7829368});
                MainActivity.checkTint = tint;
                MainActivity.checkTintTheme = current.id;
            }
            shapeButton.setButtonTintList(tint);
            shapeGroup.addView(shapeButton);
            shapeIndex++;
        }
        // The stored shape is checked before the listener is attached, so building the screen does
        // not fire onShape.
        shapeGroup.check(checkedShape + 1000);
        shapeGroup.setOnCheckedChangeListener(new CheckedChangeListener(onShape));
        panelLayout.addView(shapeGroup);
        panelLayout.addView(makeSubheading("Position"));
        panelLayout.addView(makeNote("Drag the panel to place it. Horizontal panels move up/down only."));
        // Opacity runs from 30 to 100 percent. Font size is 12 to 28, with the stored scale
        // truncated to an int.
        panelLayout.addView(makeNumberRow(this, "Opacity", pn.alpha, 30, 100, "%", new SettingsActions(this, 10)));
        panelLayout.addView(makeNumberRow(this, "Font size", (int) pn.textScale, 12, 28, "", new SettingsActions(this, 11)));
        // Border width runs from 10 to 30 and is shown through the Dispatcher(24) formatter
        // instead of a plain suffix.
        panelLayout.addView(makeSliderRow("Border width", (int) pn.strokeScale, 10, 30, new Dispatcher(24), new SettingsActions(this, 12)));
        panelLayout.addView(makeSubheading("What the panel shows"));
        panelLayout.addView(makeNote("Ticked items always show. Red warnings always show too. The border counts every item."));
        panelLayout.addView(createCheckBox("Destination direction badge (unticked: only when going away)", pn.showCompass, new SettingsActions(this, 13)));
        panelLayout.addView(createCheckBox("Price", pn.showPrice, new SettingsActions(this, 14)));
        panelLayout.addView(createCheckBox("Per hour", pn.showPerHour, new SettingsActions(this, 15)));
        panelLayout.addView(createCheckBox("Per mile", pn.showPerMile, new SettingsActions(this, 16)));
        panelLayout.addView(createCheckBox("Time to pickup", pn.showPickup, new SettingsActions(this, 17)));
        panelLayout.addView(createCheckBox("Journey Time Split (pickup / trip minutes)", pn.showMinutes, new SettingsActions(this, 7)));
        panelLayout.addView(createCheckBox("Distance (whole journey)", pn.showDistance, new SettingsActions(this, 8)));
        panelLayout.addView(createCheckBox("Rating", pn.showRating, new SettingsActions(this, 9)));
        float panelDensity = getResources().getDisplayMetrics().density;
        float panelRadius = 16.0f * panelDensity;
        int panelPadH = (int) panelRadius;
        int panelPadV = (int) (14.0f * panelDensity);
        GradientDrawable panelBg = CommonUtils.paddedBackground(panelLayout, panelPadH, panelPadV, panelPadH, panelPadV);
        panelBg.setColor(UiStyles.cardColor());
        panelBg.setStroke((int) (panelDensity * 1.5f), UiStyles.cardStrokeColor());
        panelBg.setCornerRadius(panelRadius);
        panelLayout.setBackground(panelBg);
        resultsPanel = panelLayout;
        LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(-1, -2);
        panelParams.topMargin = (int) (dp() * 10);
        outerLayout.addView(panelLayout, panelParams);
        // delay tuner - not shown in easy mode
        if (!FareThresholds.easyMode(this)) {
            outerLayout.addView(makeHeader("Look delay tuner"));
            LinearLayout tunerLayout = new LinearLayout(this);
            tunerLayout.setOrientation(LinearLayout.VERTICAL);
            tunerLayout.addView(makeNote("How soon GigUP reads a new offer card - starts safe at 300ms, speeds up on clean reads, steps back on trouble. Off: logs its pick, fixed 50 ms is used."));
            TextView statsView = new TextView(this);
            statsView.setTextSize(14);
            statsView.setPadding(0, 0, 0, (int) (dp() * 8));
            // Fills the stats text once at build time.
            updateTunerText(this, statsView);
            // The box starts from a fresh snapshot and gets a TunerDialogHandler that holds the
            // stats view.
            CheckBox useTuner = createCheckBox("Use the tuner's value", AccessibilityUtils.tuner.tunerSnapshot(this).useTuner, new TunerDialogHandler(this, statsView));
            tunerLayout.addView(useTuner);
            tunerLayout.addView(statsView);
            Button resetButton = new Button(this);
            // background taken from the app-wide action button style
            resetButton.setBackground(AccessibilityUtils.makeOutlinedButton(this, "").getBackground());
            resetButton.setAllCaps(false);
            Typeface resetFace = CrowUtilsKt.robotoBold;
            if (resetFace == null) {
                resetFace = getResources().getFont(R.font.roboto_bold);
                CrowUtilsKt.robotoBold = resetFace;
            }
            resetButton.setTypeface(resetFace);
            // Removes the button's state-change animation.
            resetButton.setStateListAnimator(null);
            resetButton.setText("Reset tuning");
            resetButton.setTextColor(-2937041);
            // Handles the reset click with the stats view, like the tuner checkbox.
            resetButton.setOnClickListener(new ViewActionListener(this, statsView, 1));
            tunerLayout.addView(resetButton);
            float tunerDensity = getResources().getDisplayMetrics().density;
            float tunerRadius = 16.0f * tunerDensity;
            int tunerPadH = (int) tunerRadius;
            int tunerPadV = (int) (14.0f * tunerDensity);
            GradientDrawable tunerBg = CommonUtils.paddedBackground(tunerLayout, tunerPadH, tunerPadV, tunerPadH, tunerPadV);
            tunerBg.setColor(UiStyles.cardColor());
            tunerBg.setStroke((int) (tunerDensity * 1.5f), UiStyles.cardStrokeColor());
            tunerBg.setCornerRadius(tunerRadius);
            tunerLayout.setBackground(tunerBg);
            LinearLayout.LayoutParams tunerParams = new LinearLayout.LayoutParams(-1, -2);
            tunerParams.topMargin = (int) (dp() * 10);
            outerLayout.addView(tunerLayout, tunerParams);
        }
        // sounds
        TextView soundsHeader = makeHeader("Sounds");
        // The Sounds header gets 16 dp above it instead of makeHeader's 12 dp, so the sound cards
        // stand apart.
        soundsHeader.setPadding(0, (int) (dp() * 16), 0, (int) (dp() * 4));
        outerLayout.addView(soundsHeader);
        LinearLayout voiceCard = new LinearLayout(this);
        voiceCard.setOrientation(LinearLayout.VERTICAL);
        TextView voiceHead = new TextView(this);
        voiceHead.setText("Voice");
        voiceHead.setTextSize(15);
        Typeface voiceFace = CrowUtilsKt.robotoBold;
        if (voiceFace == null) {
            voiceFace = getResources().getFont(R.font.roboto_bold);
            CrowUtilsKt.robotoBold = voiceFace;
        }
        voiceHead.setTypeface(voiceFace);
        voiceHead.setTextColor(UiStyles.getFillColor());
        voiceHead.setPadding(0, 0, 0, (int) (dp() * 8));
        voiceCard.addView(voiceHead);
        VolumeRateView vr = new VolumeRateView(this);
        // Volume is stored as a factor and shown as a percent; rate is stored as a factor and held
        // in tenths. Example: a stored volume of 1.0 becomes 100 and a rate of 1.0 becomes 10.
        int volPercent = Math.round(SettingsStore.getVoiceVolume(this) * 100);
        int ratePercent = Math.round(SettingsStore.getVoiceRate(this) * 10);
        // Stored values outside the view's range are clamped. A volume factor of 3.2 (320) shows
        // as 250, and a rate of 0.3 (3) shows as 5.
        vr.volume = MathUtil.coerceIn(volPercent, 10, 250);
        vr.rate = MathUtil.coerceIn(ratePercent, 5, 30);
        // Asks the view to redraw, because its fields were set directly.
        vr.invalidate();
        vr.setOnChange(new SettingsActions(this, 2));
        voiceCard.addView(vr, new LinearLayout.LayoutParams(-1, -2));
        // scale marks under the volume and rate tracks
        LinearLayout notchRow = makeThreeColumnRow(this, "10%", "100%", "Boost", -11751600);
        notchRow.setPadding(0, 0, 0, (int) (dp() * 2));
        voiceCard.addView(notchRow);
        // The 0.5× and 3.0× labels are the rate track's ends, 5 and 30 tenths.
        String halfSpeed = FormatUtil.format2("%.1f\u00D7", 0.5);
        String threePointO = FormatUtil.format2("%.1f\u00D7", 3.0);
        LinearLayout oneCenter = makeThreeColumnRow(this, halfSpeed, "", threePointO, -9079435);
        oneCenter.setPadding(0, 0, 0, (int) (dp() * 8));
        voiceCard.addView(oneCenter);
        TextView volHelp = new TextView(this);
        volHelp.setText("\u24D8  How this works");
        volHelp.setTextSize(13);
        volHelp.setTextColor(UiStyles.getFillColor());
        volHelp.setPadding(0, (int) (dp() * 4), 0, (int) (dp() * 8));
        volHelp.setOnClickListener(new ClickHandler3(this, 1));
        voiceCard.addView(volHelp);
        // loudness details, hidden until asked for
        TextView loudnessGone = new TextView(this);
        loudnessGone.setVisibility(View.GONE);
        loudnessView = loudnessGone;
        voiceCard.addView(loudnessGone);
        // Fills the hidden text once now; onResume refreshes it.
        updateLoudnessText();
        TextView matchLine = new TextView(this);
        matchLine.setTextSize(11.5f);
        matchLine.setTextColor(-9079435);
        matchLine.setText(FormatUtil.format2("Matched to %.1f LUFS",
                Double.valueOf(OfferSoundPlayer.getTargetLufs(this))).concat("  \u00B7  Sample plays on release"));
        voiceCard.addView(matchLine);
        UiStyles.applyCardStyle(this, voiceCard);
        outerLayout.addView(voiceCard, new LinearLayout.LayoutParams(-1, -2));
        LinearLayout alertCard = new LinearLayout(this);
        alertCard.setOrientation(LinearLayout.VERTICAL);
        TextView alertHead = new TextView(this);
        alertHead.setText("Alert sounds");
        alertHead.setTextSize(15);
        Typeface alertFace = CrowUtilsKt.robotoBold;
        if (alertFace == null) {
            alertFace = getResources().getFont(R.font.roboto_bold);
            CrowUtilsKt.robotoBold = alertFace;
        }
        alertHead.setTypeface(alertFace);
        alertHead.setTextColor(ThemeRegistry.current.accent);
        alertHead.setPadding(0, 0, 0, (int) (dp() * 4));
        alertCard.addView(alertHead);
        alertCard.addView(makeNote("Pick a sound per alert (blank = silence). Clip it with the slider. Plays only with 'Sound and Visual'/'Sound only' picked."));
        // Rows are added Green, Amber, Red, then platform, under slots 2, 1, 0 and 3. These are
        // the numbers onActivityResult recovers from request codes.
        alertCard.addView(makeVoiceRow("Green", 2));
        alertCard.addView(makeVoiceRow("Amber", 1));
        alertCard.addView(makeVoiceRow("Red", 0));
        alertCard.addView(makeVoiceRow("Platform sound", 3));
        GradientDrawable alertEdge = CommonUtils.paddedBackground(alertCard, (int) (dp() * 16), (int) (dp() * 14), (int) (dp() * 16),
                (int) (dp() * 14));
        alertEdge.setColor(-1);
        alertEdge.setStroke((int) (dp() * 1), -2039584);
        alertEdge.setCornerRadius(dp() * 20);
        alertCard.setBackground(alertEdge);
        LinearLayout.LayoutParams alertParams = new LinearLayout.LayoutParams(-1, -2);
        alertParams.topMargin = (int) (dp() * 10);
        outerLayout.addView(alertCard, alertParams);
        // voice language
        outerLayout.addView(makeHeader("Voice language"));
        LinearLayout langBox = new LinearLayout(this);
        langBox.setOrientation(LinearLayout.VERTICAL);
        langBox.addView(makeNote("Language for GigUP's spoken alerts - UK by default. Type a letter to jump to a country; press it again for the next match."));
        LinearLayout langList = new LinearLayout(this);
        langList.setOrientation(LinearLayout.VERTICAL);
        // A placeholder note shown in the list until the background job works on langList.
        langList.addView(makeNote("Loading available voices\u2026"));
        langBox.addView(langList);
        float langDensity = getResources().getDisplayMetrics().density;
        float langRadius = 16.0f * langDensity;
        int langPadH = (int) langRadius;
        int langPadV = (int) (14.0f * langDensity);
        GradientDrawable langBg = CommonUtils.paddedBackground(langBox, langPadH, langPadV, langPadH, langPadV);
        langBg.setColor(UiStyles.cardColor());
        langBg.setStroke((int) (langDensity * 1.5f), UiStyles.cardStrokeColor());
        langBg.setCornerRadius(langRadius);
        langBox.setBackground(langBg);
        LinearLayout.LayoutParams langParams = new LinearLayout.LayoutParams(-1, -2);
        langParams.topMargin = (int) (dp() * 10);
        outerLayout.addView(langBox, langParams);
        // the voice list is filled in the background
        executor.execute(new SyncRunnable(this, langList, 11));
        // miles driven
        outerLayout.addView(makeHeader("Miles driven"));
        LinearLayout mileBox = new LinearLayout(this);
        mileBox.setOrientation(LinearLayout.VERTICAL);
        DistanceTracker mt = CrowUtils.distanceTracker;
        // Metres are converted to miles by dividing by 1609.344, so 16093.44 m shows as 10.0 mi.
        // onResume repeats the same format, so the two must be kept alike.
        double mDoppler = mt.dopplerMeters / 1609.344;
        double mRaw = mt.rawMeters / 1609.344;
        double mFiltered = mt.filteredMeters / 1609.344;
        String mileLine = FormatUtil.format2("Doppler %.1f mi  \u00B7  Raw %.1f mi  \u00B7  Filtered %.1f mi", mDoppler, mRaw, mFiltered);
        TextView mileReadout = makeNote(mileLine);
        milesView = mileReadout;
        mileBox.addView(mileReadout);
        mileBox.addView(makeNote("Since the app last started - three measurements shown side by side. Compare them to your car's own trip meter to see which to trust."));
        float mileDensity = getResources().getDisplayMetrics().density;
        float mileRadius = 16.0f * mileDensity;
        int milePadH = (int) mileRadius;
        int milePadV = (int) (14.0f * mileDensity);
        GradientDrawable mileBg = CommonUtils.paddedBackground(mileBox, milePadH, milePadV, milePadH, milePadV);
        mileBg.setColor(UiStyles.cardColor());
        mileBg.setStroke((int) (mileDensity * 1.5f), UiStyles.cardStrokeColor());
        mileBg.setCornerRadius(mileRadius);
        mileBox.setBackground(mileBg);
        LinearLayout.LayoutParams mileParams = new LinearLayout.LayoutParams(-1, -2);
        mileParams.topMargin = (int) (dp() * 10);
        outerLayout.addView(mileBox, mileParams);
        // theme
        outerLayout.addView(makeHeader("Theme"));
        LinearLayout themeLayout = new LinearLayout(this);
        themeLayout.setOrientation(LinearLayout.VERTICAL);
        themeLayout.addView(makeNote("Colours for every GigUP screen. The red, amber and green offer colours never change."));
        LinearLayout swatchRow = new LinearLayout(this);
        swatchRow.setOrientation(LinearLayout.HORIZONTAL);
        // One tile per theme. The active theme's tile is bold, its content description adds ",
        // selected", and it gets a 2.5 dp edge in its own accent. Other tiles are regular weight
        // with a 1 dp grey edge.
        for (Object themeObj : ThemeRegistry.themes) {
            Palette theme = (Palette) themeObj;
            boolean isActive = theme.id.equals(ThemeRegistry.current.id);
            TextView tile = new TextView(this);
            tile.setText(theme.name);
            tile.setTextSize(13);
            Typeface tileFace;
            if (isActive) {
                tileFace = CrowUtilsKt.robotoBold;
                if (tileFace == null) {
                    tileFace = getResources().getFont(R.font.roboto_bold);
                    CrowUtilsKt.robotoBold = tileFace;
                }
            } else {
                tileFace = CrowUtilsKt.robotoRegular;
                if (tileFace == null) {
                    tileFace = getResources().getFont(R.font.roboto_regular);
                    CrowUtilsKt.robotoRegular = tileFace;
                }
            }
            tile.setTypeface(tileFace);
            tile.setTextColor(-15656921);
            tile.setGravity(Gravity.CENTER);
            tile.setSingleLine(true);
            // colour dot before the theme name
            GradientDrawable swatch = new GradientDrawable();
            swatch.setShape(GradientDrawable.OVAL);
            swatch.setColor(theme.accent);
            swatch.setSize((int) (dp() * 12), (int) (dp() * 12));
            tile.setCompoundDrawablesWithIntrinsicBounds(swatch, null, null, null);
            tile.setCompoundDrawablePadding((int) (dp() * 4));
            tile.setPadding((int) (dp() * 8), 0, (int) (dp() * 8), 0);
            GradientDrawable borderEdge = new GradientDrawable();
            borderEdge.setColor(-1);
            // the active theme gets a thicker edge in its own colour
            borderEdge.setStroke((int) (dp() * (isActive ? 2.5f : 1.0f)), isActive ? theme.accent : -3092272);
            borderEdge.setCornerRadius(dp() * 24);
            tile.setBackground(borderEdge);
            tile.setContentDescription(theme.name + " theme" + (isActive ? ", selected" : ""));
            tile.setClickable(true);
            // The click listener holds the tile's theme, so each tile acts on its own palette.
            tile.setOnClickListener(new ViewActionListener(theme, this, 2));
            // Tiles share the row width equally at 48 dp high. Every tile after the first gets an
            // 8 dp left gap.
            LinearLayout.LayoutParams tileParams = new LinearLayout.LayoutParams(0, (int) (dp() * 48), 1f);
            if (swatchRow.getChildCount() > 0) tileParams.leftMargin = (int) (dp() * 8);
            swatchRow.addView(tile, tileParams);
        }
        themeLayout.addView(swatchRow, new LinearLayout.LayoutParams(-1, -2));
        float themeDensity = getResources().getDisplayMetrics().density;
        float themeRadius = 16.0f * themeDensity;
        int themePadH = (int) themeRadius;
        int themePadV = (int) (14.0f * themeDensity);
        GradientDrawable themeBg = CommonUtils.paddedBackground(themeLayout, themePadH, themePadV, themePadH, themePadV);
        themeBg.setColor(UiStyles.cardColor());
        themeBg.setStroke((int) (themeDensity * 1.5f), UiStyles.cardStrokeColor());
        themeBg.setCornerRadius(themeRadius);
        themeLayout.setBackground(themeBg);
        LinearLayout.LayoutParams themeSecParams = new LinearLayout.LayoutParams(-1, -2);
        themeSecParams.topMargin = (int) (dp() * 10);
        outerLayout.addView(themeLayout, themeSecParams);
        // recovery (move to a new phone)
        outerLayout.addView(makeHeader("Recovery"));
        LinearLayout recCard = new LinearLayout(this);
        recCard.setOrientation(LinearLayout.VERTICAL);
        recCard.addView(makeNote("Your recovery code is the only way to move your account, days and referral rewards to a new phone."));
        // Recovery rows use SettingsActions codes 3 and 4, with 8 dp between them.
        LinearLayout showCodeRow = AccessibilityUtils.makeNavRow(this, "Show my recovery code", new SettingsActions(this, 3));
        LinearLayout.LayoutParams showCodeParams = new LinearLayout.LayoutParams(-1, -2);
        showCodeParams.topMargin = (int) (dp() * 8);
        recCard.addView(showCodeRow, showCodeParams);
        LinearLayout recoverRow = AccessibilityUtils.makeNavRow(this, "Recover my account from another phone", new SettingsActions(this, 4));
        LinearLayout.LayoutParams recoverParams = new LinearLayout.LayoutParams(-1, -2);
        recoverParams.topMargin = (int) (dp() * 8);
        recCard.addView(recoverRow, recoverParams);
        float recDensity = getResources().getDisplayMetrics().density;
        float recRadius = 16.0f * recDensity;
        int recPadH = (int) recRadius;
        int recPadV = (int) (14.0f * recDensity);
        GradientDrawable recBg = CommonUtils.paddedBackground(recCard, recPadH, recPadV, recPadH, recPadV);
        recBg.setColor(UiStyles.cardColor());
        recBg.setStroke((int) (recDensity * 1.5f), UiStyles.cardStrokeColor());
        recBg.setCornerRadius(recRadius);
        recCard.setBackground(recBg);
        LinearLayout.LayoutParams recCardParams = new LinearLayout.LayoutParams(-1, -2);
        recCardParams.topMargin = (int) (dp() * 10);
        outerLayout.addView(recCard, recCardParams);
        // about
        outerLayout.addView(makeHeader("About"));
        LinearLayout aboutCard = new LinearLayout(this);
        aboutCard.setOrientation(LinearLayout.VERTICAL);
        // The about row uses SettingsActions code 1.
        LinearLayout aboutRow = AccessibilityUtils.makeNavRow(this, "About GigUP and data credits", new SettingsActions(this, 1));
        aboutCard.addView(aboutRow, new LinearLayout.LayoutParams(-1, -2));
        float aboutDensity = getResources().getDisplayMetrics().density;
        float aboutRadius = 16.0f * aboutDensity;
        int aboutPadH = (int) aboutRadius;
        int aboutPadV = (int) (14.0f * aboutDensity);
        GradientDrawable aboutBg = CommonUtils.paddedBackground(aboutCard, aboutPadH, aboutPadV, aboutPadH, aboutPadV);
        aboutBg.setColor(UiStyles.cardColor());
        aboutBg.setStroke((int) (aboutDensity * 1.5f), UiStyles.cardStrokeColor());
        aboutBg.setCornerRadius(aboutRadius);
        aboutCard.setBackground(aboutBg);
        LinearLayout.LayoutParams aboutParams = new LinearLayout.LayoutParams(-1, -2);
        aboutParams.topMargin = (int) (dp() * 10);
        outerLayout.addView(aboutCard, aboutParams);
        // The theme wrapper applies the WideScrollbar style to the scroller.
        TouchSlopScrollView upScroller = new TouchSlopScrollView(
                new ContextThemeWrapper(this, R.style.WideScrollbar));
        upScroller.setVerticalScrollBarEnabled(true);
        upScroller.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        upScroller.addView(outerLayout);
        // Zero height with weight 1 lets the scroller fill everything below the header.
        rootLayout.addView(upScroller, new LinearLayout.LayoutParams(-1, 0, 1.0f));
        scroller = upScroller;
        FrameLayout frame = new FrameLayout(this);
        frame.setFitsSystemWindows(true);
        frame.addView(rootLayout, new FrameLayout.LayoutParams(-1, -1));
        // previewLayer is added after the content, so it draws above it at full size.
        // updatePreview fills it.
        frame.addView(previewLayer = new FrameLayout(this), new FrameLayout.LayoutParams(-1, -1));
        setContentView(frame);
        // Scroll changes go to ScrollListener.
        upScroller.setOnScrollChangeListener(new ScrollListener(this));
        // Queued on the scroller so it runs on the UI thread after onCreate returns.
        upScroller.post(new DelayedAction(this, 0));
        // restore the saved scroll position, for up to a second of layout passes, unless the user touches first
        int savedY = savedInstanceState != null ? savedInstanceState.getInt(scrollKey, 0) : 0;
        // With nothing saved, the method stops here and no scroll-restore listeners are installed.
        if (savedY <= 0) return;
        // Deadline on the uptime clock, one second from now.
        long deadline = SystemClock.uptimeMillis() + 1000;
        SerializableFlag touched = new SerializableFlag();
        // Any touch sets the shared flag, which the restore steps check.
        upScroller.setOnTouchListener(new TouchFlagListener(touched));
        // Makes a first restore attempt to savedY through the scroller's queue.
        upScroller.post(new ViewUpdateTask(upScroller, savedY, 2));
        outerLayout.addOnLayoutChangeListener(new LayoutListener(touched, deadline, upScroller, savedY));
    }

    @Override
    public final void onDestroy() {
        // Clears the shared static error listener and stops the executor from taking new jobs
        // before the activity is torn down.
        TtsManager.errorListener = null;
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        ((ActivityFinisher) finisher.getValue()).cancelFinish();
        // stop any preview sound and voice when the screen leaves the front
        OfferSoundPlayer.INSTANCE.cancelPendingStop();
        TtsManager.stopSpeech();
        // Drops the playback listener; onResume installs a fresh one.
        OfferSoundPlayer.playbackListener = null;
        Context ctx = getApplicationContext();
        Context appCtx = ctx.getApplicationContext();
        // The background job gets the application context, so it is not tied to this activity's
        // lifetime.
        OfferSoundPlayer.executor.execute(new BackgroundTask(appCtx, 2));
        // Removes every pending callback and message, including a scroll-settle action that has
        // not run yet.
        mainHandler.removeCallbacksAndMessages(null);
        // Preview state is reset and the shared flag cleared, so the service stops treating the
        // preview as active. The refresh failure is ignored.
        previewUntil = 0L;
        previewTouching = false;
        pendingCancel = null;
        AccessibilityHolder.previewActive = false;
        try {
            CrowAccessibilityService svc = AccessibilityHolder.service;
            if (svc != null) {
                svc.refreshHub();
            }
        } catch (Throwable ignored) {
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        ((ActivityFinisher) finisher.getValue()).finishIfIdle();
        // The playback listener is installed before refreshPlayButtons, so the buttons match the
        // player from now on.
        OfferSoundPlayer.playbackListener = new SettingsActions(this, 18);
        refreshPlayButtons();
        updateLoudnessText();
        // Recomputes the miles line with the same format and divisor onCreate uses.
        TextView mr = milesView;
        if (mr != null) {
            DistanceTracker mt = CrowUtils.distanceTracker;
            double rawDoppler = mt.dopplerMeters / 1609.344;
            double rawRaw = mt.rawMeters / 1609.344;
            double rawFiltered = mt.filteredMeters / 1609.344;
            {
                String v1mileFormattedDoppler = FormatUtil.format2("Doppler %.1f mi  \u00B7  Raw %.1f mi  \u00B7  Filtered %.1f mi", rawDoppler, rawRaw, rawFiltered);
                mr.setText(v1mileFormattedDoppler);
            }
        }
        try {
            // Lets the accessibility service refresh with the preview flag as it stands; any
            // failure is ignored.
            CrowAccessibilityService svc = AccessibilityHolder.service;
            if (svc != null) {
                svc.refreshHub();
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        TouchSlopScrollView rememberScroller = scroller;
        // Saves the scroll offset under scrollKey only once the scroller exists.
        if (rememberScroller != null) outState.putInt(scrollKey, rememberScroller.getScrollY());
    }

    /**
     * Removes the checkbox's minimum width and height and sets 2 dp between the box and its text,
     * at 13sp, so fitCheckBoxes controls the box size.
     */
    public static final void styleCheckBox(SettingsActivity settingsActivity, CheckBox box) {
        box.setGravity(8388627);
        box.setMinWidth(0);
        box.setMinHeight(0);
        box.setCompoundDrawablePadding((int) (settingsActivity.dp() * 2));
        box.setTextSize(13);
    }

    /**
     * Builds one alert slot row and registers its views in the per-slot maps under key slot. Slots 0,
     * 1 and 2 each have their own colours; any other number uses the fourth pair.
     */
    public final LinearLayout makeVoiceRow(String label, int slot) {
        int accent = slot == 0 ? -1754827 : slot == 1 ? -24576 : slot == 2 ? -12345273 : -6381922;
        int pale = slot == 0 ? -5138 : slot == 1 ? -3104 : slot == 2 ? -1509911 : -657931;
        LinearLayout rowLayout = new LinearLayout(this);
        rowLayout.setOrientation(LinearLayout.VERTICAL);
        rowLayout.setPadding(0, (int) (dp() * 8), 0, (int) (dp() * 8));
        LinearLayout headerRow = new LinearLayout(this);
        headerRow.setOrientation(LinearLayout.HORIZONTAL);
        headerRow.setGravity(Gravity.CENTER_VERTICAL);
        ImageView dot = new ImageView(this);
        GradientDrawable dotBg = new GradientDrawable();
        dotBg.setShape(GradientDrawable.OVAL);
        dotBg.setColor(accent);
        dot.setBackground(dotBg);
        // The arrow is 20 dp inside a 40 dp oval. CENTER scaling keeps it unscaled in the middle
        // of the dot.
        dot.setImageDrawable(new ArrowDrawable(dp() * 20));
        dot.setScaleType(ImageView.ScaleType.CENTER);
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams((int) (dp() * 40), (int) (dp() * 40));
        dotParams.rightMargin = (int) (dp() * 12);
        headerRow.addView(dot, dotParams);
        LinearLayout textColumnView = new LinearLayout(this);
        textColumnView.setOrientation(LinearLayout.VERTICAL);
        TextView nameText = new TextView(this);
        nameText.setText(label);
        nameText.setTextSize(15);
        Typeface nameFace = CrowUtilsKt.robotoBold;
        if (nameFace == null) {
            nameFace = getResources().getFont(R.font.roboto_bold);
            CrowUtilsKt.robotoBold = nameFace;
        }
        nameText.setTypeface(nameFace);
        nameText.setTextColor(-15656921);
        textColumnView.addView(nameText);
        TextView offerText = new TextView(this);
        String storedName = OfferSoundPlayer.getDisplayName(this, slot);
        String displayName = storedName;
        // Slots with no stored name show "None selected".
        if (displayName == null) displayName = "None selected";
        offerText.setText(displayName);
        offerText.setTextSize(12.5f);
        offerText.setTextColor(-9079435);
        // Registered under the slot number so onActivityResult can update this row's name.
        offerTexts.put(slot, offerText);
        textColumnView.addView(offerText);
        LinearLayout.LayoutParams slotBtnParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
        slotBtnParams.rightMargin = (int) (dp() * 8);
        headerRow.addView(textColumnView, slotBtnParams);
        Button playButton = new Button(this);
        GradientDrawable playBg = new GradientDrawable();
        playBg.setShape(GradientDrawable.OVAL);
        playBg.setColor(pale);
        playButton.setBackground(playBg);
        playButton.setTextColor(accent);
        playButton.setText("\u25B6");
        playButton.setMinWidth(0);
        playButton.setMinHeight(0);
        playButton.setPadding(0, 0, 0, 0);
        // Play is enabled only when a sound URI is stored for the slot.
        playButton.setEnabled(OfferSoundPlayer.getSlotUri(this, slot) != null);
        // The play handler gets the slot and the row, so it acts on this row alone.
        playButton.setOnClickListener(new ClickHandler2(slot, this, rowLayout, 2));
        playButtons.put(slot, playButton);
        LinearLayout.LayoutParams playBtnParams = new LinearLayout.LayoutParams((int) (dp() * 36), (int) (dp() * 36));
        playBtnParams.rightMargin = (int) (dp() * 8);
        headerRow.addView(playButton, playBtnParams);
        Button cancelButton = new Button(this);
        GradientDrawable chooseBg = new GradientDrawable();
        chooseBg.setStroke((int) (dp() * 1.5f), accent);
        chooseBg.setCornerRadius(dp() * 18);
        chooseBg.setColor(0);
        cancelButton.setBackground(chooseBg);
        cancelButton.setTextColor(accent);
        // One button both chooses and cancels: it reads Cancel when a sound is stored and Choose
        // otherwise. SlotPickListener gets the name text and both buttons so it can update them.
        cancelButton.setText(OfferSoundPlayer.getSlotUri(this, slot) != null ? "Cancel" : "Choose");
        cancelButton.setTextSize(13);
        cancelButton.setPadding((int) (dp() * 14), 0, (int) (dp() * 14), 0);
        cancelButton.setMinWidth(0);
        cancelButton.setMinHeight((int) (dp() * 36));
        cancelButton.setOnClickListener(new SlotPickListener(this, slot, offerText, playButton, cancelButton));
        cancelButtons.put(slot, cancelButton);
        headerRow.addView(cancelButton);
        rowLayout.addView(headerRow);
        TextView clipLabel = new TextView(this);
        clipLabel.setTextSize(11);
        clipLabel.setTextColor(-7829368);
        // A 52 dp indent is the 40 dp dot plus its 12 dp margin, which lines the clip text up
        // under the name.
        clipLabel.setPadding((int) (dp() * 52), (int) (dp() * 4), 0, 0);
        clipLabels.put(slot, clipLabel);
        rowLayout.addView(clipLabel);
        ClipRangeView clipBar = new ClipRangeView(this);
        clipBar.setOnChange(new VoiceRowChangeListener(this, rowLayout, slot, clipBar));
        clipBars.put(slot, clipBar);
        rowLayout.addView(clipBar, new LinearLayout.LayoutParams(-1, -2));
        // Runs after the bar and label are registered, because refreshClipRow returns early when
        // either is missing from the maps.
        refreshClipRow(slot);
        return rowLayout;
    }

    /**
     * Works out whether the preview should show, and when it should or forced is set, rebuilds
     * previewLayer. The preview shows once the last trip card has been laid out and scrolled fully
     * above the top edge, if the results panel overlaps the visible band or no panel exists. A
     * preview hold that has not yet expired also keeps it showing.
     */
    public final void updatePreview(boolean forced) {
        boolean showPreview = false;
        // the preview shows once the last trip card is scrolled past, while the results panel is (or would be) on screen
        View lastCard = lastOfferCard;
        // A zero height means the card is not laid out yet, so the scroll test is skipped.
        if (lastCard != null && lastCard.getHeight() != 0) {
            TouchSlopScrollView scroll = scroller;
            if (scroll == null) {
                // Throws if onCreate has not yet set the scroller.
                Strings.throwUninitialized("scroller");
                throw null;
            }
            // Example: the card's bottom at 1300 with scrollY 1200 keeps the preview hidden; at
            // scrollY 1300 the panel test runs.
            if (scroll.getScrollY() >= lastCard.getBottom()) {
                View panel = resultsPanel;
                if (panel == null) {
                    showPreview = true;
                } else {
                    int panelTop = panel.getTop();
                    TouchSlopScrollView scrollForTop = scroller;
                    if (scrollForTop == null) {
                        Strings.throwUninitialized("scroller");
                        throw null;
                    }
                    int viewTop = scrollForTop.getScrollY();
                    TouchSlopScrollView scrollForHeight = scroller;
                    if (scrollForHeight == null) {
                        Strings.throwUninitialized("scroller");
                        throw null;
                    }
                    int viewBottom = scrollForHeight.getHeight() + viewTop;
                    // Overlap test: with scrollY 1200 and height 800, the band is 1200 to 2000. A
                    // panel from 1500 to 2300 overlaps it, so the preview shows.
                    if (panelTop < viewBottom) {
                        int panelBottom = panel.getTop() + panel.getHeight();
                        TouchSlopScrollView scrollForBottom = scroller;
                        if (scrollForBottom == null) {
                            Strings.throwUninitialized("scroller");
                            throw null;
                        }
                        if (panelBottom > scrollForBottom.getScrollY()) showPreview = true;
                    }
                }
            }
        }
        // A hold that has not expired keeps the preview shown even after the scroll tests fail.
        showPreview = showPreview || System.currentTimeMillis() < previewUntil;
        if (forced || showPreview != previewing) {
            FrameLayout previewParent = previewLayer;
            if (previewParent == null) {
                Strings.throwUninitialized("previewLayer");
                throw null;
            }
            // The layer is emptied every time, so hiding removes the card and showing always
            // builds a new one.
            previewParent.removeAllViews();
            previewing = showPreview;
            // tell the service only on change
            if (AccessibilityHolder.previewActive != showPreview) {
                AccessibilityHolder.previewActive = showPreview;
                try {
                    CrowAccessibilityService svc = AccessibilityHolder.service;
                    if (svc != null) {
                        svc.refreshHub();
                    }
                } catch (Throwable ignored) {
                }
            }
            if (showPreview) {
                // Settings are reloaded so the card reflects the latest saved values, not the ones
                // read in onCreate.
                FeatureFlags printPn = SettingsStore.loadPnSettings(this);
                LinearLayout pCard = CardViews.buildCard(this, Strings.previewOffer(this), printPn);
                // Opacity is stored in percent; 80 becomes alpha 0.8.
                pCard.setAlpha(printPn.alpha / 100.0f);
                previewParent = previewLayer;
                if (previewParent == null) {
                    Strings.throwUninitialized("previewLayer");
                    throw null;
                }
                previewParent.addView(pCard, CardViews.makeLayoutParams(this, printPn));
                FrameLayout target = previewLayer;
                if (target == null) {
                    Strings.throwUninitialized("previewLayer");
                    throw null;
                }
                CardViews.attachSizing(target, pCard, printPn);
                // Movement under 8 dp, for example 20 px at density 2.5, does not count as a drag.
                float slop = dp() * 8;
                // These holders are shared with the drag listener so it can keep the press point
                // and the card's starting position between touch events.
                FloatHolder downXPv = new FloatHolder();
                FloatHolder downYPv = new FloatHolder();
                FloatHolder startLpXPv = new FloatHolder();
                FloatHolder startLpYPv = new FloatHolder();
                pCard.setOnTouchListener(new PreviewDragListener(this, slop, pCard, downXPv, downYPv, startLpXPv, startLpYPv, printPn));
            }
        }
    }
}
