/*
 * Captures, for one tab, the scale, theme, title and detail views and the tab list, and on click
 * passes them all to MainActivity.bindFareTable, which does the work.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.melnovio.crow.MainActivity;

import java.util.List;

/** A "Fair usage terms" tab: selects itself and shows its text. */
public final class FareOptionClickListener implements View.OnClickListener {
    public final float scale;
    public final int tab;
    public final int themeId;
    public final TextView title;
    public final TextView detail;
    public final List tabs;

    public FareOptionClickListener(float scale, int tab, int themeId, TextView title, TextView detail, List tabs) {
        this.scale = scale;
        this.tab = tab;
        this.themeId = themeId;
        this.title = title;
        this.detail = detail;
        this.tabs = tabs;
    }

    @Override
    public final void onClick(View view) {
        // The argument order differs from the constructor's: theme comes before tab.
        MainActivity.bindFareTable(this.scale, this.themeId, this.tab, this.title, this.detail, this.tabs);
    }
}
