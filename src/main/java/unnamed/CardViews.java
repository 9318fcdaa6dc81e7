/*
 * Builds a card view from a RideVerdict and FeatureFlags: a white rounded card with labelled value
 * rows, plus helpers to size and place it. buildCard first collects the visible fields into
 * CardRow objects. It then lays them out side by side in mode 1, or stacked in any other mode, and
 * may add a CompassView sized by maxMeasuredSize. Border colors come from lightColors and value
 * colors from darkColors, both keyed by the level numbers 0 to 2. makeTextView is the shared text
 * factory and caches the two Roboto typefaces in CrowUtilsKt. makeUnreadableBadge builds a
 * fallback card with the same padding formula as buildCard.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnovio.crow.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public abstract class CardViews {
    /**
     * Border colors keyed by level 0, 1 and 2. buildCard uses them for the card stroke and falls
     * back to a fixed color when the key is missing or unmapped.
     */
    public static final Map lightColors;
    /**
     * Text colors for the same three levels. They color row values and the two halves of the
     * MINUTES value.
     */
    public static final Map darkColors;

    static {
        // Both maps use the same Integer keys 0 to 2, so a key that is valid in one map is valid
        // in the other.
        Pair[] lightPairs = new Pair[3];
        Pair[] darkPairs = new Pair[3];

        Integer level0 = 0;
        Integer pairColor0 = -1754827;
        lightPairs[0] = new Pair(level0, pairColor0);

        Integer level1 = 1;
        Integer pairColor1 = -19712;
        lightPairs[1] = new Pair(level1, pairColor1);

        Integer level2 = 2;
        Integer pairColor2 = -14503348;
        lightPairs[2] = new Pair(level2, pairColor2);
        lightColors = MapUtils.mapOf(lightPairs);

        Integer darkColor0 = -2937041;
        darkPairs[0] = new Pair(level0, darkColor0);
        Integer darkColor1 = -2061824;
        darkPairs[1] = new Pair(level1, darkColor1);
        Integer darkColor2 = -14770619;
        darkPairs[2] = new Pair(level2, darkColor2);
        darkColors = MapUtils.mapOf(darkPairs);
    }

    /**
     * In mode 1 the card spans the parent's width (-1 is MATCH_PARENT) with 8dp side margins. In
     * any other mode it wraps its content. Height always wraps.
     */
    public static FrameLayout.LayoutParams makeLayoutParams(Context context, FeatureFlags settings) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // 8dp converted to pixels and truncated, so density 2.75 gives 22.
        int margin = (int) (8f * dm.density);
        int mode = settings.mode;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                mode == 1 ? -1 : -2,
                -2,
                8388659);
        if (mode == 1) {
            lp.setMargins(margin, 0, margin, 0);
        }
        return lp;
    }

    /**
     * A row must have a value. It then shows if the user toggle is on, or, with the toggle off, if
     * its category is known and not 2. For example, with the toggle off, category 0 shows, while
     * category 2 or null hides the row.
     */
    public static final boolean shouldShow(boolean showOfferInfo, Integer category, boolean hasValue) {
        return hasValue && (showOfferInfo || (category != null && category.intValue() != 2));
    }

    /**
     * Distances under one mile collapse to "<1 mi". Others are rounded to whole miles by
     * Math.round, so 1.5 gives "2 mi" and 12.4 gives "12 mi".
     */
    public static String formatDistance(double distance) {
        if (distance < 1.0) {
            return "<1 mi";
        }
        return FormatUtil.format2("%d mi", Math.round(distance));
    }

    public static void attachSizing(FrameLayout layout, LinearLayout content, FeatureFlags settings) {
        // Throws NullPointerException at once when layout is null.
        layout.getClass();
        DisplayMetrics dm = layout.getResources().getDisplayMetrics();
        float margin = 8f * dm.density;
        // The same task goes both to a layout-change listener on content and to a Runnable posted
        // on layout's message queue.
        CompassPositionTask task = new CompassPositionTask(layout, margin, content, settings);
        content.addOnLayoutChangeListener(new LayoutChangeListener(task, 0));
        layout.post(new ErrorUpdate(4, task));
    }

    /**
     * textSize is given in density-independent units. It is multiplied by density and applied in
     * pixels (unit 0), so a size of 20 at density 2 renders at 40px.
     */
    public static TextView makeTextView(Context context, CharSequence text, float textSize, boolean bold, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        tv.setTextSize(0, textSize * dm.density);
        tv.setTextColor(color);
        if (bold) {
            // Each typeface is loaded from resources once and kept in a static field. getClass()
            // throws if getFont returned null, so a null is never cached.
            Typeface typeface = CrowUtilsKt.robotoBold;
            if (typeface == null) {
                typeface = context.getResources().getFont(R.font.roboto_bold);
                typeface.getClass();
                CrowUtilsKt.robotoBold = typeface;
            }
            tv.setTypeface(typeface);
        } else {
            Typeface regularFont = CrowUtilsKt.robotoRegular;
            if (regularFont == null) {
                regularFont = context.getResources().getFont(R.font.roboto_regular);
                regularFont.getClass();
                CrowUtilsKt.robotoRegular = regularFont;
            }
            tv.setTypeface(regularFont);
        }
        // No font padding, a single line and centered gravity (17) keep labels and values tight
        // and aligned within their columns.
        tv.setIncludeFontPadding(false);
        tv.setSingleLine(true);
        tv.setGravity(17);
        return tv;
    }

    /**
     * Uses the same border and padding rules as buildCard, but with a fixed border color and no
     * rows: just a large "?" over a small caption.
     */
    public static LinearLayout makeUnreadableBadge(Context context, FeatureFlags settings) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        float textScale = settings.textScale;

        float strokeScale = settings.strokeScale;
        // Stroke width is 0.6dp per unit of strokeScale, truncated. At density 2 and strokeScale
        // 10 it is 12px.
        int stroke = (int) (6f * density * strokeScale / 10f);
        int pad = (int) (4f * density);
        // Padding is at least 10dp and grows so content clears the stroke. At density 2,
        // strokeScale 10 gives max(20, 8+12)=20 and strokeScale 20 gives max(20, 8+24)=32.
        int cardPadding = Math.max((int) (10f * density), pad + stroke);

        LinearLayout container = new LinearLayout(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(-1);
        bg.setCornerRadius(14f * density);
        bg.setStroke(stroke, -6381922);
        container.setBackground(bg);
        container.setPadding(cardPadding, cardPadding, cardPadding, cardPadding);
        container.setOrientation(1);
        container.setGravity(1);

        TextView bigText = makeTextView(context, "?", 2.2f * textScale, true, -12303292);
        container.addView(bigText);

        TextView subText = makeTextView(context, "CAN'T READ THIS ONE", 0.45f * textScale, false, -10066330);
        container.addView(subText);

        return container;
    }

    /**
     * Rows are added in a fixed order: price, per hour, per mile, pickup, minutes, distance,
     * rating, stops, reserve. This is also their on-screen order in both layouts. Each row carries
     * a key that picks its value color from darkColors.
     */
    public static LinearLayout buildCard(Context context, RideVerdict state, FeatureFlags settings) {
        CompassState compass = state.bearing;
        Boolean closer = state.closer;
        Integer catKey = state.priceKey;

        int mode = settings.mode;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        float textScale = settings.textScale;

        float strokeScale = settings.strokeScale;
        int stroke = (int) (6f * density * strokeScale / 10f);
        int pad = (int) (4f * density);
        int cardPadding = Math.max((int) (10f * density), pad + stroke);

        LinearLayout container = new LinearLayout(context);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(-1);
        bg.setCornerRadius(14f * density);

        int priceColor = -6381922;
        Number colorKey = state.colorKey;
        // get with an int autoboxes it to an Integer, which matches the map's keys. Any colorKey
        // outside 0 to 2 yields null and keeps the fallback border color.
        Integer mappedColor = colorKey != null ? (Integer) lightColors.get(colorKey.intValue()) : null;
        if (mappedColor != null) {
            priceColor = mappedColor.intValue();
        }
        bg.setStroke(stroke, priceColor);
        container.setBackground(bg);
        container.setPadding(cardPadding, cardPadding, cardPadding, cardPadding);

        ArrayList rows = new ArrayList();

        boolean showPrice = settings.showPrice;
        Double rating = state.rating;
        Integer ratingKey = state.ratingKey;
        double distance = state.distance;
        Integer distanceKey = state.distanceKey;
        Double perMile = state.perMile;
        Integer perMileKey = state.perMileKey;
        Double perHour = state.perHour;
        Integer perHourKey = state.perHourKey;
        int pickupMins = state.pickupMinutes;
        Integer pickupKey = state.pickupKey;

        double price = state.price;
        // Price counts as present only when positive, so a zero price hides the row.
        if (shouldShow(showPrice, catKey, price > 0.0d)) {
            String formatted;
            // With easy rates the price shows in whole pounds; otherwise it shows two decimals, as
            // in £12.50.
            if (FareThresholds.easyRates(context)) {
                formatted = FormatUtil.format2("\u00a3%.0f", price);
            } else {
                formatted = FormatUtil.format2("\u00a3%.2f", price);
            }
            rows.add(new CardRow("PRICE", formatted, catKey));
        }

        if (shouldShow(settings.showPerHour, perHourKey, perHour != null)) {
            Double ph = perHour;
            // getClass() is only a null check, and shouldShow has already required perHour to be
            // non-null.
            ph.getClass();
            String formatted = FareThresholds.easyRates(context)
                    ? FormatUtil.format2("\u00a3%.0f", ph)
                    : FormatUtil.format2("\u00a3%.2f", ph);
            rows.add(new CardRow("PER HOUR", formatted, perHourKey));
        }

        if (shouldShow(settings.showPerMile, perMileKey, perMile != null)) {
            Double pm = perMile;
            pm.getClass();
            // In easy mode per mile keeps one decimal, while price and per hour keep none.
            String formatted = FareThresholds.easyRates(context)
                    ? FormatUtil.format2("\u00a3%.1f", pm)
                    : FormatUtil.format2("\u00a3%.2f", pm);
            rows.add(new CardRow("PER MILE", formatted, perMileKey));
        }

        if (shouldShow(settings.showPickup, pickupKey, pickupMins > 0)) {
            // Pickup times of 100 minutes or more show as "XL", so 7 gives "7 min" and 120 gives
            // "XL min".
            String pickupLabel = new StringBuilder().append(pickupMins >= 100 ? "XL" : String.valueOf(pickupMins)).append(" min").toString();
            rows.add(new CardRow("PICKUP", pickupLabel, pickupKey));
        }

        Integer minutesKeyA = state.minutesKeyA;
        Integer minutesKeyB = state.minutesKeyB;
        // The minutes row's key is taken from minutesKeyA and minutesKeyB through firstNonNull,
        // then from that result and pickupKey. This key decides whether the row passes shouldShow.
        Integer combinedKey = (Integer) ListUtils.firstNonNull(ListUtils2.asList(new Integer[]{minutesKeyA, minutesKeyB}));
        Integer minutesKey = (Integer) ListUtils.firstNonNull(ListUtils2.asList(new Integer[]{combinedKey, pickupKey}));
        // The row is gated on state.minutes being present, but it displays pickupMinutes and
        // secondValue joined by " / ".
        boolean showMinutes = shouldShow(settings.showMinutes, minutesKey, state.minutes != null);

        int fallbackColor = -15658735;
        if (showMinutes) {
            // Both halves use the same 100-minute "XL" cap as the pickup row.
            String pickupStr = pickupMins >= 100 ? "XL" : String.valueOf(pickupMins);
            int secondVal = state.secondValue;
            String secondStr = secondVal >= 100 ? "XL" : String.valueOf(secondVal);
            String combined = pickupStr + " / " + secondStr;

            SpannableString spannable = new SpannableString(combined);
            int pickupColor = fallbackColor;
            // The pickup half is colored from darkColors by pickupKey, and the second half by
            // combinedKey. Either half keeps fallbackColor when its key is null or unmapped.
            if (pickupKey != null) {
                Integer c = (Integer) darkColors.get(pickupKey.intValue());
                pickupColor = c != null ? c.intValue() : fallbackColor;
            }
            ForegroundColorSpan span1 = new ForegroundColorSpan(pickupColor);
            spannable.setSpan(span1, 0, pickupStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            int secondColor = fallbackColor;
            if (combinedKey != null) {
                Integer c2 = (Integer) darkColors.get(combinedKey.intValue());
                secondColor = c2 != null ? c2.intValue() : fallbackColor;
            }
            ForegroundColorSpan span2 = new ForegroundColorSpan(secondColor);
            // The offsets rely on the 3-character " / " separator. For "12 / 7" the first span
            // covers 0 to 2 and the second covers 5 to 6.
            spannable.setSpan(span2, pickupStr.length() + 3, pickupStr.length() + 3 + secondStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            rows.add(new CardRow("MINUTES", spannable, minutesKey));
        }

        // A zero or negative distance hides the row, so formatDistance only receives positive
        // values here.
        if (shouldShow(settings.showDistance, distanceKey, distance > 0.0d)) {
            String distStr = formatDistance(distance);
            rows.add(new CardRow("DISTANCE", distStr, distanceKey));
        }

        if (shouldShow(settings.showRating, ratingKey, rating != null)) {
            Double r = rating;
            r.getClass();
            String formatted = FareThresholds.easyRates(context)
                    ? FormatUtil.format2("%.1f", r)
                    : FormatUtil.format2("%.2f", r);
            rows.add(new CardRow("RATING", formatted, ratingKey));
        }

        // Stops show whenever there are any, with no toggle or category check; two stops show as
        // "+2".
        int stops = state.stops;
        if (stops > 0) {
            String stopsStr = FormatUtil.format2("+%d", stops);
            Integer stopsKey = state.stopsKey;
            rows.add(new CardRow("STOPS", stopsStr, stopsKey));
        }

        if (state.reserve) {
            // Key 0 gives the reserve value the level-0 dark color.
            Integer reserveKey = 0;
            rows.add(new CardRow("RESERVE", "RES", reserveKey));
        }

        // Base compass size in dp: 54 in mode 0 and 46 in every other mode. maxMeasuredSize may
        // enlarge it.
        int compassSize = mode == 0 ? 54 : 46;

        boolean hasDest = false;
        // A destination counts only when its label and both coordinates are stored. Any failure
        // while reading, such as a stored value of another type, is treated as no destination.
        try {
            SharedPreferences prefs = context.getSharedPreferences("crow_settings", 0);
            String t = prefs.getString("dest_label", null);
            LocationItem dest = (t == null || !prefs.contains("dest_lat") || !prefs.contains("dest_lon"))
                    ? null
                    : new LocationItem(t, (double) prefs.getFloat("dest_lat", 0.0f), (double) prefs.getFloat("dest_lon", 0.0f));
            hasDest = dest != null;
        } catch (Throwable e) {
            hasDest = false;
        }
        boolean showCompass = settings.showCompass;
        // The compass appears only when a destination exists, and then only if the compass toggle
        // is on or closer equals Boolean.FALSE.
        boolean actualCompass = hasDest && (showCompass || Strings.equal(closer, Boolean.FALSE));

        ArrayList columns = new ArrayList();

        if (mode == 1) {
            // Horizontal card: one column per row
            container.setOrientation(0); // horizontal
            container.setGravity(16);

            Iterator pIter = rows.iterator();
            while (pIter.hasNext()) {
                Object obj = pIter.next();

                CardRow cardRow = (CardRow) obj;
                LinearLayout col = new LinearLayout(context);
                col.setOrientation(1); // vertical
                col.setGravity(1);

                TextView labelTV = makeTextView(context, cardRow.label, textScale * 0.5f, false, -10066330);
                col.addView(labelTV);

                CharSequence value = cardRow.value;
                float valueSize = textScale;
                // STOPS values are drawn 15% larger than other values.
                boolean hasStops = cardRow.label.equals("STOPS");
                if (hasStops) {
                    valueSize = textScale * 1.15f;
                }

                int valColor = fallbackColor;
                Number key = cardRow.key;
                if (key != null) {
                    Integer mapped = (Integer) darkColors.get(key.intValue());
                    if (mapped != null) {
                        valColor = mapped.intValue();
                    }
                }

                TextView valueTV = makeTextView(context, value, valueSize, true, valColor);
                col.addView(valueTV);

                // A width of 0 with weight 1 splits the card's width equally among the columns.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -2, 1.0f);
                container.addView(col, lp);
                columns.add(col);
            }

            // Here maxMeasuredSize measures column heights. The compass goes in at index 0 so it
            // sits left of every column, with cardPadding as the gap.
            if (actualCompass) {
                int maxVal = maxMeasuredSize(compassSize, density, columns, false);
                CompassView cv = new CompassView(context, compassSize, maxVal);
                Double deg = compass != null ? Double.valueOf(compass.degrees) : null;
                cv.setBearing(deg);
                cv.setCloser(closer);
                LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(-2, -2);
                clp.rightMargin = cardPadding;
                container.addView(cv, 0, clp);
            }
        } else {
            // Vertical card: rows stacked
            container.setOrientation(1); // vertical
            container.setGravity(1);

            Iterator rIter = rows.iterator();
            int count = 0;
            while (rIter.hasNext()) {
                Object obj = rIter.next();
                int idx = count;
                count = idx + 1;

                CardRow cardRow = (CardRow) obj;
                LinearLayout col = new LinearLayout(context);
                col.setOrientation(1); // vertical
                col.setGravity(1);
                // Each stacked row gets 6dp of side and top spacing.
                int p = (int) (6.0f * density);
                int left = p;
                int top;
                // The first row gets no top padding unless the compass sits above it, leaving only
                // cardPadding at the top edge.
                if (idx == 0 && !actualCompass) {
                    top = 0;
                } else {
                    top = p;
                }
                col.setPadding(left, top, p, 0);

                String label = cardRow.label;
                float labScale = textScale * 0.5f;
                TextView labelTV = makeTextView(context, label, labScale, false, -10066330);

                int valColor = fallbackColor;
                CharSequence valueSeq = cardRow.value;
                float valueScale = textScale;
                boolean hasStops = cardRow.label.equals("STOPS");
                if (hasStops) {
                    valueScale = textScale * 1.15f;
                }
                Number key = cardRow.key;
                if (key != null) {
                    Integer mapped = (Integer) darkColors.get(key.intValue());
                    if (mapped != null) {
                        valColor = mapped.intValue();
                    }
                }

                TextView valueTV = makeTextView(context, valueSeq, valueScale, true, valColor);

                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(-2, -2);
                llp.gravity = 1;
                col.addView(labelTV, llp);

                LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(-2, -2);
                vlp.gravity = 1;
                col.addView(valueTV, vlp);

                LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(-2, -2);
                clp.gravity = 1;
                container.addView(col, clp);

                columns.add(col);
            }

            // Here maxMeasuredSize measures column widths, so the compass is at least as wide as
            // the widest row. Index 0 places it above the rows, with pad beneath it.
            if (actualCompass) {
                int maxVal = maxMeasuredSize(compassSize, density, columns, true);
                CompassView cv = new CompassView(context, compassSize, maxVal);
                Double deg = compass != null ? Double.valueOf(compass.degrees) : null;
                cv.setBearing(deg);
                cv.setCloser(closer);
                LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(-2, -2);
                clp.bottomMargin = pad;
                clp.gravity = 1;
                container.addView(cv, 0, clp);
            }
        }

        boolean animated = state.animated;
        if (animated) {
            // The animator's target border color is worked out from lightColors the same way as
            // the starting stroke. The animator is posted on the container and is also wrapped in
            // an attach-state listener.
            int finalColor = -6381922;
            if (colorKey != null) {
                Integer c = (Integer) lightColors.get(colorKey.intValue());
                if (c != null) finalColor = c.intValue();
            }

            MutableCount mutableCount = new MutableCount();
            CardAnimator animator = new CardAnimator(mutableCount, bg, stroke, finalColor, container);

            View.OnAttachStateChangeListener attachListener = new ViewDetachListener(container, animator, 1);
            container.addOnAttachStateChangeListener(attachListener);
            container.post(animator);
        }
        return container;
    }

    // Largest measured width (or height) of the views, but at least the scaled compass size.
    public static final int maxMeasuredSize(int compassSize, float density, ArrayList items, boolean measureWidth) {
        // Unspecified measure specs let each view report its natural size. The first view seeds
        // the maximum, so an empty list leaves it null.
        int spec = View.MeasureSpec.makeMeasureSpec(0, 0);
        Iterator it = items.iterator();
        Integer maxVal = null;
        if (it.hasNext()) {
            View first = (View) it.next();
            first.measure(spec, spec);
            maxVal = measureWidth ? first.getMeasuredWidth() : first.getMeasuredHeight();
            while (it.hasNext()) {
                View child = (View) it.next();
                child.measure(spec, spec);
                Integer val = measureWidth ? child.getMeasuredWidth() : child.getMeasuredHeight();
                if (maxVal.compareTo(val) < 0) {
                    maxVal = val;
                }
            }
        }
        // The result never drops below the compass size in pixels. compassSize 46 at density 2 is
        // 92, so rows 70 and 88 high still give 92, while a row 120 high gives 120.
        int compassScaled = (int) (compassSize * density);
        int other = maxVal != null ? maxVal.intValue() : 0;
        return Math.max(compassScaled, other);
    }
}
