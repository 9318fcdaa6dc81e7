/*
 * Draws a horizontal slider: a track, a filled part up to the current value and a round thumb, at
 * a fixed height of 34 dp. Integer values run from min to max, and valueToX and the move handling
 * map between a value and an x position inside an inset track. A drag starts only once horizontal
 * movement passes the slop and exceeds vertical movement, and from then on the parent is asked not
 * to intercept. onChange gets the value with true while the finger is down and false on release.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public final class ValueSlider extends View {

    /**
     * Becomes true only after a move passes the slop horizontally; up and cancel reset it.
     */
    public boolean dragging;
    public float downX;
    public float downY;
    /**
     * Gap between the thumb and the finger when the drag starts, so the thumb keeps its position
     * under the finger instead of jumping.
     */
    public float dragOffset;
    public final Paint trackPaint;
    public final Paint progressPaint;
    public final Paint thumbPaint;
    public int value;
    public int min;
    /**
     * The range is 0 to 100 until setRange is called.
     */
    public int max = 100;
    public BinaryFunction onChange;

    public ValueSlider(BaseActivity context) {
        super(context);
        this.trackPaint = new Paint();
        this.trackPaint.setColor(-2236963);
        this.trackPaint.setAntiAlias(true);
        this.progressPaint = new Paint();
        this.progressPaint.setColor(-0x777778);
        this.progressPaint.setAntiAlias(true);
        this.thumbPaint = new Paint();
        this.thumbPaint.setColor(-0xbbbbbc);
        this.thumbPaint.setAntiAlias(true);
        this.setClickable(true);
    }

    private final float density() {
        return this.getResources().getDisplayMetrics().density;
    }

    private final float getTouchSlop() {
        // 8 dp converted to pixels.
        return 8.0F *this.density();
    }

    public final float getEdgeInset() {
        return 12.0F *this.density();
    }

    public final void setRange(int minValue, int maxValue, int currentValue) {
        this.min = minValue;
        // Keeps max at least min + 1 so the range is never zero; for example, setRange(5, 5, 9)
        // sets max to 6.
        if (maxValue < minValue + 1) {
            maxValue = minValue + 1;
        }

        this.max = maxValue;
        this.value = MathUtil.clampInt(currentValue, minValue, maxValue);
        this.invalidate();
    }

    public final float valueToX(int value) {
        int range = this.max - this.min;
        if (range < 1) {
            range = 1;
        }

        float left = this.getEdgeInset();
        // Despite its name this is the usable track width, the total width minus both insets. With
        // width 300 px and density 2, the inset is 24 and the span is 252, so in a 0 to 100 range
        // the value 50 sits at 24 + 126 = 150.
        float right = (float)this.getWidth() - this.getEdgeInset() * 2.0F;
        return left + right * (float)(value - this.min) / (float)range;
    }

    public final int getMax() {
        return this.max;
    }

    public final int getMin() {
        return this.min;
    }

    public final BinaryFunction getOnChange() {
        return this.onChange;
    }

    public final int getValue() {
        return this.value;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // getClass makes a null canvas throw at once.
        canvas.getClass();
        float centerY = (float)this.getHeight() / 2.0F;
        float trackHeight = 4.0F *this.density();
        // The full track is drawn first, then the progress bar up to the thumb, then the 10 dp
        // thumb; this order keeps the thumb on top.
        canvas.drawRoundRect(this.getEdgeInset(), centerY - trackHeight / 2.0F, (float)this.getWidth() - this.getEdgeInset(), centerY + trackHeight / 2.0F, trackHeight / 2.0F, trackHeight / 2.0F, this.trackPaint);
        canvas.drawRoundRect(this.getEdgeInset(), centerY - trackHeight / 2.0F, this.valueToX(this.value), centerY + trackHeight / 2.0F, trackHeight / 2.0F, trackHeight / 2.0F, this.progressPaint);
        canvas.drawCircle(this.valueToX(this.value), centerY, 10.0F * this.density(), this.thumbPaint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width takes whatever the parent offers; height is always 34 dp, whatever the height
        // spec.
        this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int)(34.0F * this.density()));
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        event.getClass();
        if (!this.isEnabled()) {
            return false;
        } else {
            switch (event.getAction()) {
                case 0:
                    // A press more than 15 dp above or below the centre line is refused, so the
                    // view receives no further events of that gesture.
                    if (Math.abs(event.getY() - (float)this.getHeight() / 2.0F) > this.density() * 15.0F) {
                        return false;
                    }

                    // Horizontally, a press up to 10 dp beyond either end of the track still
                    // counts.
                    if (!(event.getX() < this.getEdgeInset() - 10.0F * this.density()) && !(event.getX() > (float)this.getWidth() - this.getEdgeInset() + 10.0F * this.density())) {
                        this.downX = event.getX();
                        this.downY = event.getY();
                        this.dragging = false;
                        // Computed at the press and computed again when the drag actually starts.
                        this.dragOffset = this.valueToX(this.value) - event.getX();
                        if (this.onChange != null) {
                            this.onChange.apply2(this.value, true);
                        }
                        break;
                    }

                    return false;
                // Up (1) and cancel (3) both end the gesture: they release the parent's intercept
                // lock, fire the click and report the final value with false.
                case 1:
                case 3:
                    this.dragging = false;
                    ViewParent parent = this.getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }

                    super.performClick();
                    if (this.onChange != null) {
                        this.onChange.apply2(this.value, false);
                    }
                    break;
                case 2:
                    if (!this.dragging) {
                        float deltaX = Math.abs(event.getX() - this.downX);
                        float deltaY = Math.abs(event.getY() - this.downY);
                        // While movement stays within the slop on both axes the event is consumed
                        // without any change, so a tap leaves the value as it was.
                        if (deltaX < this.getTouchSlop() && deltaY < this.getTouchSlop()) {
                            return true;
                        }

                        // Vertical movement is left to the parent (e.g. for scrolling).
                        if (deltaY >= deltaX) {
                            // Returning false drops only this move; later moves of the same
                            // gesture still arrive and are checked again.
                            return false;
                        }

                        this.dragging = true;
                        this.dragOffset = this.valueToX(this.value) - event.getX();
                        parent = this.getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }

                    float targetX = event.getX() + this.dragOffset;
                    int rangeValue = this.max - this.min;
                    if (rangeValue < 1) {
                        rangeValue = 1;
                    }

                    float leftBound = this.getEdgeInset();
                    float rightBound = (float)this.getWidth() - this.getEdgeInset() * 2.0F;
                    // Maps x back to a value through a fraction passed to clampFloat with 0 and 1.
                    // With width 300 px, density 2, range 0 to 100 and targetX 150, the fraction
                    // is (150 - 24) / 252 = 0.5. Multiplied by 100 that gives 50, which is then
                    // rounded and offset by min.
                    float position = (float)rangeValue * MathUtil.clampFloat((targetX - leftBound) / rightBound, 0.0F, 1.0F);
                    this.value = Math.round(position) + this.min;
                    this.invalidate();
                    if (this.onChange != null) {
                        this.onChange.apply2(this.value, true);
                    }
                    break;
                default:
                    return false;
            }

            return true;
        }
    }

    @Override
    public final boolean performClick() {
        // Returns true whatever the base call returns.
        super.performClick();
        return true;
    }

    public final void setOnChange(BinaryFunction onChange) {
        this.onChange = onChange;
    }
}
