package unnamed;

import android.view.View;

import com.melnovio.crow.TestActivity;

/**
 * The Test screen's buttons, by kind: 0 Continue after a guess (the next guess card, or after maxCards
 * answers the end of the game), 1 the header's back arrow, 2 older (◀) and 3 newer (▶).
 */
public final class ClickHandler implements View.OnClickListener {
    public final TestActivity activity;
    public final int kind;

    public ClickHandler(TestActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        TestActivity activity = this.activity;
        switch (kind) {
            case 0:
                if (activity.answeredCount < activity.maxCards) {
                    activity.showCard(activity.cardIndex);
                    return;
                }
                // Leaving the game shows the browsing card; the caption then gives the final score.
                activity.gameBox.setChecked(false);
                activity.caption.setText(String.format("Game over: %d of %d right. Tick Game to play again.",
                        activity.correctCount, activity.answeredCount));
                return;
            case 1:
                activity.finish();
                return;
            case 2:
                activity.showCard(activity.cardIndex - 1);
                return;
            default:
                activity.showCard(activity.cardIndex + 1);
        }
    }
}
