/*
 * Draws one of two small icons, chosen by which constructor set kind. Kind 0 draws a single
 * centred "›" glyph as text. Kind 1 passes a translated canvas, the size and a round-capped stroke
 * paint to a ChangeListener that draws the shape itself. Every Drawable override branches on kind,
 * and alpha and colour filter always go to the single shared paint.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class CircleDrawable extends Drawable {

    /**
     * Is 0 for the text glyph and 1 for the listener-drawn shape. Each switch treats any value
     * other than 0 like 1.
     */
    public final int kind;
    public final float size;
    /**
     * Holds the String glyph for kind 0 or the ChangeListener for kind 1, and draw casts it
     * according to kind.
     */
    public final Object item;
    public final Paint paint;

    public CircleDrawable(float size) {
        this.kind = 0;
        this.item = "›";
        this.size = size;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(size);
        paint.setColor(-13418155);
        paint.setTextAlign(Paint.Align.CENTER);
        this.paint = paint;
    }

    public CircleDrawable(float size, ChangeListener listener) {
        this.kind = 1;
        this.size = size;
        this.item = listener;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(-15788246);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke width scales with size; at size 40 it is 3.6.
        paint.setStrokeWidth(size * 0.09f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint = paint;
    }

    @Override
    public final void draw(Canvas canvas) {
        switch (this.kind) {
            case 0: {
                Canvas target = canvas;
                target.getClass();
                Rect bounds = getBounds();
                bounds.getClass();
                float centerX = (float) bounds.centerX();
                float centerY = (float) bounds.centerY();
                Paint paint = this.paint;
                // Ascent is negative and descent positive, so negating half their sum moves the
                // baseline down and centres the glyph vertically. Example: ascent -30 and descent
                // 8 give an offset of 11.
                float baselineOffset = -((paint.descent() + paint.ascent()) / 2.0f);
                canvas.drawText((String) this.item, centerX, centerY + baselineOffset, this.paint);
                break;
            }
            default: {
                Canvas target = canvas;
                target.getClass();
                Rect bounds = getBounds();
                bounds.getClass();
                Canvas drawCanvas = target;
                // The listener draws from (0,0) in local coordinates. save and restore undo the
                // translation, so later drawing on this canvas is not shifted.
                drawCanvas.save();
                drawCanvas.translate((float) bounds.left, (float) bounds.top);
                Paint paint = this.paint;
                // Reapplied on each draw, so a style change made through the paint handed to the
                // listener lasts only until the next draw.
                paint.setStyle(Paint.Style.STROKE);
                ChangeListener listener = (ChangeListener) this.item;
                Paint bigPaint = this.paint;
                listener.draw(drawCanvas, this.size, bigPaint);
                drawCanvas.restore();
                break;
            }
        }
    }

    @Override
    public final int getIntrinsicHeight() {
        switch (this.kind) {
            case 0:
                // The text variant reports 8 more than its size, so size 24 gives 32 for both
                // width and height.
                return (int) this.size + 8;
            default:
                return (int) this.size;
        }
    }

    @Override
    public final int getIntrinsicWidth() {
        switch (this.kind) {
            case 0:
                return (int) this.size + 8;
            default:
                return (int) this.size;
        }
    }

    @Override
    public final int getOpacity() {
        switch (this.kind) {
            case 0:
                return -3;
            default:
                return -3;
        }
    }

    @Override
    public final void setAlpha(int alpha) {
        switch (this.kind) {
            case 0:
                this.paint.setAlpha(alpha);
                break;
            default:
                this.paint.setAlpha(alpha);
                break;
        }
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        switch (this.kind) {
            case 0:
                this.paint.setColorFilter(colorFilter);
                break;
            default:
                this.paint.setColorFilter(colorFilter);
                break;
        }
    }
}
