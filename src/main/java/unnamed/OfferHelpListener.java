package unnamed;

import android.view.View;

import com.melnovio.crow.SettingsActivity;

/** A trip-measure card's "? Help": what the measure is and how its handles judge it. */
public final class OfferHelpListener implements View.OnClickListener {
    public final LocationInfo measure;
    public final SettingsActivity activity;
    public final boolean easyForm;

    public OfferHelpListener(LocationInfo measure, SettingsActivity activity, boolean easyForm) {
        this.measure = measure;
        this.activity = activity;
        this.easyForm = easyForm;
    }

    @Override
    public final void onClick(View view) {
        DialogBuilder builder = new DialogBuilder(activity);
        builder.title = measure.subtitle;
        // In easy mode the card has one handle; the note says where the other went
        builder.message = easyForm ? measure.label + "\n\nEasy mode shows one handle here. Untick Easy mode to set both ends."
                : measure.label;
        builder.setPositiveButton("OK", null);
        builder.show();
    }
}
