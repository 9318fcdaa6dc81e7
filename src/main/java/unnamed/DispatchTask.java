package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

/**
 * A task chosen by kind. Kind 0 gives the spoken verdict of a RideVerdict (second) again, for the
 * default voice when the chosen one fails (first is the service). Kind 7 finds the first match of a RegexPattern (first) in a text (second).
 * Kinds 8 and 9 put back a view (second) of the Test screen (first) where it was last dragged, once
 * it and its host are laid out: 8 the mock card (mock_card_fx/fy, left alone until dragged), 9 the
 * bottom control panel, which moves only up from its resting place (test_controls_fy, 1 = resting).
 */
public final class DispatchTask implements Supplier {
    public final Object first;
    public final Object second;
    public final int kind;

    public DispatchTask(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public Object get() {
        if (kind == 0) {
            return TtsManager.buildSpokenText(((Context) first).getApplicationContext(), (RideVerdict) second);
        }
        if (kind == 8 || kind == 9) {
            View view = (View) second;
            View host = (View) view.getParent();
            if (host == null || host.getWidth() <= 0 || view.getWidth() <= 0) {
                return null;
            }
            SharedPreferences prefs = ((Context) first).getSharedPreferences("crow_settings", 0);
            // The free room is the host size less the view size; a fraction 0 is the left/top limit.
            float freeY = Math.max(0, host.getHeight() - view.getHeight());
            if (kind == 9) {
                view.setTranslationY(-freeY + freeY * prefs.getFloat("test_controls_fy", 1.0F));
            } else if (prefs.contains("mock_card_fx")) {
                float freeX = Math.max(0, host.getWidth() - view.getWidth());
                view.setTranslationX(-view.getLeft() + freeX * prefs.getFloat("mock_card_fx", 0.0F));
                view.setTranslationY(-view.getTop() + freeY * prefs.getFloat("mock_card_fy", 0.0F));
            }
            return null;
        }
        return RegexPattern.findMatch((RegexPattern) first, (String) second);
    }
}
