/*
 * Draws a round indicator: a white disc, a ring whose color is one of three fixed values picked by
 * closer being true, false or null, and, once bearing is set, an arrow and icon rotated by bearing
 * degrees around the center. Both setters call invalidate, so a change repaints. All drawing sizes
 * are fractions of the view width.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.melnovio.crow.R;

public final class CompassView extends View {
    /**
     * Null hides the arrow and icon.
     */
    public Double bearing;
    public Boolean closer;
    public final int defaultSizeDp;
    /**
     * Above zero fixes the side in pixels; zero or less uses defaultSizeDp.
     */
    public final int sizePx;
    /**
     * Shared by every shape, so each draw sets style, width and color first.
     */
    public final Paint paint;
    public final Path path;
    public final Drawable icon;

    public final Double getBearing() {
        return this.bearing;
    }

    public final void setBearing(Double bearing) {
        this.bearing = bearing;
        invalidate();
    }

    public final Boolean getCloser() {
        return this.closer;
    }

    public final void setCloser(Boolean bool) {
        this.closer = bool;
        invalidate();
    }

    public CompassView(Context context, int defaultSizeDp, int sizePx) {
        super(context);
        this.defaultSizeDp = defaultSizeDp;
        this.sizePx = sizePx;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint = paint;
        this.path = new Path();
        this.icon = context.getDrawable(R.drawable.ic_crow_n);
    }

    @Override // android.view.View
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size;
        int fixedSize = this.sizePx;
        if (fixedSize > 0) {
            size = fixedSize;
        } else {
            // no fixed size given: scale the default size (dp) by the screen density
            size = (int) (((float) this.defaultSizeDp) * getResources().getDisplayMetrics().density);
        }
        // Measure specs are ignored and the view is square, e.g. 48 dp at density 2.0 gives 96 px.
        setMeasuredDimension(size, size);
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        int pressedStateColor;
        canvas.getClass();
        float centerX = ((float) getWidth()) / 2.0f;
        float centerY = ((float) getHeight()) / 2.0f;
        // For width 100: stroke 13, disc radius 47, ring radius 40.5, so the ring's outer edge
        // meets the disc edge.
        float strokeWidth = ((float) getWidth()) * 0.13f;
        float discRadius = (((float) getWidth()) / 2.0f) - (((float) getWidth()) * 0.03f);
        float ringRadius = discRadius - (strokeWidth / 2.0f);
        if (Strings.equal((Object) this.closer, (Object) true)) {
            pressedStateColor = -13917382;
        } else if (Strings.equal((Object) this.closer, (Object) false)) {
            pressedStateColor = -3790808;
        } else if (this.closer == null) {
            pressedStateColor = -6381922;
        } else {
            throw new ExhaustiveException();
        }
        Paint paint = this.paint;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(-1);
        canvas.drawCircle(centerX, centerY, discRadius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(pressedStateColor);
        canvas.drawCircle(centerX, centerY, ringRadius, paint);
        Double angle = this.bearing;
        if (angle != null) {
            double degrees = angle.doubleValue();
            canvas.save();
            canvas.rotate((float) degrees, centerX, centerY);
            float discTop = centerY - discRadius;
            float halfBase = strokeWidth * 0.75f;
            float arrowLength = 1.75f * strokeWidth;
            // With width 100 the tip is 2.6 px inside the disc top, the base 22.75 px lower and
            // 19.5 px wide, and the notch at 80% of the length.
            float tipY = (strokeWidth * 0.2f) + discTop;
            float notchY = (0.8f * arrowLength) + tipY;
            float rightX = centerX + halfBase;
            float baseY = arrowLength + tipY;
            float leftX = centerX - halfBase;
            Path path = this.path;
            path.reset();
            path.moveTo(centerX, tipY);
            path.lineTo(rightX, baseY);
            path.lineTo(centerX, notchY);
            path.lineTo(leftX, baseY);
            path.close();
            // Outline first, fill second, so the fill covers the stroke's inner half and leaves a
            // white border.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(((float) getWidth()) * 0.03f);
            paint.setColor(-1);
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(pressedStateColor);
            canvas.drawPath(path, paint);
            Drawable drawable = this.icon;
            if (drawable != null) {
                // The icon box is 1.45 times the width, larger than the view, and sits 5% of the
                // width below center.
                int iconSize = (int) (((float) getWidth()) * 1.45f);
                int iconShift = (int) (((float) getWidth()) * 0.05f);
                // mutate keeps the tint off other users of the same drawable state.
                drawable.mutate().setTint(-16777216);
                float half = (float) (iconSize / 2);
                drawable.setBounds((int) (centerX - half), ((int) (centerY - half)) + iconShift, (int) (centerX + half), ((int) (centerY + half)) + iconShift);
                drawable.draw(canvas);
            }
            // Undoes the rotation set up by save and rotate.
            canvas.restore();
        }
    }
}
