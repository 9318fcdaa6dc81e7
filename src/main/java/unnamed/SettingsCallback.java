package unnamed;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnovio.crow.SettingsActivity;

import java.util.List;

/**
 * A voice language picked (index 0 = the phone's default): it is stored with its engine
 * (tts_locale, tts_engine), the status line follows, and a sample is spoken in it with no fallback,
 * so a voice that can't speak shows its error and "Download voices".
 */
public final class SettingsCallback implements Transform {
    public final List engines;
    public final SettingsActivity activity;
    public final MutableCount selected;
    public final TextView status;
    public final TextView errorLabel;
    public final LinearLayout downloadRow;

    public SettingsCallback(List engines, SettingsActivity activity, MutableCount selected, TextView status, TextView errorLabel, LinearLayout downloadRow) {
        this.engines = engines;
        this.activity = activity;
        this.selected = selected;
        this.status = status;
        this.errorLabel = errorLabel;
        this.downloadRow = downloadRow;
    }

    @Override
    public final Object apply3(Object index) {
        int which = ((Integer) index).intValue();
        EngineChoice choice = (EngineChoice) ListUtils.getOrNull(which - 1, engines);
        // An empty tag is the phone's default voice; an unset one would mean en-GB
        String tag = choice == null ? "" : choice.tag;
        activity.getSharedPreferences("crow_settings", 0).edit().putString("tts_locale", tag)
                .putString("tts_engine", choice == null || choice.engine == null ? "" : choice.engine).apply();
        DelayedTaskScheduler.scheduleDelayed(activity, "tts_locale", tag);
        SettingsActivity.updateVoiceStatus(selected, engines, status, errorLabel, downloadRow, which);
        activity.executor.execute(new DelayedAction(activity, 4));
        return null;
    }
}
