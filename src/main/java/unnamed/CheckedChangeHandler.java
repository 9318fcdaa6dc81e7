package unnamed;

import android.widget.CompoundButton;

import com.melnovio.crow.TestActivity;

/**
 * A check box's change, by kind: 1 hands the new state to a Transform (Settings' switches and boxes);
 * 2 is the Test screen's Game box: a new game starts from a zero score, shown only in the game, and
 * the screen shows its card again (a guess card while in the game).
 */
public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object target;

    public CheckedChangeHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        switch (kind) {
            case 1:
                ((Transform) target).apply3(Boolean.valueOf(checked));
                return;
            case 2: {
                TestActivity activity = (TestActivity) target;
                if (checked) {
                    activity.correctCount = 0;
                    activity.answeredCount = 0;
                } else {
                    OfferSoundPlayer.INSTANCE.stopPing();
                }
                activity.scoreText.setVisibility(checked ? 0 : 8);
                activity.showCard(activity.cardIndex);
                return;
            }
        }
    }
}
