/*
 * Puts a button into a real activity's layout and posts a MultiActionRunnable to it, with a
 * ViewDetachListener watching it. It then advances the main looper's virtual clock to check the
 * button's background colour. The colour must alternate on each 500 ms step while the button is
 * attached and stay fixed after the button is removed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The demo's "Continue" button blinks red and grey every 500 ms until it leaves the window. */
@RunWith(RobolectricTestRunner.class)
public class BlinkTest {

    @Test
    public void continueButtonBlinksUntilDetached() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout layer = new FrameLayout(activity);
        activity.setContentView(layer);
        Button button = new Button(activity);
        layer.addView(button);
        MultiActionRunnable blink = new MultiActionRunnable(new SerializableFlag(), button, 1);
        button.post(blink);
        button.addOnAttachStateChangeListener(new ViewDetachListener(button, blink, 2));

        // Idling runs the posted runnable once, which sets the first colour.
        ShadowLooper.idleMainLooper();
        assertEquals(-1754827, ((ColorDrawable) button.getBackground()).getColor());
        // Each 500 ms advance switches to the other colour.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(-4342339, ((ColorDrawable) button.getBackground()).getColor());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(-1754827, ((ColorDrawable) button.getBackground()).getColor());

        layer.removeView(button);
        // 1500 ms is three periods, an odd count, so a blink still running would end on the other
        // colour; an unchanged colour shows it stopped at detach.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(-1754827, ((ColorDrawable) button.getBackground()).getColor());
    }
}
