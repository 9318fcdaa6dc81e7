package unnamed;

import android.text.TextPaint;

import com.melnovio.crow.SettingsActivity;

import java.util.ArrayList;

/** The label widths of the top check boxes at a given text size (SettingsActivity.measureLabelWidths). */
public final class FitTopBoxesFunction {
    public final TextPaint paint;
    public final ArrayList boxes;
    public final SettingsActivity activity;

    public FitTopBoxesFunction(TextPaint paint, ArrayList boxes, SettingsActivity activity) {
        this.paint = paint;
        this.boxes = boxes;
        this.activity = activity;
    }

    public final ArrayList invoke(float textSize) {
        return SettingsActivity.measureLabelWidths(paint, boxes, activity, textSize);
    }
}
