package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melnovio.crow.MainActivity;
import com.melnovio.crow.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Click handler that builds and shows one of two dialogs from code. The constructor overload picks
 * which one, and the activity and scale are fixed at construction. Views are rebuilt on every
 * click, except when a buy dialog is re-shown.
 */
public final class DialogLaunchClickListener implements View.OnClickListener {

    // 0: referral dialog, 1: buy extra days dialog
    public final int type;
    public final float scale;
    public final MainActivity activity;

    /**
     * Argument order (scale first, then activity) selects type 0, the referral dialog. The other
     * overload, with the activity first, selects type 1.
     */
    public DialogLaunchClickListener(float f, MainActivity mainActivity) {
        this.type = 0;
        this.scale = f;
        this.activity = mainActivity;
    }

    /**
     * Type 0 builds the referral dialog. Any other type value falls to the default branch and
     * builds or re-shows the buy dialog.
     */
    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                float f2 = this.scale;
                // Scale converts dp to px. At a scale of 2.0 this is 28 px, used for the outer
                // padding and the social-post heading margin.
                int i = (int) (14 * f2);
                LinearLayout linearLayout = new LinearLayout(this.activity);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setPadding(i, i, i, i);
                linearLayout.setBackgroundColor(-1);
                // Holds the dialog once it is created, so the close listeners built below can
                // reach it. It stays empty until the dialog exists.
                ValueBox valueBox = new ValueBox();
                LinearLayout linearLayout2 = new LinearLayout(this.activity);
                linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout2.setGravity(16);
                TextView textView = new TextView(this.activity);
                textView.setText("Join GigUP");
                textView.setTextSize(20.0f);
                textView.setTextColor(UiStyles.getFillColor());
                textView.setTypeface(CrowUtilsKt.loadBoldTypeface(this.activity));
                linearLayout2.addView(textView, new LinearLayout.LayoutParams(0, -2, 1.0f));
                TextView textView2 = new TextView(this.activity);
                textView2.setText("\u2715");
                textView2.setTextSize(16.0f);
                textView2.setGravity(17);
                textView2.setTextColor(-12303292);
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(1);
                gradientDrawable.setColor(-986896);
                textView2.setBackground(gradientDrawable);
                textView2.setOnClickListener(new DialogDismissListener(valueBox, 0));
                textView2.setContentDescription("Close");
                // Close circle is 40 dp square, for example 80 px at a scale of 2.0.
                int i3 = (int) (f2 * 40.0f);
                linearLayout2.addView(textView2, new LinearLayout.LayoutParams(i3, i3));
                linearLayout.addView(linearLayout2);
                TextView textView3 = new TextView(this.activity);
                textView3.setText("Refer a driver - get 30 free days \uD83C\uDF81");
                textView3.setTextSize(22.0f);
                textView3.setTextColor(-15656921);
                textView3.setTypeface(CrowUtilsKt.loadBoldTypeface(this.activity));
                textView3.setGravity(17);
                linearLayout.addView(textView3);
                TextView textView4 = new TextView(this.activity);
                textView4.setText("Share your code: friend gets a 30-day trial; after 14 days you get 30 days on your account too.");
                textView4.setTextSize(15.0f);
                textView4.setTextColor(-13156015);
                textView4.setGravity(17);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                layoutParams.topMargin = (int) (2 * f2);
                linearLayout.addView(textView4, layoutParams);
                ImageView imageView = new ImageView(this.activity);
                int i4 = this.activity.getResources().getDisplayMetrics().widthPixels;
                // QR side in dp is the screen width in dp times 0.97, minus 28, capped at 260. The
                // 0.97 matches the window width set after show(), and 28 matches 14 dp of padding
                // on each side. At 720 px and scale 2.0: 360 × 0.97 − 28 = 321.2, capped to 260
                // dp, which is 520 px. At 540 px: 261.9 − 28 = 233.9 dp, which is 467 px.
                float min = Math.min(260.0f, (i4 / f2) * 0.97f - 28.0f);
                float f3 = 8;
                int i5 = (int) (min * f2);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(i5, i5);
                int i6 = (int) (f3 * f2);
                layoutParams2.topMargin = i6;
                layoutParams2.gravity = 1;
                linearLayout.addView(imageView, layoutParams2);
                TextView textView5 = new TextView(this.activity);
                textView5.setText("Loading your code\u2026");
                textView5.setTextSize(12.0f);
                textView5.setTextColor(-7829368);
                textView5.setGravity(17);
                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, -2);
                int i7 = (int) (4 * f2);
                layoutParams3.topMargin = i7;
                linearLayout.addView(textView5, layoutParams3);
                // Holds the share payload that every share action reads when clicked. It is filled
                // from the cached QR pair now, or later by the background task.
                ValueBox valueBox2 = new ValueBox();
                LinearLayout linearLayout3 = new LinearLayout(this.activity);
                linearLayout3.setOrientation(LinearLayout.VERTICAL);
                // A missing preference key yields −1, which keeps absent distinct from a stored 0.
                int i8 = this.activity.getSharedPreferences("crow_settings", 0).contains("mst_vested_referrals") ? this.activity.getSharedPreferences("crow_settings", 0).getInt("mst_vested_referrals", 0) : -1;
                // The share panel is visible only once the stored count is at least 3. A missing
                // key (−1) or a count of 0–2 leaves it GONE.
                linearLayout3.setVisibility(i8 != -1 && i8 >= 3 ? 0 : 8);
                // A cached QR for the saved account code is shown at once, and the "Loading" label
                // is hidden. When nothing is cached the image stays empty and the label stays
                // visible.
                ValuePair loadReferQr = AccessibilityUtils.loadReferQr(this.activity, AccountManager.savedAccountCode(this.activity));
                if (loadReferQr != null) {
                    valueBox2.value = loadReferQr.second;
                    imageView.setImageBitmap((Bitmap) loadReferQr.first);
                    textView5.setText("");
                    textView5.setVisibility(View.GONE);
                }
                // Runs whether or not a cached QR was found, and is handed the cached pair, which
                // may be null. It updates the image, the label, the panel and the payload box off
                // the click thread.
                this.activity.executor.execute(new ViewTask(loadReferQr, this.activity, valueBox2, imageView, textView5, linearLayout3));
                TextView textView6 = new TextView(this.activity);
                textView6.setText("Your own words for a social post (optional):");
                textView6.setTextSize(13.0f);
                textView6.setTextColor(-15656921);
                textView6.setTypeface(CrowUtilsKt.loadBoldTypeface(this.activity));
                LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-1, -2);
                layoutParams4.topMargin = i;
                linearLayout3.addView(textView6, layoutParams4);
                TextView textView7 = new TextView(this.activity);
                textView7.setText("Please don't name other ride apps by name.");
                textView7.setTextSize(11.0f);
                textView7.setTextColor(-7829368);
                linearLayout3.addView(textView7, new LinearLayout.LayoutParams(-1, -2));
                EditText editText = new EditText(this.activity);
                // Prefilled with the saved testimony. Edits are handled by the text-change
                // listener.
                editText.setText(AccountManager.getTestimony(this.activity));
                editText.setHint("e.g. \"This app has made my driving so much less stressful\"");
                editText.setTextSize(14.0f);
                editText.setGravity(48);
                editText.setMinLines(2);
                editText.setMaxLines(4);
                // Caps typed or pasted text at 200 characters.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
                GradientDrawable gradientDrawable2 = new GradientDrawable();
                gradientDrawable2.setColor(-1);
                gradientDrawable2.setStroke((int) (1 * f2), -3355444);
                gradientDrawable2.setCornerRadius(f3 * f2);
                editText.setBackground(gradientDrawable2);
                editText.setPadding(i6, i6, i6, i6);
                editText.addTextChangedListener(new TextChangeListener(this.activity, 2));
                FrameLayout wrapWithBorder = MathUtil.wrapWithBorder(this.activity, editText);
                LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(-1, -2);
                layoutParams5.topMargin = i7;
                linearLayout3.addView(wrapWithBorder, layoutParams5);
                TextView textView8 = new TextView(this.activity);
                textView8.setText("Share with a friend:");
                textView8.setTextSize(14.0f);
                textView8.setTextColor(-15656921);
                textView8.setTypeface(CrowUtilsKt.loadBoldTypeface(this.activity));
                textView8.setGravity(17);
                LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(-1, -2);
                layoutParams6.topMargin = (int) (f2 * 12.0f);
                linearLayout3.addView(textView8, layoutParams6);
                ArrayList arrayList = new ArrayList();
                for (ShareTarget shareTarget : (List<ShareTarget>) ShareTargets.shareTargets) {
                    String logoName = shareTarget.logoName;
                    Drawable logo;
                    // A null or unrecognised logo name yields no drawable, so the item is built
                    // without a logo, like the two fixed items below.
                    if (logoName != null) {
                        switch (logoName) {
                            case "share_logo_whatsapp":
                                logo = this.activity.getDrawable(R.drawable.share_logo_whatsapp);
                                break;
                            case "share_logo_x":
                                logo = this.activity.getDrawable(R.drawable.share_logo_x);
                                break;
                            case "share_logo_telegram":
                                logo = this.activity.getDrawable(R.drawable.share_logo_telegram);
                                break;
                            case "share_logo_instagram":
                                logo = this.activity.getDrawable(R.drawable.share_logo_instagram);
                                break;
                            case "share_logo_facebook":
                                logo = this.activity.getDrawable(R.drawable.share_logo_facebook);
                                break;
                            default:
                                logo = null;
                                break;
                        }
                    } else {
                        logo = null;
                    }
                    // Each target's action gets the shared payload box, so it uses whatever value
                    // the box holds at click time.
                    arrayList.add(MainActivity.createShareItem(this.activity, this.scale, shareTarget.label, logo, new TaskAction(valueBox2, this.activity, shareTarget, 1)));
                }
                final int i9 = 1;
                // These two fixed items always come after the configured targets, so the list is
                // never empty.
                arrayList.add(MainActivity.createShareItem(this.activity, this.scale, "More\u2026", null, new ShareAction(0, valueBox2, this.activity)));
                arrayList.add(MainActivity.createShareItem(this.activity, this.scale, "Social post", null, new ShareAction(1, valueBox2, this.activity)));
                MathUtil.requireSpan(3, 3);
                // Split the share buttons into rows of three
                int size = arrayList.size();
                // Capacity is the row count rounded up. For example, 7 items give 7/3 + 1 = 3 rows
                // of sizes 3, 3 and 1.
                ArrayList chunked = new ArrayList(size / 3 + (size % 3 == 0 ? 0 : 1));
                // The last row takes whatever is left, which is fewer than three when the item
                // count is not a multiple of 3.
                for (int start = 0; start >= 0 && start < size; start += 3) {
                    int count = size - start;
                    if (3 <= count) {
                        count = 3;
                    }
                    ArrayList chunk = new ArrayList(count);
                    for (int j = 0; j < count; j++) {
                        chunk.add(arrayList.get(j + start));
                    }
                    chunked.add(chunk);
                }
                Iterator it = chunked.iterator();
                while (it.hasNext()) {
                    LinearLayout linearLayout5 = new LinearLayout(this.activity);
                    linearLayout5.setOrientation(LinearLayout.HORIZONTAL);
                    Iterator it2 = ((List) it.next()).iterator();
                    while (it2.hasNext()) {
                        TextView textView9 = (TextView) it2.next();
                        // Equal weights split each row evenly, so a row with fewer items gets
                        // wider buttons. A single leftover item spans the full width.
                        LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(0, -1, 1.0f);
                        layoutParams7.leftMargin = i7;
                        layoutParams7.rightMargin = i7;
                        linearLayout5.addView(textView9, layoutParams7);
                    }
                    LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(-1, -2);
                    layoutParams8.topMargin = i6;
                    linearLayout3.addView(linearLayout5, layoutParams8);
                }
                linearLayout.addView(linearLayout3, new LinearLayout.LayoutParams(-1, -2));
                TextView textView10 = new TextView(this.activity);
                textView10.setText("Close");
                textView10.setTextSize(15.0f);
                // Shared cache: the font is loaded from resources once and stored, and later reads
                // here and in the buy dialog reuse it.
                Typeface closeTypeface = CrowUtilsKt.robotoBold;
                if (closeTypeface == null) {
                    closeTypeface = this.activity.getResources().getFont(R.font.roboto_bold);
                    CrowUtilsKt.robotoBold = closeTypeface;
                }
                textView10.setTypeface(closeTypeface);
                textView10.setTextColor(UiStyles.getFillColor());
                textView10.setPadding(0, (int) (6 * f2), 0, 0);
                textView10.setOnClickListener(new DialogDismissListener(valueBox, i9));
                LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(-2, -2);
                layoutParams9.topMargin = i7;
                layoutParams9.gravity = 8388613;
                linearLayout.addView(textView10, layoutParams9);
                TouchSlopScrollView touchSlopScrollView = new TouchSlopScrollView(this.activity);
                touchSlopScrollView.addView(linearLayout);
                // Wrapped in a scroll view so the content stays reachable when it is taller than
                // the screen.
                AlertDialog alertDialog = new AlertDialog.Builder(this.activity).setView(touchSlopScrollView).create();
                // Must be set before show(), because the close listeners read this box when tapped
                // and the user can tap as soon as the dialog is visible.
                valueBox.value = alertDialog;
                alertDialog.show();
                // Tracked on the activity alongside the other dialogs it has shown.
                this.activity.dialogs.add((AlertDialog) valueBox.value);
                Window window = ((AlertDialog) valueBox.value).getWindow();
                if (window != null) {
                    window.setGravity(17);
                }
                Window window2 = ((AlertDialog) valueBox.value).getWindow();
                if (window2 != null) {
                    // Applied after show(), so the window exists. The width is 97% of the screen,
                    // e.g. 1080 px becomes 1047 px, and the height wraps the content.
                    window2.setLayout((int) (this.activity.getResources().getDisplayMetrics().widthPixels * 0.97f), -2);
                }
                break;
            }
            default: {
                PaymentState waiting = PaymentState.WAITING;
                MainActivity context2 = this.activity;
                float caseSensitiveSearchInit = this.scale;
                // An earlier buy dialog is kept on the activity. When one exists it may be shown
                // again instead of building a new one.
                Dialog dialog = context2.pendingDialog;
                if (dialog != null) {
                    String paymentState = context2.paymentState;
                    boolean z = context2.dialogShown;
                    PaymentState state;
                    // needs_bank_check, checking and starting count as waiting. Every other state
                    // counts as ready.
                    switch (paymentState) {
                        case "needs_bank_check":
                        case "checking":
                        case "starting":
                            state = PaymentState.WAITING;
                            break;
                        default:
                            state = PaymentState.READY;
                            break;
                    }
                    // Re-show the existing purchase dialog while a payment is still in progress
                    if (state == waiting || paymentState.equals("created") || paymentState.equals("pending") || z) {
                        // The shown flag is cleared before re-showing. If show() throws, the error
                        // is swallowed and no new dialog is built on this click.
                        context2.dialogShown = false;
                        try {
                            dialog.show();
                            return;
                        } catch (Throwable th) {
                            return;
                        }
                    }
                }
                MainActivity mainActivity = context2;
                // From here a fresh dialog replaces any stored one, and the payment state is reset
                // to ended.
                context2.paymentState = "ended";
                context2.dialogShown = false;
                // The theme id is read once here. Fare tabs built below keep this value even if
                // the theme changes while the dialog is open.
                int i10 = ThemeRegistry.themes.indexOf(ThemeRegistry.current);
                ValueBox valueBox3 = new ValueBox();
                LinearLayout linearLayout6 = new LinearLayout(mainActivity);
                linearLayout6.setOrientation(LinearLayout.VERTICAL);
                // Clipping is off on the root, each option frame, the list and the scroll view.
                // This keeps the raised "Best Value" badge, which sits above its card's top edge,
                // and the card shadows from being cut off.
                linearLayout6.setClipChildren(false);
                linearLayout6.setClipToPadding(false);
                linearLayout6.setPadding((int) (caseSensitiveSearchInit * 16.0f), (int) (caseSensitiveSearchInit * 14.0f), (int) (caseSensitiveSearchInit * 16.0f), (int) (caseSensitiveSearchInit * 12.0f));
                FrameLayout frameLayout = new FrameLayout(mainActivity);
                TextView textView11 = new TextView(mainActivity);
                textView11.setText("Buy Extra Days");
                textView11.setTextSize(26.0f);
                Typeface titleTypeface = CrowUtilsKt.robotoBold;
                if (titleTypeface == null) {
                    titleTypeface = mainActivity.getResources().getFont(R.font.roboto_bold);
                    CrowUtilsKt.robotoBold = titleTypeface;
                }
                textView11.setTypeface(titleTypeface);
                textView11.setTextColor(UiStyles.getFillColor());
                textView11.setGravity(17);
                frameLayout.addView(textView11, new FrameLayout.LayoutParams(-1, -2));
                TextView textView12 = new TextView(mainActivity);
                textView12.setText("\u2715");
                textView12.setTextSize(20.0f);
                textView12.setTextColor(-16777216);
                int i11 = (int) (10 * caseSensitiveSearchInit);
                float f4 = 6 * caseSensitiveSearchInit;
                // The left padding is larger (10 dp) than the other sides (6 dp).
                textView12.setPadding(i11, (int) f4, (int) f4, (int) f4);
                textView12.setContentDescription("Close");
                textView12.setOnClickListener(new DialogDismissListener(valueBox3, 2));
                // Pinned to the top end corner over the centred title in the same frame.
                frameLayout.addView(textView12, new FrameLayout.LayoutParams(-2, -2, 8388661));
                linearLayout6.addView(frameLayout);
                TextView textView13 = new TextView(mainActivity);
                textView13.setText("Fair usage terms:");
                textView13.setTextSize(15.0f);
                Typeface termsTypeface = CrowUtilsKt.robotoBold;
                if (termsTypeface == null) {
                    termsTypeface = mainActivity.getResources().getFont(R.font.roboto_bold);
                    CrowUtilsKt.robotoBold = termsTypeface;
                }
                textView13.setTypeface(termsTypeface);
                textView13.setTextColor(-12303292);
                textView13.setGravity(17);
                LinearLayout.LayoutParams layoutParams10 = new LinearLayout.LayoutParams(-1, -2);
                layoutParams10.topMargin = (int) (8 * caseSensitiveSearchInit);
                linearLayout6.addView(textView13, layoutParams10);
                TextView textView14 = new TextView(mainActivity);
                textView14.setTextSize(16.0f);
                textView14.setTextColor(UiStyles.getFillColor());
                Typeface fareTypeface = CrowUtilsKt.robotoBold;
                if (fareTypeface == null) {
                    fareTypeface = mainActivity.getResources().getFont(R.font.roboto_bold);
                    CrowUtilsKt.robotoBold = fareTypeface;
                }
                textView14.setTypeface(fareTypeface);
                TextView textView15 = new TextView(mainActivity);
                textView15.setTextSize(14.0f);
                textView15.setTextColor(-12303292);
                ArrayList arrayList2 = new ArrayList();
                LinearLayout linearLayout7 = new LinearLayout(mainActivity);
                linearLayout7.setOrientation(LinearLayout.HORIZONTAL);
                // Each highlight becomes a tab carrying its index. All tabs share one list so a
                // click can restyle its siblings and rewrite the fare title and detail views.
                Iterator it3 = ((Iterable) MarketingContent.highlights).iterator();
                int i13 = 0;
                while (it3.hasNext()) {
                    int i14 = i13 + 1;
                    KeyValuePair keyValuePair = (KeyValuePair) it3.next();
                    TextView textView16 = new TextView(mainActivity);
                    textView16.setText(keyValuePair.key + " " + keyValuePair.value);
                    textView16.setTextSize(12.0f);
                    textView16.setTextColor(-16777216);
                    textView16.setGravity(17);
                    int i15 = (int) f4;
                    int i16 = (int) (8 * caseSensitiveSearchInit);
                    textView16.setPadding(i15, i16, i15, i16);
                    textView16.setOnClickListener(new FareOptionClickListener(caseSensitiveSearchInit, i13, i10, textView14, textView15, arrayList2));
                    arrayList2.add(textView16);
                    LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(0, -2, 1.0f);
                    int i17 = (int) (3 * caseSensitiveSearchInit);
                    layoutParams11.leftMargin = i17;
                    layoutParams11.rightMargin = i17;
                    linearLayout7.addView(textView16, layoutParams11);
                    i13 = i14;
                }
                LinearLayout.LayoutParams layoutParams12 = new LinearLayout.LayoutParams(-1, -2);
                layoutParams12.topMargin = (int) (12 * caseSensitiveSearchInit);
                linearLayout6.addView(linearLayout7, layoutParams12);
                LinearLayout fareBox = new LinearLayout(mainActivity);
                fareBox.setOrientation(LinearLayout.VERTICAL);
                fareBox.setBackground(MainActivity.roundedBackground(caseSensitiveSearchInit, -1, -2763307, 1.0f, 14.0f));
                fareBox.setPadding((int) (14 * caseSensitiveSearchInit), (int) (10 * caseSensitiveSearchInit), (int) (14 * caseSensitiveSearchInit), (int) (10 * caseSensitiveSearchInit));
                fareBox.addView(textView14);
                LinearLayout.LayoutParams layoutParams13 = new LinearLayout.LayoutParams(-1, -2);
                layoutParams13.topMargin = (int) (4 * caseSensitiveSearchInit);
                fareBox.addView(textView15, layoutParams13);
                LinearLayout.LayoutParams layoutParams14 = new LinearLayout.LayoutParams(-1, -2);
                layoutParams14.topMargin = (int) (10 * caseSensitiveSearchInit);
                linearLayout6.addView(fareBox, layoutParams14);
                // Binds tab 0 after all tabs exist, so the first highlight is selected and the
                // fare text is filled before the dialog shows.
                MainActivity.bindFareTable(caseSensitiveSearchInit, i10, 0, textView14, textView15, arrayList2);
                SelectionBox selectedOption = new SelectionBox();
                ArrayList arrayList3 = new ArrayList();
                LinearLayout linearLayout8 = new LinearLayout(mainActivity);
                linearLayout8.setOrientation(LinearLayout.VERTICAL);
                linearLayout8.setClipChildren(false);
                int i19 = 0;
                // Each option card gets its index, so the order of the fuel price list decides
                // both the selection index and which card gets the badge.
                for (LabeledCount fuelOption : (List<LabeledCount>) MarketingContent.fuelPrices) {
                    FrameLayout frameLayout2 = new FrameLayout(mainActivity);
                    int i20 = i19 + 1;
                    frameLayout2.setClipChildren(false);
                    LinearLayout linearLayout9 = new LinearLayout(mainActivity);
                    linearLayout9.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout9.setGravity(16);
                    linearLayout9.setBackground(MainActivity.roundedBackground(caseSensitiveSearchInit, -1, -2763307, 1.0f, 14.0f));
                    linearLayout9.setElevation(3 * caseSensitiveSearchInit);
                    linearLayout9.setPadding((int) (12 * caseSensitiveSearchInit), (int) (12 * caseSensitiveSearchInit), (int) (18 * caseSensitiveSearchInit), (int) (12 * caseSensitiveSearchInit));
                    RadioButton radioButton = new RadioButton(mainActivity);
                    radioButton.setButtonTintList(ColorStateList.valueOf(UiStyles.getFillColor()));
                    // The radio cannot take clicks itself. Taps go to the whole row's listener, so
                    // the selection box and the radio states change only through it.
                    radioButton.setClickable(false);
                    arrayList3.add(radioButton);
                    linearLayout9.addView(radioButton, new LinearLayout.LayoutParams(-2, -2));
                    LinearLayout linearLayout10 = new LinearLayout(mainActivity);
                    linearLayout10.setOrientation(LinearLayout.VERTICAL);
                    TextView textView17 = new TextView(mainActivity);
                    textView17.setText(fuelOption.count + " days");
                    textView17.setTextSize(20.0f);
                    Typeface daysTypeface = CrowUtilsKt.robotoBold;
                    if (daysTypeface == null) {
                        daysTypeface = mainActivity.getResources().getFont(R.font.roboto_bold);
                        CrowUtilsKt.robotoBold = daysTypeface;
                    }
                    textView17.setTypeface(daysTypeface);
                    textView17.setTextColor(-16777216);
                    TextView textView18 = new TextView(mainActivity);
                    textView18.setText("test price a day");
                    textView18.setTextSize(16.0f);
                    textView18.setTextColor(-12303292);
                    linearLayout10.addView(textView17);
                    linearLayout10.addView(textView18);
                    LinearLayout.LayoutParams layoutParams15 = new LinearLayout.LayoutParams(0, -2, 1.0f);
                    layoutParams15.leftMargin = (int) (6 * caseSensitiveSearchInit);
                    linearLayout9.addView(linearLayout10, layoutParams15);
                    TextView textView19 = new TextView(mainActivity);
                    textView19.setText(fuelOption.label);
                    textView19.setTextSize(28.0f);
                    Typeface priceTypeface = CrowUtilsKt.robotoBold;
                    if (priceTypeface == null) {
                        priceTypeface = mainActivity.getResources().getFont(R.font.roboto_bold);
                        CrowUtilsKt.robotoBold = priceTypeface;
                    }
                    textView19.setTypeface(priceTypeface);
                    textView19.setTextColor(-16777216);
                    textView19.setGravity(8388613);
                    linearLayout9.addView(textView19, new LinearLayout.LayoutParams(-2, -2));
                    linearLayout9.setOnClickListener(new OptionSelectListener(i19, selectedOption, arrayList3, 1));
                    frameLayout2.addView(linearLayout9, new FrameLayout.LayoutParams(-1, -2));
                    // Only the first option gets the "Best Value" badge.
                    if (i19 == 0) {
                        TextView textView20 = new TextView(mainActivity);
                        textView20.setText("Best Value");
                        textView20.setTextSize(12.0f);
                        Typeface badgeTypeface = CrowUtilsKt.robotoBold;
                        if (badgeTypeface == null) {
                            badgeTypeface = mainActivity.getResources().getFont(R.font.roboto_bold);
                            CrowUtilsKt.robotoBold = badgeTypeface;
                        }
                        textView20.setTypeface(badgeTypeface);
                        textView20.setTextColor(-1);
                        int i24 = (int) (3 * caseSensitiveSearchInit);
                        textView20.setPadding((int) (12 * caseSensitiveSearchInit), i24, (int) (12 * caseSensitiveSearchInit), i24);
                        textView20.setBackground(MainActivity.roundedBackground(caseSensitiveSearchInit, UiStyles.getFillColor(), UiStyles.getFillColor(), 1.0f, 12.0f));
                        textView20.setElevation(6 * caseSensitiveSearchInit);
                        FrameLayout.LayoutParams layoutParams16 = new FrameLayout.LayoutParams(-2, -2, 8388659);
                        layoutParams16.leftMargin = (int) (14 * caseSensitiveSearchInit);
                        // The negative margin lifts the badge 9 dp above the card's top edge,
                        // which is why clipping is disabled up the tree.
                        layoutParams16.topMargin = (int) (-9 * caseSensitiveSearchInit);
                        frameLayout2.addView(textView20, layoutParams16);
                    }
                    LinearLayout.LayoutParams layoutParams17 = new LinearLayout.LayoutParams(-1, -2);
                    // The first card gets 28 dp of top margin instead of 10, leaving room for the
                    // raised badge.
                    layoutParams17.topMargin = (int) ((i19 == 0 ? 28 : 10) * caseSensitiveSearchInit);
                    linearLayout8.addView(frameLayout2, layoutParams17);
                    i19 = i20;
                }
                // Preselects option 0, so the purchase has a selection even if the user taps
                // nothing.
                MainActivity.selectOption(selectedOption, arrayList3, 0);
                linearLayout6.addView(linearLayout8, new LinearLayout.LayoutParams(-1, -2));
                Button button = new Button(mainActivity);
                button.setText("Buy Now");
                button.setTextSize(20.0f);
                button.setTypeface(CrowUtilsKt.loadBoldTypeface(mainActivity));
                button.setAllCaps(false);
                button.setTextColor(-1);
                GradientDrawable gradientDrawable3 = new GradientDrawable();
                gradientDrawable3.setColor(UiStyles.getFillColor());
                gradientDrawable3.setCornerRadius(caseSensitiveSearchInit * 28.0f);
                button.setBackground(gradientDrawable3);
                TextView textView21 = new TextView(mainActivity);
                textView21.setTextSize(15.0f);
                textView21.setTypeface(CrowUtilsKt.loadBoldTypeface(mainActivity));
                textView21.setTextColor(UiStyles.getFillColor());
                textView21.setGravity(17);
                // The status line starts GONE and is handed to the Buy handler.
                textView21.setVisibility(8);
                // The handler reads the selected option when tapped and gets the dialog box and
                // the button.
                button.setOnClickListener(new ActionClickListener(selectedOption, textView21, mainActivity, valueBox3, button));
                LinearLayout.LayoutParams layoutParams18 = new LinearLayout.LayoutParams(-1, (int) (56 * caseSensitiveSearchInit));
                layoutParams18.topMargin = (int) (16 * caseSensitiveSearchInit);
                linearLayout6.addView(button, layoutParams18);
                LinearLayout.LayoutParams layoutParams19 = new LinearLayout.LayoutParams(-1, -2);
                layoutParams19.topMargin = (int) (10 * caseSensitiveSearchInit);
                linearLayout6.addView(textView21, layoutParams19);
                LinearLayout linearLayout11 = new LinearLayout(mainActivity);
                linearLayout11.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout11.setGravity(16);
                TextView textView22 = new TextView(mainActivity);
                textView22.setText("Google Wallet: safest option, we never see your details");
                textView22.setTextSize(15.0f);
                textView22.setTextColor(-12303292);
                linearLayout11.addView(textView22, new LinearLayout.LayoutParams(0, -2, 1.0f));
                TextView textView23 = new TextView(mainActivity);
                textView23.setText("?");
                textView23.setTextSize(14.0f);
                textView23.setTypeface(CrowUtilsKt.loadBoldTypeface(mainActivity));
                textView23.setGravity(17);
                textView23.setTextColor(UiStyles.getFillColor());
                GradientDrawable gradientDrawable4 = new GradientDrawable();
                gradientDrawable4.setShape(1);
                gradientDrawable4.setStroke((int) (2 * caseSensitiveSearchInit), UiStyles.getFillColor());
                textView23.setBackground(gradientDrawable4);
                textView23.setContentDescription("Learn about Google Wallet");
                textView23.setTooltipText("Learn about Google Wallet");
                textView23.setOnClickListener(new MainClickListener(mainActivity, 11));
                LinearLayout.LayoutParams layoutParams20 = new LinearLayout.LayoutParams((int) (caseSensitiveSearchInit * 40.0f), (int) (40.0f * caseSensitiveSearchInit));
                layoutParams20.leftMargin = (int) (8 * caseSensitiveSearchInit);
                linearLayout11.addView(textView23, layoutParams20);
                TextView textView24 = new TextView(mainActivity);
                textView24.setText("Close");
                textView24.setTextSize(16.0f);
                textView24.setTypeface(CrowUtilsKt.loadBoldTypeface(mainActivity));
                textView24.setTextColor(UiStyles.getFillColor());
                textView24.setPadding((int) (10 * caseSensitiveSearchInit), (int) (8 * caseSensitiveSearchInit), (int) (4 * caseSensitiveSearchInit), (int) (8 * caseSensitiveSearchInit));
                textView24.setOnClickListener(new DialogDismissListener(valueBox3, 3));
                LinearLayout.LayoutParams layoutParams21 = new LinearLayout.LayoutParams(-2, -2);
                layoutParams21.leftMargin = (int) (6 * caseSensitiveSearchInit);
                linearLayout11.addView(textView24, layoutParams21);
                LinearLayout.LayoutParams layoutParams22 = new LinearLayout.LayoutParams(-1, -2);
                layoutParams22.topMargin = (int) (12 * caseSensitiveSearchInit);
                linearLayout6.addView(linearLayout11, layoutParams22);
                TouchSlopScrollView scrollView = new TouchSlopScrollView(mainActivity);
                scrollView.setClipChildren(false);
                scrollView.addView(linearLayout6);
                AlertDialog alertDialog2 = new AlertDialog.Builder(mainActivity).setView(scrollView).create();
                valueBox3.value = alertDialog2;
                // Stored so that the next launch can re-show this dialog while a payment is in
                // progress.
                mainActivity.pendingDialog = alertDialog2;
                // Touches outside do not dismiss the dialog. The close controls still do.
                alertDialog2.setCanceledOnTouchOutside(false);
                alertDialog2.show();
                mainActivity.dialogs.add(alertDialog2);
                Window window3 = alertDialog2.getWindow();
                if (window3 != null) {
                    window3.setGravity(17);
                }
                Window window4 = alertDialog2.getWindow();
                if (window4 != null) {
                    // Same sizing as the referral dialog: 97% of the screen width, with the height
                    // wrapping the content, applied after show().
                    window4.setLayout((int) (mainActivity.getResources().getDisplayMetrics().widthPixels * 0.97f), -2);
                }
                break;
            }
        }
    }

    /**
     * Argument order (activity first, then scale) selects type 1, the buy extra days dialog.
     */
    public DialogLaunchClickListener(MainActivity mainActivity, float f) {
        this.type = 1;
        this.activity = mainActivity;
        this.scale = f;
    }
}
