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

    /**
     * Resets offset, count and step to 0, 0 and 10; the whole update runs under the tuner lock.
     */
    @Override
    public Object apply2(Object dialog, Object value) {
        SettingsActivity activity = this.activity;
        TextView view = this.view;
        final SettingsActivity settingsActivity = activity;
        final TextView statusView = view;
        synchronized (CrowUtil.tuner) {
            // Loaded before any change, so the edits apply on top of what loadTuner puts in place.
            CrowUtil.tuner.loadTuner(settingsActivity);
            TunerState state = CrowUtil.tunerState;
            state.offset = 0;
            state.count = 0;
            state.step = 10;
            // Runs after the fields change and before saving, so the saved and logged interval
            // reflects them.
            CrowUtil.applyTunerInterval();
            CrowUtil.saveTunerState(settingsActivity);
            CrowDatabase.logEvent(8, settingsActivity, "tuner_reset", "back to " + state.currentDelay() + " ms (live=" + CrowUtil.liveMode + ")");
        }
        SettingsActivity.updateTunerText(settingsActivity, statusView);
        Toast.makeText(settingsActivity, "Tuning reset to 300 ms", Toast.LENGTH_SHORT).show();
        return CrowUtil.UNIT;
    }

    @Override
    public Object apply3(Object value) {
        SettingsActivity activity = this.activity;
        TextView view = this.view;
        // Unboxing cast: a null or non-Boolean value throws here.
        boolean checked = (boolean) value;
        final SettingsActivity settingsActivity = activity;
        final TextView statusView = view;
        synchronized (CrowUtil.tuner) {
            CrowUtil.tuner.loadTuner(settingsActivity);
            // Set before applyTunerInterval so the logged readIntervalMs already follows the new
            // mode.
            CrowUtil.liveMode = checked;
            CrowUtil.applyTunerInterval();
            CrowUtil.saveTunerState(settingsActivity);
            CrowDatabase.logEvent(8, settingsActivity, "tuner_live", "live=" + checked + ", reader now uses " + CrowUtil.readIntervalMs + " ms");
        }
        SettingsActivity.updateTunerText(settingsActivity, statusView);
        return CrowUtil.UNIT;
    }
}
