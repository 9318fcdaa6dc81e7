/*
 * Builds and shows a styled dialog from plain settings: a title, a scrollable message and up to
 * three buttons. Callers set fields or call the button setters, then call show, which builds a
 * vertical layout with a rounded background. show then adds the title and message only when they
 * are non-empty and appends buttons through addButton in positive, negative, neutral order. A
 * shared flag object passed between the addButton calls gives only the first button that is
 * actually added a larger top margin. After showing, the window is made transparent, centred and
 * capped in width.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melnovio.crow.R;

public final class DialogBuilder {
    public final Activity activity;
    /**
     * Each button holder stays null until it is set, and a null holder makes addButton add nothing
     * for that slot.
     */
    public TaggedHolder negativeButton;
    public TaggedHolder neutralButton;
    public TaggedHolder positiveButton;
    public String message;
    public CharSequence title;
    /**
     * Passed to Dialog.setCancelable when show runs, so changes made after show have no effect on
     * that dialog.
     */
    public boolean cancelable;

    public DialogBuilder(Activity activity) {
        // Forces a NullPointerException here if activity is null, instead of failing later inside
        // show.
        activity.getClass();
        this.activity = activity;
        // Empty strings mean "leave out"; show checks length() > 0 before adding the title or
        // message views.
        this.title = "";
        this.message = "";
        this.cancelable = true;
    }

    /**
     * Adds one button to parent, or returns at once when taggedButton is null. The holder's value
     * is cast to String, so a non-String label throws ClassCastException. isPrimary chooses the
     * selector style over the outlined style.
     */
    public static final void addButton(final DialogBuilder builder,
                                       final LinearLayout parent,
                                       final float density,
                                       final SerializableFlag firstButtonFlag,
                                       final Dialog dialog,
                                       final TaggedHolder taggedButton,
                                       final int viewIndex,
                                       final boolean isPrimary) {
        if (taggedButton == null) {
            return;
        }
        final String label = (String) taggedButton.holder;
        Activity activity = builder.activity;
        final View button = isPrimary
                ? AccessibilityUtils.makeSelectorButton(activity, label.toString())
                : AccessibilityUtils.makeOutlinedButton(activity, label.toString());
        // The click handler gets the dialog, the holder and viewIndex, so one handler class can
        // serve every button slot.
        button.setOnClickListener(new ClickHandler2(dialog, taggedButton, viewIndex, 3));
        // The height is 50dp converted to pixels and truncated; for example, density 2.0 gives
        // 100px.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-1, (int) (50.0f * density));
        boolean rightStroke = firstButtonFlag.flag;
        // The flag is true only until the first added button clears it, so that button gets 18dp
        // of top margin and later buttons get 8dp. At density 2.0 these are 36px and 16px.
        float topMarginDp = rightStroke ? 18.0F : 8.0F;
        buttonParams.topMargin = (int) (topMarginDp * density);
        parent.addView(button, (ViewGroup.LayoutParams) buttonParams);
        // Cleared only after a button is really added, so a skipped null positive button leaves
        // the larger margin for the next one.
        firstButtonFlag.flag = false;
    }

    public final void setNegativeButton(String label, BinaryFunction callbackTag) {
        this.negativeButton = new TaggedHolder(label, callbackTag, 5);
    }

    public final void setPositiveButton(String label, BinaryFunction callbackTag) {
        this.positiveButton = new TaggedHolder(label, callbackTag, 5);
    }

    /**
     * Builds a new Dialog on every call and returns it even if showing it throws; the caller owns
     * the returned dialog.
     */
    public final Dialog show() {
        Activity host = this.activity;
        Resources res = host.getResources();
        DisplayMetrics displayMetrics = res.getDisplayMetrics();
        float density = displayMetrics.density;
        Dialog dialog = new Dialog((Context) host);
        dialog.requestWindowFeature(1);
        dialog.setCancelable(this.cancelable);
        LinearLayout layout = new LinearLayout((Context) host);
        layout.setOrientation(1);
        // The same 20dp pixel value is used both as padding and as the corner radius, so the
        // rounded corners stay within the padded area.
        float paddingPx = 20.0F * density;
        int pad = (int) paddingPx;
        float paddingPxH = 16.0F * density;
        // paddedBackground applies the padding to the layout and returns the drawable that is then
        // coloured, rounded and set as the layout's background.
        GradientDrawable backgroundDrawable = CommonUtils.paddedBackground((View) layout,
                pad, pad, pad, (int) paddingPxH);
        int whiteBg = -1;
        backgroundDrawable.setColor(whiteBg);
        backgroundDrawable.setCornerRadius(paddingPx);
        layout.setBackground((Drawable) backgroundDrawable);
        if (this.title.length() > 0) {
            TextView title = new TextView((Context) host);
            title.setText(this.title);
            title.setTextSize(19.0F);
            // The bold font is loaded once and cached
            Typeface titleFont = FontCache.robotoBold;
            if (titleFont == null) {
                titleFont = host.getResources().getFont(R.font.roboto_bold);
                FontCache.robotoBold = titleFont;
            }
            title.setTypeface(titleFont);
            int titleColor = UiStyles.getFillColor();
            title.setTextColor(titleColor);
            LinearLayout.LayoutParams layoutTitle = new LinearLayout.LayoutParams(-1, -2);
            layoutTitle.bottomMargin = (int) (10.0F * density);
            layout.addView((View) title, (ViewGroup.LayoutParams) layoutTitle);
        }

        if (this.message.length() > 0) {
            TextView msg = new TextView((Context) host);
            msg.setText(this.message);
            msg.setTextSize(15.0F);
            int textColor = -15656921;
            msg.setTextColor(textColor);
            msg.setLineSpacing(density * 2.0F, 1.0F);
            ScrollView scroll = new ScrollView((Context) host);
            scroll.addView((View) msg);
            // Height 0 with weight 1 lets the message scroll view take whatever space the title
            // and buttons leave, so long messages scroll instead of pushing the buttons off
            // screen.
            LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(-1, 0, 1.0F);
            layout.addView((View) scroll, (ViewGroup.LayoutParams) msgParams);
        }

        // One flag object is shared by all three addButton calls because a plain boolean argument
        // could not carry the "first button added" state from one call to the next.
        SerializableFlag firstButtonFlag = new SerializableFlag();
        firstButtonFlag.flag = true;
        final int positiveIndex = -1;
        final boolean positivePrimary = true;
        DialogBuilder builder = this;
        // Call order fixes the on-screen order: positive, then negative, then neutral.
        addButton(builder, layout, density, firstButtonFlag, dialog, this.positiveButton, positiveIndex, positivePrimary);
        addButton(builder, layout, density, firstButtonFlag, dialog, this.negativeButton, -2, false);
        addButton(builder, layout, density, firstButtonFlag, dialog, this.neutralButton, -3, false);
        dialog.setContentView((View) layout);

        // Window settings are applied after show(). Any Throwable from showing or sizing is
        // swallowed, and the dialog is returned anyway.
        try {
            dialog.show();
            Window window = dialog.getWindow();

            if (window != null) {
                // A transparent window background lets the layout's rounded background be the
                // visible edge.
                ColorDrawable transparent = new ColorDrawable(0);
                Drawable background = (Drawable) transparent;
                window.setBackgroundDrawable(background);
                window.setGravity(17);
                DisplayMetrics metrics = host.getResources().getDisplayMetrics();
                int screenWidth = metrics.widthPixels;
                int maxWidth = (int) ((float) screenWidth * 0.9F);
                // The width is the smaller of 90% of the screen and 420dp. For example, a 1080px
                // screen at density 3.0 gives min(972, 1260) = 972px.
                int width = Math.min(maxWidth, (int) (420.0F * density));
                window.setLayout(width, -2);
            }
        } catch (Throwable ignored) {
            // ignore
        }

        return dialog;
    }
}
