package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Draws a CircleDrawable's shape (kind 1) at the given size with its stroke paint. */
public interface ChangeListener {
    void draw(Canvas canvas, float size, Paint paint);
}
