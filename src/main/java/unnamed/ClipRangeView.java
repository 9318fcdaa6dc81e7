/*
 * Maps clip time to pixels with timeToX and back with xToTime across a track inset 12 dp at each
 * end. onDraw paints the grey full track, the accent-coloured window and two handles. onTouchEvent
 * picks a handle on down, clamps it on each move and reports the window through onChange.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * The clip window bar of an alert sound: the part of the clip between startOffset and endOffset (ms
 * of duration) plays. Each handle is dragged on its own and stays minLength from the other; onChange
 * gets (start, end, true) while dragging and (start, end, false) on release.
 */
public final class ClipRangeView extends View {
    /**
     * Until the owner sets real values, the window covers a 1000 ms clip with a 500 ms minimum.
     */
    public long duration = 1000L;
    public long startOffset;
    public long endOffset = 1000L;
    public long minLength = 500L;
    public TriFunction onChange;
    // 1 drags the start handle, 2 the end handle, 0 nothing
    public int dragHandle;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClipRangeView(Context context) {
        super(context);
    }

    public final void setOnChange(TriFunction onChange) {
        this.onChange = onChange;
    }

    private float density() {
        return getResources().getDisplayMetrics().density;
    }

    public final float timeToX(long ms) {
        float inset = 12.0F * density();
        // Math.max keeps a zero duration from dividing by zero. Example: width 324 px at density 1
        // gives inset 12 and track 300, so 250 ms of 1000 sits at 12 + 75 = 87.
        return inset + (getWidth() - 2.0F * inset) * ms / Math.max(1L, duration);
    }

    public final long xToTime(float x) {
        float inset = 12.0F * density();
        // The fraction is clamped to 0..1, so a drag past either end pins the time to 0 or
        // duration.
        return (long) (MathUtil.clampFloat((x - inset) / Math.max(1.0F, getWidth() - 2.0F * inset), 0.0F, 1.0F) * duration);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always 32 dp, whatever the parent offers.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (32.0F * density()));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2.0F;
        float half = 3.0F * density();
        paint.setColor(-2236963);
        canvas.drawRoundRect(timeToX(0L), centerY - half, timeToX(duration), centerY + half, half, half, paint);
        paint.setColor(ThemeRegistry.current.accent);
        canvas.drawRect(timeToX(startOffset), centerY - half, timeToX(endOffset), centerY + half, paint);
        paint.setColor(-12303292);
        canvas.drawCircle(timeToX(startOffset), centerY, 9.0F * density(), paint);
        canvas.drawCircle(timeToX(endOffset), centerY, 9.0F * density(), paint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer handle is taken
                dragHandle = Math.abs(event.getX() - timeToX(startOffset)) <= Math.abs(event.getX() - timeToX(endOffset)) ? 1 : 2;
                ViewParent parent = getParent();
                // Keeps a scrolling parent from taking over the drag.
                if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE: {
                long t = xToTime(event.getX());
                if (dragHandle == 1) {
                    // Start stays at least minLength before end: with end 1000 and minLength 500,
                    // start is at most 500, and never below 0.
                    startOffset = MathUtil.clamp(t, 0L, Math.max(0L, endOffset - minLength));
                } else if (dragHandle == 2) {
                    // When start + minLength passes duration, the lower bound becomes duration
                    // itself.
                    endOffset = MathUtil.clamp(t, Math.min(duration, startOffset + minLength), duration);
                }
                invalidate();
                if (onChange != null) onChange.apply4(startOffset, endOffset, true);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The final (false) report is sent only if a drag began with a down event.
                if (dragHandle != 0 && onChange != null) onChange.apply4(startOffset, endOffset, false);
                dragHandle = 0;
                return true;
            default:
                return true;
        }
    }
}
