/*
 * Animator listener that recolors a GradientDrawable's stroke on each frame while keeping its
 * width fixed.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;

public final class StrokeAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final GradientDrawable stroke;
    public final int strokeWidth;

    public StrokeAnimationListener(GradientDrawable stroke, int strokeWidth) {
        this.stroke = stroke;
        this.strokeWidth = strokeWidth;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator v) {
        v.getClass();
        Object value = v.getAnimatedValue();
        // The animator must yield Integer values. A null value throws NullPointerException, and
        // any other type throws ClassCastException.
        value.getClass();
        this.stroke.setStroke(this.strokeWidth, ((Integer) value).intValue());
    }
}
