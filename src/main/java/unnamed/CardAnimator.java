package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;

/**
 * Flashes a card's border to draw the eye: white and its colour in turn, 250 ms each, three times,
 * then it stays coloured. DelayedRunnable is its other name.
 */
public final class CardAnimator implements Runnable {
    public static final int FLASHES = 6;
    public final MutableCount count;
    public final GradientDrawable background;
    public final int stroke;
    public final int color;
    public final LinearLayout card;

    public CardAnimator(MutableCount count, GradientDrawable background, int stroke, int color, LinearLayout card) {
        this.count = count;
        this.background = background;
        this.stroke = stroke;
        this.color = color;
        this.card = card;
    }

    @Override
    public void run() {
        int step = ++count.value;
        background.setStroke(stroke, step < FLASHES && step % 2 == 1 ? -1 : color);
        if (step < FLASHES) {
            card.postDelayed(this, 250L);
        }
    }
}
