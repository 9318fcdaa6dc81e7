package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/** View helpers shared by the screens. */
public final class CommonUtils {
    /** Pads view and returns a new background for the caller to colour, round and set. */
    public static GradientDrawable paddedBackground(View view, int left, int top, int right, int bottom) {
        view.setPadding(left, top, right, bottom);
        return new GradientDrawable();
    }
}
