/*
 * Paints a filled shape sized by one value: an elliptical dome on a flared flat base, with a small
 * separate circle beneath it. Placement uses only the horizontal center and the top of the bounds,
 * and the intrinsic width and height both report size.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class ArrowDrawable extends Drawable {
    public final float size;
    public final Paint paint = new Paint();

    public ArrowDrawable(float size) {
        this.size = size;
        Paint fillPaint = this.paint;
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(-1);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override // android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        // getClass throws NullPointerException on a null canvas or null bounds before anything is
        // drawn.
        canvas.getClass();
        Rect rect = getBounds();
        rect.getClass();
        float cx = rect.centerX();
        // For size 100 and a top edge of 0: top is 14, head is 40 and halfW is 29. The dome ends
        // at y 54, the base line at y 66 reaches 7 past each side, and the dot sits at y 74.
        float top = rect.top + (this.size * 0.14f);
        float head = this.size * 0.4f;
        float halfW = (this.size * 0.58f) / 2.0f;
        Path path = new Path();
        path.moveTo(cx - halfW, top + head);
        // Sweeping 180 degrees from 180 traces only the upper half of this oval, starting at the
        // point where moveTo left the pen.
        path.arcTo(new RectF(cx - halfW, top, cx + halfW, top + (2.0f * head)), 180.0f, 180.0f);
        path.lineTo(cx + halfW + (this.size * 0.07f), top + head + (this.size * 0.12f));
        path.lineTo(cx - halfW - (this.size * 0.07f), top + head + (this.size * 0.12f));
        path.close();
        canvas.drawPath(path, this.paint);
        canvas.drawCircle(cx, top + head + (this.size * 0.2f), this.size * 0.075f, this.paint);
    }

    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int alpha) {
    }

    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(ColorFilter colorFilter) {
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        return -3;
    }

    @Override // android.graphics.drawable.Drawable
    public final int getIntrinsicWidth() {
        return (int) this.size;
    }

    @Override // android.graphics.drawable.Drawable
    public final int getIntrinsicHeight() {
        return (int) this.size;
    }
}
