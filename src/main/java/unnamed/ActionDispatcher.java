package unnamed;

import android.app.Activity;

/**
 * A small action picked by kind: 0 makes the screen's ActivityFinisher (held lazily), 8 is the
 * header's back button and closes the screen; 5 labels a trip-measure slider value. As a dialog
 * button, 4 is the account-move confirmation's Back: the warning may come again at the next recovery check.
 */
public final class ActionDispatcher implements Supplier, Transform, BinaryFunction {
    public final int kind;
    public final Object target;

    public ActionDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                return new ActivityFinisher((Activity) target);
            default:
                ((Activity) target).finish();
                return null;
        }
    }

    /**
     * Kind 5: a threshold of the measure in target with its decimals and unit, "£0.70/mi", "15 min";
     * the open right end of a measure reads "+" ("£300+", "120+ min").
     */
    @Override
    public final Object apply3(Object value) {
        LocationInfo measure = (LocationInfo) target;
        double v = ((Number) value).doubleValue();
        String number = FormatUtil.format2("%." + MathUtil.clamp(measure.count, 0, 6) + "f", v);
        if (v >= measure.sliderMax && (FareThresholds.cappedKeys.contains(measure.title) || measure.title.equals("hour"))) {
            number = number + "+";
        }
        String unit = measure.unit;
        if (unit.startsWith("\u00a3")) {
            return "\u00a3" + number + unit.substring(1);
        }
        return unit.isEmpty() ? number : number + " " + unit;
    }

    @Override
    public final Object apply2(Object dialog, Object which) {
        AccessibilityUtils.dialogShowing = false;
        return AccessibilityUtils.UNIT;
    }
}
