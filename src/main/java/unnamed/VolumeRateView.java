/*
 * Draws a horizontal track with two draggable dots, volume above the centre line and rate below,
 * and reports changes through an optional TriFunction. Volume 10..250 is mapped piecewise so that
 * 100 sits at the track's midpoint, where a dashed divider is drawn; rate 5..30 is mapped linearly
 * across the full width. A touch-down picks the slider by which half of the view was hit, a
 * horizontal move past the touch slop starts a drag, and up or cancel ends it. onChange gets true
 * while a gesture is live and false when it ends.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.melnovio.crow.R;
import com.melnovio.crow.SettingsActivity;

public final class VolumeRateView extends View {
    public final Paint trackPaint;
    public final Paint fillPaint;
    public final Paint gridPaint;
    public final Paint dividerPaint;
    public final Paint volumeDotPaint;
    public final Paint rateDotPaint;
    public final Paint textPaint;
    /**
     * Starts at 100; drags write values from 10 to 250.
     */
    public int volume;
    /**
     * Starts at 10; drags write values from 5 to 30, drawn at (rate - 5) / 25 of the track.
     */
    public int rate;
    public TriFunction onChange;
    /**
     * Becomes true once a move passes the slop horizontally; before that, moves change nothing.
     */
    public boolean dragging;
    /**
     * Gap between the dot centre and the finger at grab time, so the dot does not jump under the
     * finger.
     */
    public float dragOffset;
    /**
     * -1 outside a gesture, 0 while volume is active, 1 while rate is active.
     */
    public int activeSlider;
    /**
     * Touch-down point, kept to measure the slop on later moves.
     */
    public float downX;
    public float downY;

    public VolumeRateView(SettingsActivity activity) {
        super(activity);
        this.volume = 100;
        this.rate = 10;
        Paint trackPaint = new Paint();
        trackPaint.setColor(0xFFBDBDBD);
        trackPaint.setAntiAlias(true);
        this.trackPaint = trackPaint;
        Paint fillPaint = new Paint();
        fillPaint.setColor(0xFFBDBDBD);
        fillPaint.setAntiAlias(true);
        this.fillPaint = fillPaint;
        Paint gridPaint = new Paint();
        gridPaint.setColor(0xFF4CAF50);
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(1.5f);
        gridPaint.setAlpha(160);
        this.gridPaint = gridPaint;
        Paint dividerPaint = new Paint();
        dividerPaint.setColor(0xFF9E9E9E);
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(1.5f);
        dividerPaint.setPathEffect(new DashPathEffect(new float[] {4.0f, 4.0f}, 0.0f));
        this.dividerPaint = dividerPaint;
        Paint volumeDotPaint = new Paint();
        volumeDotPaint.setColor(0xFF2196F3);
        volumeDotPaint.setAntiAlias(true);
        this.volumeDotPaint = volumeDotPaint;
        Paint rateDotPaint = new Paint();
        rateDotPaint.setColor(0xFFFF9800);
        rateDotPaint.setAntiAlias(true);
        this.rateDotPaint = rateDotPaint;
        Paint textPaint = new Paint();
        textPaint.setColor(-1);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The bold typeface is cached in a shared static, so later instances skip loading the font
        // resource.
        Typeface vrRobotoBold = CrowUtilsKt.robotoBold;
        if (vrRobotoBold == null) {
            vrRobotoBold = activity.getResources().getFont(R.font.roboto_bold);
            vrRobotoBold.getClass();
            CrowUtilsKt.robotoBold = vrRobotoBold;
        }
        textPaint.setTypeface(vrRobotoBold);
        this.textPaint = textPaint;
        this.activeSlider = -1;
        setClickable(true);
    }

    public TriFunction getOnChange() { return onChange; }
    public void setOnChange(TriFunction listener) { this.onChange = listener; }
    public int getRate() { return rate; }
    public int getVolume() { return volume; }

    // Volume 10..100 fills the left half of the track, 100..250 the right half.
    public float getVolumeFraction() {
        int v = volume;
        if (v <= 100) {
            // For example, 55 gives (55 - 10) / 90 * 0.5 = 0.25, and 175 gives 0.5 + 75 / 150 *
            // 0.5 = 0.75.
            return (float)(v - 10) / 90.0f * 0.5f;
        }
        return 0.5f + (float)(v - 100) / 150.0f * 0.5f;
    }

    public float fractionToX(float f) {
        float vrDensity = getResources().getDisplayMetrics().density;
        // Maps 0..1 onto the span between two 12 dp insets; at density 2 and width 400 px, 0.5
        // gives 24 + 0.5 * 352 = 200.
        return 12.0f * vrDensity + f * (float)(getWidth() - 2.0f * (12.0f * vrDensity));
    }

    public float getTrackOffset() { return 18.0f * getResources().getDisplayMetrics().density; }
    public float getEdgeInset() { return 12.0f * getResources().getDisplayMetrics().density; }

    @Override
    public final void onDraw(Canvas canvas) {
        float cY = getHeight() / 2.0f;
        float barDensity = getResources().getDisplayMetrics().density;
        // The bar is 4 dp tall and centred vertically.
        float barTop = cY - 2.0f * barDensity;
        float barBot = cY + 2.0f * barDensity;
        float midX = fractionToX(0.5f);
        float lefts = getEdgeInset();
        float rights = (float)getWidth() - getEdgeInset();
        canvas.drawRoundRect(lefts, barTop, midX, barBot, 2.0f * barDensity, 2.0f * barDensity, trackPaint);
        canvas.drawRoundRect(midX, barTop, rights, barBot, 2.0f * barDensity, 2.0f * barDensity, fillPaint);
        // Hatch the part of the track above the 100% mark.
        float density = getResources().getDisplayMetrics().density;
        for (float x = midX; x < rights; x += 5.0f * density) {
            // Each hatch stroke rises by the bar height over the same width, giving 45-degree
            // lines every 5 dp.
            canvas.drawLine(x, barBot, x + (barBot - barTop), barTop, gridPaint);
        }
        canvas.drawLine(midX, cY - getTrackOffset(), midX, cY + getTrackOffset(), dividerPaint);
        float circleRadius = 12.0f * getResources().getDisplayMetrics().density;
        Paint tp = textPaint;
        tp.setTextSize(14.0f * getResources().getDisplayMetrics().density);
        // Ascent is negative and descent positive, so this offset centres the glyphs on the dot's
        // centre.
        float baselineOffset = -(tp.ascent() + tp.descent()) / 2.0f;
        float volCircleX = fractionToX(getVolumeFraction());
        float volCircleY = cY - getTrackOffset();
        canvas.drawCircle(volCircleX, volCircleY, circleRadius, volumeDotPaint);
        canvas.drawText("V", volCircleX, volCircleY + baselineOffset, tp);
        // Rate 10 gives (10 - 5) / 25 = 0.2 of the track.
        float rateX = fractionToX((float)(rate - 5) / 25.0f);
        float rateY = cY + getTrackOffset();
        canvas.drawCircle(rateX, rateY, circleRadius, rateDotPaint);
        canvas.drawText("S", rateX, rateY + baselineOffset, tp);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        float rowDensity = getResources().getDisplayMetrics().density;
        // Two dot rows offset 18 dp from centre with a 12 dp radius, plus 4 dp: 2 * (18 + 12) + 4
        // = 64 dp; the width is taken from the spec unchanged.
        int height = (int)(2.0f * (getTrackOffset() + 12.0f * rowDensity) + 4.0f * rowDensity);
        setMeasuredDimension(width, height);
    }

    private float getTouchSlop() { return 8.0f * getResources().getDisplayMetrics().density; }

    @Override
    public boolean performClick() {
        // Always reports the click as handled.
        super.performClick();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_MOVE) {
                if (!dragging) {
                    float dx = Math.abs(event.getX() - downX);
                    float dy = Math.abs(event.getY() - downY);
                    float slop = getTouchSlop();
                    if (dx >= slop || dy >= slop) {
                        // A mostly vertical move is declined so the parent can scroll; a tie
                        // between dy and dx also counts as vertical.
                        if (dy >= dx) return false;
                        dragging = true;
                        float f = activeSlider == 0 ? getVolumeFraction() : (float)(rate - 5) / 25.0f;
                        dragOffset = fractionToX(f) - event.getX();
                        ViewParent p = getParent();
                        // Keeps the parent from intercepting the rest of this gesture once a
                        // horizontal drag is claimed.
                        if (p != null) p.requestDisallowInterceptTouchEvent(true);
                    } else {
                        // Below the slop, the event is consumed but no value changes.
                        return true;
                    }
                }
                // Adding dragOffset lets the dot's position, not the finger's, drive the value.
                float x = event.getX() + dragOffset - getEdgeInset();
                float w = (float)getWidth() - 2.0f * getEdgeInset();
                float frac = MathUtil.clamp(x / w, 0.0f, 1.0f);
                if (activeSlider == 0) {
                    // Inverse of getVolumeFraction: frac 0.25 gives round(0.5 * 90) + 10 = 55, and
                    // frac 0.75 gives round(0.5 * 150) + 100 = 175.
                    volume = frac <= 0.5f ? Math.round(frac / 0.5f * 90.0f) + 10 : Math.round((frac - 0.5f) / 0.5f * 150.0f) + 100;
                } else if (activeSlider == 1) {
                    // For example, frac 0.2 gives round(5) + 5 = 10.
                    rate = Math.round(frac * 25.0f) + 5;
                }
                invalidate();
                if (onChange != null) onChange.apply4(volume, rate, true);
                return true;
            }
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) return false;
            // Up and cancel both end the gesture, both call performClick, and both send the final
            // callback with false.
            activeSlider = -1;
            dragging = false;
            super.performClick();
            if (onChange != null) onChange.apply4(volume, rate, false);
            return true;
        } else {
            float hitDy = Math.abs(event.getY() - getHeight() / 2.0f);
            // A touch-down farther than 30 dp (offset plus radius) from the centre line is
            // refused, so the view gets no later events of that gesture.
            if (hitDy > getTrackOffset() + 12.0f * getResources().getDisplayMetrics().density) return false;
            float hitR = 12.0f * getResources().getDisplayMetrics().density;
            // The horizontal hit area reaches one dot radius past each inset.
            if (event.getX() < getEdgeInset() - hitR || event.getX() > (float)getWidth() - getEdgeInset() + hitR) return false;
            // A touch above the centre selects volume and one at or below selects rate, whichever
            // dot is nearer in x.
            activeSlider = event.getY() < getHeight() / 2.0f ? 0 : 1;
            dragging = false;
            downX = event.getX();
            downY = event.getY();
            float f2 = activeSlider == 0 ? getVolumeFraction() : (float)(rate - 5) / 25.0f;
            dragOffset = fractionToX(f2) - event.getX();
            // Reports with true on touch-down, before any movement.
            if (onChange != null) onChange.apply4(volume, rate, true);
            return true;
        }
    }
}
