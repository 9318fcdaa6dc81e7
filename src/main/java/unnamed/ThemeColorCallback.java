/*
 * A callback that takes two Double values and stores threshold settings for a LocationInfo entry.
 * The constructor argument order sets kind. (theme, activity) sets kind 0, which writes one
 * threshold through FareThresholds. (activity, theme) sets kind 1, which saves a red and a green
 * value together in preferences.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.melnovio.crow.SettingsActivity;

public final class ThemeColorCallback implements BinaryFunction {
    public final int kind;
    public final SettingsActivity activity;
    public final LocationInfo theme;

    public ThemeColorCallback(LocationInfo theme, SettingsActivity activity) {
        this.kind = 0;
        this.theme = theme;
        this.activity = activity;
    }

    public ThemeColorCallback(SettingsActivity activity, LocationInfo theme) {
        this.kind = 1;
        this.activity = activity;
        this.theme = theme;
    }

    @Override
    public final Object apply2(Object a, Object b) {
        int kind = this.kind;
        LocationInfo theme = this.theme;
        Context ctx = this.activity;
        switch (kind) {
            case 0: {
                Double dv = (Double) a;
                // For kind 0, a must be a non-null Double, since getClass throws otherwise. b is
                // the value written: to the red threshold for a primary entry and to the green one
                // otherwise.
                dv.getClass();
                double doubleValue = ((Double) b).doubleValue();
                if (theme.primary) {
                    FareThresholds.setRedThreshold(ctx, theme, doubleValue);
                } else {
                    FareThresholds.setGreenThreshold(ctx, theme, doubleValue);
                }
                return AccessibilityUtils.UNIT;
            }
            // Any kind other than 0 lands here. Both values are narrowed to float and stored under
            // keys built from theme.title, such as "th_<title>_red". apply() writes in the
            // background. The original Doubles then go to DelayedTaskScheduler under the same
            // keys.
            default: {
                Double red = (Double) a;
                double redValue = red.doubleValue();
                Double green = (Double) b;
                double greenValue = green.doubleValue();
                SharedPreferences.Editor editor = ctx.getSharedPreferences("crow_settings", 0).edit();
                String key = theme.title;
                editor.putFloat("th_" + key + "_red", (float) redValue)
                        .putFloat("th_" + key + "_green", (float) greenValue)
                        .apply();
                DelayedTaskScheduler.scheduleDelayed(ctx, "th_" + key + "_red", red);
                DelayedTaskScheduler.scheduleDelayed(ctx, "th_" + key + "_green", green);
                return AccessibilityUtils.UNIT;
            }
        }
    }
}
