package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

/**
 * MainActivity's companion: the style helpers every screen shares, in the current theme's colours.
 */
public class UiStyles {
    public static int cardColor() {
        return ThemeRegistry.current.cardFill;
    }

    public static int cardStrokeColor() {
        return ThemeRegistry.current.cardStroke;
    }

    /** The colour of titles, the back arrow and other filled marks. */
    public static int getFillColor() {
        return ThemeRegistry.current.titleColor;
    }

    /** The outline of input boxes and cards. */
    public static int getOutlineColor() {
        return ThemeRegistry.current.borderColor;
    }

    /** A navigation row: the theme's card, in its stroke colour while pressed. */
    public static Drawable rowBackground(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, rowShape(density, cardStrokeColor()));
        states.addState(new int[0], rowShape(density, cardColor()));
        return states;
    }

    /** A settings card: the theme's fill and stroke, 16 dp corners, 16 by 14 dp padding. */
    public static void applyCardStyle(Context context, View card) {
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = CommonUtils.paddedBackground(card, (int) (16.0F * density), (int) (14.0F * density),
                (int) (16.0F * density), (int) (14.0F * density));
        background.setColor(cardColor());
        background.setStroke((int) (1.5F * density), cardStrokeColor());
        background.setCornerRadius(16.0F * density);
        card.setBackground(background);
    }

    private static GradientDrawable rowShape(float density, int fill) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(fill);
        shape.setStroke((int) density, cardStrokeColor());
        shape.setCornerRadius(12.0F * density);
        return shape;
    }

    /** The check box tint: the theme's accent when checked, grey when not. */
    public static ColorStateList getToggleColors() {
        return new ColorStateList(new int[][]{{android.R.attr.state_checked}, {-android.R.attr.state_checked}},
                new int[]{ThemeRegistry.current.accent, -7829368});
    }
}
