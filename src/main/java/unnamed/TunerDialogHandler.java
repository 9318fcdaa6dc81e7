/*
 * Two settings callbacks that change the shared tuner state while holding the lock on
 * AccessibilityUtils.tuner. apply2 resets the ladder to level 0, clean 0 and need 10, and apply3
 * sets live mode from a boolean. Each one reloads the tuner, reapplies the interval, saves and
 * logs inside the lock, then refreshes the status TextView outside it and returns
 * AccessibilityUtils.UNIT.
 */
package unnamed;

import android.widget.TextView;
import android.widget.Toast;

import com.melnovio.crow.SettingsActivity;

/**
 * Tuner dialog callbacks: resetting the tuning and switching live mode.
 */
public final class TunerDialogHandler implements Transform, BinaryFunction {
    public final SettingsActivity activity;
    public final TextView view;

    public TunerDialogHandler(SettingsActivity activity, TextView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public Object apply2(Object dialog, Object value) {
        SettingsActivity activity = this.activity;
        TextView view = this.view;
        final SettingsActivity settingsActivity = activity;
        final TextView statusView = view;
        synchronized (AccessibilityUtils.tuner) {
            AccessibilityUtils.tuner.loadTuner(settingsActivity);
            TunerLadder state = AccessibilityUtils.tunerState;
            state.level = 0;
            state.clean = 0;
            state.need = 10;
            // The order matters: the fields are set, then the interval is reapplied, then the
            // state is saved and logged, all under one lock.
            AccessibilityUtils.applyTunerInterval();
            AccessibilityUtils.saveTunerState(settingsActivity);
            CrowDatabase.logEvent(8, settingsActivity, "tuner_reset", "back to " + state.currentIntervalMs() + " ms (live=" + AccessibilityUtils.liveMode + ")");
        }
        // Runs after the lock is released, so the text refresh does not hold the tuner lock.
        SettingsActivity.updateTunerText(settingsActivity, statusView);
        Toast.makeText(settingsActivity, "Tuning reset to 300 ms", Toast.LENGTH_SHORT).show();
        return AccessibilityUtils.UNIT;
    }

    @Override
    public Object apply3(Object value) {
        SettingsActivity activity = this.activity;
        TextView view = this.view;
        // Unboxing throws a NullPointerException for null and a ClassCastException for a value
        // that is not a Boolean.
        boolean checked = (boolean) value;
        final SettingsActivity settingsActivity = activity;
        final TextView statusView = view;
        synchronized (AccessibilityUtils.tuner) {
            AccessibilityUtils.tuner.loadTuner(settingsActivity);
            AccessibilityUtils.liveMode = checked;
            AccessibilityUtils.applyTunerInterval();
            AccessibilityUtils.saveTunerState(settingsActivity);
            CrowDatabase.logEvent(8, settingsActivity, "tuner_live", "live=" + checked + ", reader now uses " + AccessibilityUtils.lookMs + " ms");
        }
        SettingsActivity.updateTunerText(settingsActivity, statusView);
        return AccessibilityUtils.UNIT;
    }
}
