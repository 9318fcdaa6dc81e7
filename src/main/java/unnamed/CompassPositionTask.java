/*
 * Places a compass layout inside an anchor view each time get() runs, moving it by the margin plus
 * the leftover space scaled by the settings' biases. Nothing moves until both views have a nonzero
 * width, and the shared unit value is returned.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

public final class CompassPositionTask implements Supplier {
    public final View anchor;
    public final float margin;
    public final LinearLayout compass;
    public final FeatureFlags settings;

    public CompassPositionTask(View view, float f, LinearLayout linearLayout, FeatureFlags pnSettings) {
        this.anchor = view;
        this.margin = f;
        this.compass = linearLayout;
        this.settings = pnSettings;
    }

    @Override
    public final Object get() {
        View view = this.anchor;
        float width = (view.getWidth() - (this.margin * 2.0f)) - this.compass.getWidth();
        float height = (view.getHeight() - (this.margin * 2.0f)) - this.compass.getHeight();
        if (view.getWidth() > 0 && this.compass.getWidth() > 0) {
            LinearLayout linearLayout = this.compass;
            FeatureFlags pnSettings = this.settings;
            float f = 0.0f;
            // Negative leftover space is floored at 0, and mode 1 pins X at 0 with no margin; e.g.
            // anchor 1000, margin 16, compass 200 and bias 0.5 give 16 + 768 × 0.5 = 400.
            linearLayout.setTranslationX(pnSettings.mode == 1 ? 0.0f : this.margin + (Math.max(0.0f, width) * pnSettings.horizontalBias));
            linearLayout.setTranslationY(this.margin + (Math.max(f, height) * pnSettings.verticalBias));
        }
        return AccessibilityUtils.UNIT;
    }
}
