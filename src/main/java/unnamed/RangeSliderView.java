/*
 * Draws a horizontal slider with either two thumbs (low and high) or, in inverted mode, one high
 * thumb. Its range is either continuous, quantised by step, or a fixed array of allowed values
 * treated as ascending. onDraw maps values to x positions with valueToX and paints track segments,
 * thumbs and the labeler's text pills. onTouchEvent picks a thumb on press, starts a drag only
 * after a mostly horizontal move past the slop, turns the finger position back into a snapped
 * value, keeps the thumbs at least one step apart, redraws, and reports (low, high) to the
 * listener.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.melnovio.crow.R;
import com.melnovio.crow.SettingsActivity;

import java.util.NoSuchElementException;

public final class RangeSliderView extends View {
    public final int accentColor;
    public final boolean accented;
    public final Pair captions;
    public final float density;
    /**
     * 0 while no thumb is held, 1 while the low thumb is held, 2 while the high thumb is held;
     * inverted mode only ever uses 2.
     */
    public int dragMode;
    /**
     * Gap between the held thumb's centre and the finger, added on every move so the thumb keeps
     * its grab point instead of jumping under the finger.
     */
    public float dragOffset;
    public boolean dragging;
    public final boolean inverted;
    public final Transform labeler;
    public final BinaryFunction listener;
    public final boolean lowActive;
    public final double minValue;
    public final double maxValue;
    public final Paint paint;
    public final int highlightColor;
    public final double step;
    public double low;
    public double high;
    /**
     * When non-null, low and high may only take elements of this array, and bounds and positions
     * come from it instead of minValue, maxValue and step.
     */
    public final double[] values;
    public final int trackColor;
    public float touchDownX;
    public float touchDownY;

    public RangeSliderView(final SettingsActivity settingsActivity, double minValue, double maxValue, double step, double[] values, boolean z, boolean z2, Transform resultFunction, double d, double d2, BinaryFunction activityResultListener, boolean z3, Pair nameValuePair) {
        super(settingsActivity);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.step = step;
        this.values = values;
        this.lowActive = z;
        this.inverted = z2;
        this.labeler = resultFunction;
        this.low = d;
        this.high = d2;
        this.listener = activityResultListener;
        this.accented = z3;
        this.captions = nameValuePair;
        this.density = getResources().getDisplayMetrics().density;
        Paint paint = new Paint(1);
        Typeface typeface = CrowUtilsKt.regularTypeface;
        if (typeface == null) {
            // The typeface is cached in a static field, so the font resource is loaded only on the
            // first construction.
            typeface = settingsActivity.getResources().getFont(R.font.roboto_regular);
            CrowUtilsKt.regularTypeface = typeface;
        }
        paint.setTypeface(typeface);
        this.paint = paint;
        this.accentColor = -1754827;
        this.trackColor = -16121;
        this.highlightColor = -14503348;
        // Starting values are snapped so that index lookups and drawing begin from allowed values.
        this.low = snapValue(this.low);
        this.high = snapValue(this.high);
    }

    private final float getTouchSlop() {
        return this.density * 8.0f;
    }

    public final void drawLabel(Canvas canvas, float f, float f2, String str, int i, boolean z) {
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setTextSize(this.density * 15.0f);
        this.paint.setFakeBoldText(true);
        // The pill is the text width plus 11 dp padding on each side and 28 dp tall, and its left
        // edge is clamped to stay 2 dp inside the view. E.g. at density 2 a 60 px text gives a 104
        // px pill, which centred at x = 30 moves its left edge from −22 to 4. When z is true the
        // pill ends at f2 (drawn above it); otherwise its top is at f2.
        float measureText = this.paint.measureText(str) + (this.density * 22.0f);
        float f3 = this.density * 28.0f;
        float f4 = 2;
        float f5 = this.density * f4;
        float clamp = MathUtil.clamp(f - (measureText / 2.0f), f5, (getWidth() - measureText) - f5);
        float f6 = z ? f2 - f3 : f2;
        this.paint.setColor(i);
        float f7 = f6 + f3;
        canvas.drawRoundRect(new RectF(clamp, f6, clamp + measureText, f7), this.density * 8.0f, this.density * 8.0f, this.paint);
        this.paint.setColor(-1);
        // The baseline sits 5.5 dp below the pill's vertical middle so the text looks centred.
        canvas.drawText(str, clamp + (this.density * 11.0f), f6 + (f3 / 2.0f) + (this.density * 5.5f), this.paint);
        this.paint.setFakeBoldText(false);
    }

    public final void drawThumb(Canvas canvas, float f, float f2) {
        // A white disc of radius 11 dp with a 2 dp outline stroked over its edge.
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(-1);
        canvas.drawCircle(f, f2, this.density * 11.0f, this.paint);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(this.density * 2.0f);
        this.paint.setColor(-11184811);
        canvas.drawCircle(f, f2, this.density * 11.0f, this.paint);
    }

    /**
     * The last array element or maxValue; an empty array throws instead of returning a bound.
     */
    public final double getMaxValue() {
        double[] dArr = this.values;
        if (dArr != null) {
            if (dArr.length == 0) {
                throw new NoSuchElementException("Array is empty.");
            }
            return dArr[dArr.length - 1];
        }
        return this.maxValue;
    }

    /**
     * The first array element or minValue, with the same empty-array rule.
     */
    public final double getMinValue() {
        double[] dArr = this.values;
        if (dArr != null) {
            if (dArr.length == 0) {
                throw new NoSuchElementException("Array is empty.");
            }
            return dArr[0];
        }
        return this.minValue;
    }

    /**
     * Linear scan for the closest element; the strict comparison keeps the earlier index on ties,
     * so values {1, 2, 4} with d = 3 give index 1. Without an array it returns 0.
     */
    public final int nearestIndex(double d) {
        double[] dArr = this.values;
        if (dArr == null) {
            return 0;
        }
        double d2 = dArr[0];
        int length = dArr.length;
        int i = 0;
        for (int i2 = 0; i2 < length; i2++) {
            if (Math.abs(dArr[i2] - d) < Math.abs(d2 - d)) {
                d2 = dArr[i2];
                i = i2;
            }
        }
        return i;
    }

    /**
     * Continuous case: rounds to a whole number of steps from minValue, then clamps; e.g. min 0,
     * step 0.5, d = 1.3 gives round(2.6) = 3 steps, so 1.5.
     */
    public final double snapValue(double d) {
        double[] dArr = this.values;
        if (dArr != null) {
            return dArr[nearestIndex(d)];
        }
        return MathUtil.clampDouble(this.minValue + (CrowUtilsKt.roundToInt((d - this.minValue) / this.step) * this.step), this.minValue, this.maxValue);
    }

    public final double getHigh() {
        return this.high;
    }

    public final double getLow() {
        return this.low;
    }

    /**
     * The track is inset 28 dp from both sides, leaving room for the thumbs and label pills at the
     * ends.
     */
    public final float getTrackEnd() {
        return getWidth() - (this.density * 28.0f);
    }

    public final float getTrackStart() {
        return this.density * 28.0f;
    }

    /**
     * With an array the position depends only on the index, so elements are evenly spaced on
     * screen whatever their values. E.g. at density 2 and width 500 the track spans 56–444 px, and
     * index 2 of 5 lands at 56 + 0.5 × 388 = 250.
     */
    public final float valueToX(double d) {
        double nearestIndex;
        double[] dArr = this.values;
        if (dArr != null) {
            nearestIndex = (double) nearestIndex(d) / (dArr.length - 1);
        } else {
            nearestIndex = (d - this.minValue) / (this.maxValue - this.minValue);
        }
        return (float) (getTrackStart() + (nearestIndex * (getTrackEnd() - getTrackStart())));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float height = getHeight() / 2.0f;
        float f = this.density * 6.0f;
        float valueToX = valueToX(this.low);
        float valueToX2 = valueToX(this.high);
        this.paint.setStyle(Paint.Style.FILL);
        if (this.inverted) {
            // Single-thumb mode: only the high value is shown and dragged.
            int i = this.accented ? this.accentColor : this.highlightColor;
            int i2 = this.accented ? this.highlightColor : this.accentColor;
            this.paint.setColor(i2);
            canvas.drawRoundRect(new RectF(getTrackStart(), height - (f / 2.0f), valueToX2, (f / 2.0f) + height), f / 2.0f, f / 2.0f, this.paint);
            this.paint.setColor(i);
            canvas.drawRoundRect(new RectF(valueToX2, height - (f / 2.0f), getTrackEnd(), (f / 2.0f) + height), f / 2.0f, f / 2.0f, this.paint);
            drawThumb(canvas, valueToX2, height);
            drawLabel(canvas, valueToX2, height - (this.density * 22.0f), (String) this.labeler.apply3(Double.valueOf(this.high)), this.highlightColor, true);
            // Captions sit 30 dp below the track centre: the first starts 12 dp before the track
            // start, and the second ends 12 dp past the track end.
            Pair nameValuePair = this.captions;
            if (nameValuePair != null) {
                String str = (String) nameValuePair.first;
                String str2 = (String) nameValuePair.second;
                this.paint.setColor(-10066330);
                this.paint.setTextSize(this.density * 13.0f);
                this.paint.setFakeBoldText(false);
                float trackStart = getTrackStart() - (this.density * 12.0f);
                float f3 = height + (this.density * 30.0f);
                Paint paint = this.paint;
                canvas.drawText(str, trackStart, f3, paint);
                float measureText = getTrackEnd() + (this.density * 12.0f) - paint.measureText(str2);
                Paint paint2 = this.paint;
                canvas.drawText(str2, measureText, f3, paint2);
                return;
            }
            return;
        }
        this.paint.setColor(this.accentColor);
        canvas.drawRoundRect(new RectF(getTrackStart(), height - (f / 2.0f), valueToX, (f / 2.0f) + height), f / 2.0f, f / 2.0f, this.paint);
        this.paint.setColor(this.lowActive ? this.highlightColor : this.trackColor);
        // The middle segment is a plain rectangle between the thumbs, while the outer segments
        // have rounded outer ends.
        canvas.drawRect(valueToX, height - (f / 2.0f), valueToX2, (f / 2.0f) + height, this.paint);
        this.paint.setColor(this.lowActive ? this.accentColor : this.highlightColor);
        canvas.drawRoundRect(new RectF(valueToX2, height - (f / 2.0f), getTrackEnd(), (f / 2.0f) + height), f / 2.0f, f / 2.0f, this.paint);
        drawThumb(canvas, valueToX, height);
        drawThumb(canvas, valueToX2, height);
        drawLabel(canvas, valueToX2, height - (this.density * 22.0f), (String) this.labeler.apply3(Double.valueOf(this.high)), this.highlightColor, true);
        drawLabel(canvas, valueToX, height + (this.density * 22.0f), (String) this.labeler.apply3(Double.valueOf(this.low)), this.lowActive ? this.highlightColor : this.accentColor, false);
    }

    @Override
    public final void onMeasure(int i, int i2) {
        // Takes whatever width the parent offers, ignoring the measure mode, and a fixed height of
        // 108 dp.
        setMeasuredDimension(View.MeasureSpec.getSize(i), (int) (108.0f * this.density));
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case 0:
                // A press more than 50 dp from the vertical centre, or more than a thumb radius
                // past either end of the track, is declined, and this view then gets no more
                // events from that gesture.
                if (Math.abs(event.getY() - (getHeight() / 2.0f)) > 50.0f * this.density || event.getX() < getTrackStart() - (this.density * 11.0f) || event.getX() > getTrackEnd() + (this.density * 11.0f)) {
                    return false;
                }
                // Two-thumb mode picks the low thumb for presses on the left half of the view and
                // the high thumb otherwise, wherever the thumbs actually are.
                this.dragMode = this.inverted ? 2 : event.getX() < ((float) getWidth()) / 2.0f ? 1 : 2;
                this.dragging = false;
                this.touchDownX = event.getX();
                this.touchDownY = event.getY();
                this.dragOffset = valueToX(this.dragMode == 1 ? this.low : this.high) - event.getX();
                return true;
            case 1:
            case 3:
                // Release or cancel drops the held thumb and lets the parent intercept touches
                // again.
                this.dragMode = 0;
                this.dragging = false;
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                return true;
            case 2:
                if (this.dragMode == 0) {
                    return true;
                }
                if (!this.dragging) {
                    // Start dragging only after a mostly horizontal move beyond the touch slop.
                    float abs = Math.abs(event.getX() - this.touchDownX);
                    float abs2 = Math.abs(event.getY() - this.touchDownY);
                    if (abs < getTouchSlop() && abs2 < getTouchSlop()) {
                        return true;
                    }
                    // A move at least as vertical as it is horizontal returns false without
                    // starting a drag.
                    if (abs2 >= abs) {
                        return false;
                    }
                    this.dragging = true;
                    // The offset is taken again when the drag starts, and the parent is barred
                    // from intercepting so the rest of the gesture stays here.
                    this.dragOffset = valueToX(this.dragMode == 1 ? this.low : this.high) - event.getX();
                    ViewParent parent2 = getParent();
                    if (parent2 != null) {
                        parent2.requestDisallowInterceptTouchEvent(true);
                    }
                }
                float clamp = MathUtil.clamp(((event.getX() + this.dragOffset) - getTrackStart()) / (getTrackEnd() - getTrackStart()), 0.0f, 1.0f);
                double[] dArr = this.values;
                double d = this.step;
                double clampDouble;
                if (dArr != null) {
                    // With an array, the 0–1 track fraction is scaled to the index range and
                    // rounded; a NaN position is passed to Failures.fail and the event is
                    // declined.
                    float position = clamp * (dArr.length - 1);
                    if (Float.isNaN(position)) {
                        Failures.fail("Cannot round NaN value.");
                        return false;
                    }
                    clampDouble = dArr[Math.round(position)];
                } else {
                    // Mirrors snapValue, starting from the fraction: range 0–10, step 0.5 and
                    // fraction 0.33 give round(6.6) = 7 steps, so 3.5.
                    clampDouble = MathUtil.clampDouble(this.minValue + (CrowUtilsKt.roundToInt(((this.maxValue - this.minValue) * clamp) / d) * d), this.minValue, this.maxValue);
                }
                if (this.inverted) {
                    this.high = MathUtil.clampDouble(clampDouble, getMinValue(), getMaxValue());
                    invalidate();
                    this.listener.apply2(this.low, this.high);
                    return true;
                }
                // Keep the two thumbs at least one step apart.
                int i = this.dragMode;
                // The held thumb cannot pass the neighbour of the other thumb: with values {10,
                // 20, 30, 40} and high at 30, dragging low to 35 gives min(35, 20) = 20. Without
                // an array, the limit is one step.
                if (i == 1) {
                    this.low = Math.min(clampDouble, dArr != null ? dArr[Math.max(0, nearestIndex(this.high) - 1)] : this.high - d);
                } else if (i == 2) {
                    this.high = Math.max(clampDouble, dArr != null ? dArr[Math.min(dArr.length - 1, nearestIndex(this.low) + 1)] : this.low + d);
                }
                // Both values are then clamped so that low stays below the top allowed value and
                // high stays above the bottom one, keeping the one-step gap at the ends too.
                this.low = MathUtil.clampDouble(this.low, getMinValue(), dArr != null ? dArr[Math.max(0, nearestIndex(getMaxValue()) - 1)] : getMaxValue() - d);
                this.high = MathUtil.clampDouble(this.high, dArr != null ? dArr[Math.min(dArr.length - 1, nearestIndex(getMinValue()) + 1)] : getMinValue() + d, getMaxValue());
                invalidate();
                // The listener is called on every processed move, even if neither value changed.
                this.listener.apply2(this.low, this.high);
                return true;
            default:
                return true;
        }
    }

    /**
     * Stores the value as given, without snapping or invalidating, so it appears only at the next
     * redraw.
     */
    public final void setHigh(double d) {
        this.high = d;
    }

    /**
     * Same as setHigh: the value is neither snapped nor redrawn here.
     */
    public final void setLow(double d) {
        this.low = d;
    }
}
