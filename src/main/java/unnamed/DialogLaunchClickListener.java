/*
 * Builds and shows one of two dialogs when a view is clicked, picked by the type field that the
 * chosen constructor fixes. Type 0 builds a referral dialog: a QR image filled at once from a
 * cached pair when there is one, a background ViewTask handed the same views, and a share panel
 * shown only when a stored count is at least 3. Any other type either re-shows the activity's
 * pendingDialog while a payment is still in progress, or builds a new purchase dialog with fare
 * tabs, day-package cards and a buy button. In both branches, close and action listeners get a
 * ValueBox that is filled only once the AlertDialog exists, so they must read it at click time.
 * Each shown dialog is added to activity.dialogs, centred and sized to 97% of the screen width.
 */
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

public final class DialogLaunchClickListener implements View.OnClickListener {

    // 0: referral dialog, 1: buy extra days dialog
    public final int type;
    /**
     * Factor that turns the dp-style sizes below into pixels: with scale 2.0, the 14 dp outer
     * padding becomes 28 px.
     */
    public final float scale;
    /**
     * Supplies the context for every view, plus the executor, shared preferences, dialogs list,
     * pendingDialog, paymentState and dialogShown used by onClick.
     */
    public final MainActivity activity;

    /**
     * The (float, MainActivity) argument order selects the referral dialog; the (MainActivity,
     * float) overload at the end selects the purchase dialog.
     */
    public DialogLaunchClickListener(float scale, MainActivity mainActivity) {
        this.type = 0;
        this.scale = scale;
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        // Each branch builds a fresh view tree on every click, except when the default branch
        // reuses an existing pending dialog.
        switch (this.type) {
            case 0: {
                float scale = this.scale;
                // The same 14 dp value is reused later as the top margin of the post heading
                // inside the share panel.
                int outerPadding = (int) (14 * scale);
                LinearLayout root = new LinearLayout(this.activity);
                root.setOrientation(LinearLayout.VERTICAL);
                root.setPadding(outerPadding, outerPadding, outerPadding, outerPadding);
                root.setBackgroundColor(-1);
                // Starts empty because the AlertDialog is created only after all its child views
                // and their listeners exist; both close listeners hold this box and see the dialog
                // once it is stored.
                ValueBox dialogBox = new ValueBox();
                LinearLayout headerRow = new LinearLayout(this.activity);
                headerRow.setOrientation(LinearLayout.HORIZONTAL);
                // Gravity 16 is CENTER_VERTICAL, which lines up the title and the round close
                // button.
                headerRow.setGravity(16);
                TextView joinTitle = new TextView(this.activity);
                joinTitle.setText("Join GigUP");
                joinTitle.setTextSize(20.0f);
                joinTitle.setTextColor(UiStyles.getFillColor());
                joinTitle.setTypeface(CrowUtilsKt.loadBoldTypeface(this.activity));
                // Width 0 with weight 1 lets the title take all width left after the fixed 40 dp
                // close button.
                headerRow.addView(joinTitle, new LinearLayout.LayoutParams(0, -2, 1.0f));
                TextView closeCross = new TextView(this.activity);
                closeCross.setText("\u2715");
                closeCross.setTextSize(16.0f);
                closeCross.setGravity(17);
                closeCross.setTextColor(-12303292);
                GradientDrawable crossBackground = new GradientDrawable();
                // Shape 1 is OVAL; with the equal width and height set below it draws a circle
                // behind the cross.
                crossBackground.setShape(1);
                crossBackground.setColor(-986896);
                closeCross.setBackground(crossBackground);
                // The cross uses dismiss kind 0, while the bottom Close text uses kind 1.
                closeCross.setOnClickListener(new DialogDismissListener(dialogBox, 0));
                closeCross.setContentDescription("Close");
                int closeSize = (int) (scale * 40.0f);
                headerRow.addView(closeCross, new LinearLayout.LayoutParams(closeSize, closeSize));
                root.addView(headerRow);
                TextView referHeading = new TextView(this.activity);
                referHeading.setText("Refer a driver - get 30 free days \uD83C\uDF81");
                referHeading.setTextSize(22.0f);
                referHeading.setTextColor(-15656921);
                referHeading.setTypeface(CrowUtilsKt.loadBoldTypeface(this.activity));
                referHeading.setGravity(17);
                root.addView(referHeading);
                TextView shareIntro = new TextView(this.activity);
                shareIntro.setText("Share your code: friend gets a 30-day trial; after 14 days you get 30 days on your account too.");
                shareIntro.setTextSize(15.0f);
                shareIntro.setTextColor(-13156015);
                shareIntro.setGravity(17);
                LinearLayout.LayoutParams introParams = new LinearLayout.LayoutParams(-1, -2);
                introParams.topMargin = (int) (2 * scale);
                root.addView(shareIntro, introParams);
                ImageView qrImage = new ImageView(this.activity);
                int screenWidth = this.activity.getResources().getDisplayMetrics().widthPixels;
                // Side length in dp is capped at 260 and otherwise fits 97% of the screen width
                // minus 28 dp, which is the two 14 dp paddings of root, matching the 97% window
                // width set after show. Example: 1080 px at scale 3 is 360 dp, 360 × 0.97 − 28 =
                // 321.2, so 260 dp (780 px) is used; 720 px at scale 2.5 gives 251.36 dp, about
                // 628 px.
                float qrSideDp = Math.min(260.0f, (screenWidth / scale) * 0.97f - 28.0f);
                float spacingDp = 8;
                int qrSide = (int) (qrSideDp * scale);
                LinearLayout.LayoutParams qrParams = new LinearLayout.LayoutParams(qrSide, qrSide);
                int spacing = (int) (spacingDp * scale);
                qrParams.topMargin = spacing;
                // Gravity 1 (CENTER_HORIZONTAL) centres the square image inside the vertical root.
                qrParams.gravity = 1;
                root.addView(qrImage, qrParams);
                TextView loadingLabel = new TextView(this.activity);
                loadingLabel.setText("Loading your code\u2026");
                loadingLabel.setTextSize(12.0f);
                loadingLabel.setTextColor(-7829368);
                loadingLabel.setGravity(17);
                LinearLayout.LayoutParams loadingParams = new LinearLayout.LayoutParams(-1, -2);
                int smallSpacing = (int) (4 * scale);
                loadingParams.topMargin = smallSpacing;
                root.addView(loadingLabel, loadingParams);
                // Holds the share payload that every share action reads when tapped; it is set
                // from the cached pair here and is also handed to the background task.
                ValueBox payloadBox = new ValueBox();
                LinearLayout sharePanel = new LinearLayout(this.activity);
                sharePanel.setOrientation(LinearLayout.VERTICAL);
                // Yields -1 when the key is absent, so missing data and counts below 3 both leave
                // the panel GONE (8); a stored 3 or more makes it VISIBLE (0).
                int vestedReferrals = this.activity.getSharedPreferences("crow_settings", 0).contains("mst_vested_referrals") ? this.activity.getSharedPreferences("crow_settings", 0).getInt("mst_vested_referrals", 0) : -1;
                sharePanel.setVisibility(vestedReferrals != -1 && vestedReferrals >= 3 ? 0 : 8);
                // May return null, in which case the QR stays empty and the loading label remains
                // until something else updates it.
                ValuePair cachedQr = AccessibilityUtils.loadReferQr(this.activity, AccountManager.savedAccountCode(this.activity));
                // With a cached pair the dialog opens already showing the code, so the loading
                // label is cleared and removed from layout.
                if (cachedQr != null) {
                    payloadBox.value = cachedQr.second;
                    qrImage.setImageBitmap((Bitmap) cachedQr.first);
                    loadingLabel.setText("");
                    loadingLabel.setVisibility(View.GONE);
                }
                // Runs off the UI thread on the activity executor; it receives the cached pair,
                // possibly null, together with the payload box and the three views it may update.
                this.activity.executor.execute(new ViewTask(cachedQr, this.activity, payloadBox, qrImage, loadingLabel, sharePanel));
                TextView postHeading = new TextView(this.activity);
                postHeading.setText("Your own words for a social post (optional):");
                postHeading.setTextSize(13.0f);
                postHeading.setTextColor(-15656921);
                postHeading.setTypeface(CrowUtilsKt.loadBoldTypeface(this.activity));
                LinearLayout.LayoutParams postHeadingParams = new LinearLayout.LayoutParams(-1, -2);
                postHeadingParams.topMargin = outerPadding;
                sharePanel.addView(postHeading, postHeadingParams);
                TextView postNote = new TextView(this.activity);
                postNote.setText("Please don't name other ride apps by name.");
                postNote.setTextSize(11.0f);
                postNote.setTextColor(-7829368);
                sharePanel.addView(postNote, new LinearLayout.LayoutParams(-1, -2));
                EditText testimonyInput = new EditText(this.activity);
                // Pre-filled with the stored testimony so text typed earlier reappears each time
                // the dialog opens.
                testimonyInput.setText(AccountManager.getTestimony(this.activity));
                testimonyInput.setHint("e.g. \"This app has made my driving so much less stressful\"");
                testimonyInput.setTextSize(14.0f);
                testimonyInput.setGravity(48);
                testimonyInput.setMinLines(2);
                testimonyInput.setMaxLines(4);
                // Caps the text at 200 characters, whether typed or pasted.
                testimonyInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
                GradientDrawable inputBackground = new GradientDrawable();
                inputBackground.setColor(-1);
                inputBackground.setStroke((int) (1 * scale), -3355444);
                // Reuses the 8 dp spacing value as the corner radius.
                inputBackground.setCornerRadius(spacingDp * scale);
                testimonyInput.setBackground(inputBackground);
                testimonyInput.setPadding(spacing, spacing, spacing, spacing);
                // Kind 2 of TextChangeListener is bound to the activity to react to edits of this
                // field.
                testimonyInput.addTextChangedListener(new TextChangeListener(this.activity, 2));
                // The EditText is added through the FrameLayout this returns, not on its own.
                FrameLayout inputFrame = MathUtil.wrapWithBorder(this.activity, testimonyInput);
                LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(-1, -2);
                inputParams.topMargin = smallSpacing;
                sharePanel.addView(inputFrame, inputParams);
                TextView shareHeading = new TextView(this.activity);
                shareHeading.setText("Share with a friend:");
                shareHeading.setTextSize(14.0f);
                shareHeading.setTextColor(-15656921);
                shareHeading.setTypeface(CrowUtilsKt.loadBoldTypeface(this.activity));
                shareHeading.setGravity(17);
                LinearLayout.LayoutParams shareHeadingParams = new LinearLayout.LayoutParams(-1, -2);
                shareHeadingParams.topMargin = (int) (scale * 12.0f);
                sharePanel.addView(shareHeading, shareHeadingParams);
                ArrayList shareItems = new ArrayList();
                // One share item per configured target; the logo comes from a fixed set of
                // drawable names, and a null or unknown name yields no logo.
                for (ShareTarget shareTarget : (List<ShareTarget>) ShareTargets.shareTargets) {
                    String logoName = shareTarget.logoName;
                    Drawable logo;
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
                    // Each target's action gets the shared payload box, so it uses whatever
                    // payload is present at tap time.
                    shareItems.add(MainActivity.createShareItem(this.activity, this.scale, shareTarget.label, logo, new TaskAction(payloadBox, this.activity, shareTarget, 1)));
                }
                // Dismiss kind used by the bottom Close text.
                final int closeKind = 1;
                // These two fixed items always follow the target items, so the list has the target
                // count plus 2 entries.
                shareItems.add(MainActivity.createShareItem(this.activity, this.scale, "More\u2026", null, new ShareAction(0, payloadBox, this.activity)));
                shareItems.add(MainActivity.createShareItem(this.activity, this.scale, "Social post", null, new ShareAction(1, payloadBox, this.activity)));
                // Called with 3 and 3, the same row size and step used by the chunking loop below.
                MathUtil.requireSpan(3, 3);
                // Split the share buttons into rows of three
                int size = shareItems.size();
                // Capacity is the row count rounded up: 7 items give 7/3 = 2 plus 1 for the
                // remainder, so 3 rows.
                ArrayList chunked = new ArrayList(size / 3 + (size % 3 == 0 ? 0 : 1));
                // The start >= 0 test stops the loop if start += 3 ever overflows to a negative
                // value. For 7 items, start takes 0, 3 and 6, giving rows of 3, 3 and 1.
                for (int start = 0; start >= 0 && start < size; start += 3) {
                    int count = size - start;
                    // Clamps the row length to 3; only the last row can be shorter.
                    if (3 <= count) {
                        count = 3;
                    }
                    ArrayList chunk = new ArrayList(count);
                    for (int j = 0; j < count; j++) {
                        chunk.add(shareItems.get(j + start));
                    }
                    chunked.add(chunk);
                }
                Iterator rowIterator = chunked.iterator();
                while (rowIterator.hasNext()) {
                    LinearLayout shareRow = new LinearLayout(this.activity);
                    shareRow.setOrientation(LinearLayout.HORIZONTAL);
                    Iterator itemIterator = ((List) rowIterator.next()).iterator();
                    while (itemIterator.hasNext()) {
                        TextView shareItem = (TextView) itemIterator.next();
                        // Width 0 with weight 1 splits each row evenly among its items, so a
                        // one-item last row spans the full width; height -1 keeps items in a row
                        // the same height.
                        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0, -1, 1.0f);
                        itemParams.leftMargin = smallSpacing;
                        itemParams.rightMargin = smallSpacing;
                        shareRow.addView(shareItem, itemParams);
                    }
                    LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
                    rowParams.topMargin = spacing;
                    sharePanel.addView(shareRow, rowParams);
                }
                root.addView(sharePanel, new LinearLayout.LayoutParams(-1, -2));
                TextView closeText = new TextView(this.activity);
                closeText.setText("Close");
                closeText.setTextSize(15.0f);
                // The bold typeface is cached in a static on CrowUtilsKt; the first use loads it
                // from resources and stores it, and later uses reuse it. The same pattern repeats
                // below.
                Typeface closeTypeface = CrowUtilsKt.robotoBold;
                if (closeTypeface == null) {
                    closeTypeface = this.activity.getResources().getFont(R.font.roboto_bold);
                    CrowUtilsKt.robotoBold = closeTypeface;
                }
                closeText.setTypeface(closeTypeface);
                closeText.setTextColor(UiStyles.getFillColor());
                closeText.setPadding(0, (int) (6 * scale), 0, 0);
                closeText.setOnClickListener(new DialogDismissListener(dialogBox, closeKind));
                LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(-2, -2);
                closeParams.topMargin = smallSpacing;
                // 8388613 is END gravity, which puts the Close text at the trailing edge.
                closeParams.gravity = 8388613;
                root.addView(closeText, closeParams);
                // Wrapping in a scroll view keeps the whole content reachable when it is taller
                // than the screen.
                TouchSlopScrollView touchSlopScrollView = new TouchSlopScrollView(this.activity);
                touchSlopScrollView.addView(root);
                AlertDialog alertDialog = new AlertDialog.Builder(this.activity).setView(touchSlopScrollView).create();
                // Stored before show so both close listeners can dismiss the dialog from the first
                // tap.
                dialogBox.value = alertDialog;
                alertDialog.show();
                // Registers the dialog in the activity's list of open dialogs.
                this.activity.dialogs.add((AlertDialog) dialogBox.value);
                // getWindow can return null, so gravity and size are set only when a window
                // exists, and only after show.
                Window window = ((AlertDialog) dialogBox.value).getWindow();
                if (window != null) {
                    window.setGravity(17);
                }
                Window layoutWindow = ((AlertDialog) dialogBox.value).getWindow();
                if (layoutWindow != null) {
                    // 97% of screen width and wrap-content height (-2), matching the width the QR
                    // size was computed for.
                    layoutWindow.setLayout((int) (this.activity.getResources().getDisplayMetrics().widthPixels * 0.97f), -2);
                }
                break;
            }
            default: {
                // Any type other than 0 lands here and opens the purchase dialog.
                PaymentState waiting = PaymentState.WAITING;
                MainActivity activity = this.activity;
                float scale = this.scale;
                // An existing dialog from an earlier click may be shown again instead of building
                // a new one.
                Dialog dialog = activity.pendingDialog;
                if (dialog != null) {
                    String paymentState = activity.paymentState;
                    boolean dialogShown = activity.dialogShown;
                    PaymentState state;
                    // A switch on a String throws on null, so paymentState must be non-null
                    // whenever pendingDialog is set. The three listed states map to WAITING and
                    // every other state to READY.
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
                    if (state == waiting || paymentState.equals("created") || paymentState.equals("pending") || dialogShown) {
                        activity.dialogShown = false;
                        // Any Throwable from show is swallowed, and no new dialog is built in that
                        // case.
                        try {
                            dialog.show();
                            return;
                        } catch (Throwable e) {
                            return;
                        }
                    }
                }
                MainActivity mainActivity = activity;
                // Resetting these before building means the new dialog starts from the ended state
                // with the flag cleared.
                activity.paymentState = "ended";
                activity.dialogShown = false;
                // Index of the current theme in the registry list, or -1 if it is not in the list;
                // it is passed to the fare binding and tab listeners.
                int themeId = ThemeRegistry.themes.indexOf(ThemeRegistry.current);
                ValueBox dialogBox = new ValueBox();
                LinearLayout root = new LinearLayout(mainActivity);
                root.setOrientation(LinearLayout.VERTICAL);
                // Turning off clipping lets the Best Value badge, placed 9 dp above its card with
                // extra elevation, draw outside the card bounds.
                root.setClipChildren(false);
                root.setClipToPadding(false);
                root.setPadding((int) (scale * 16.0f), (int) (scale * 14.0f), (int) (scale * 16.0f), (int) (scale * 12.0f));
                FrameLayout headerFrame = new FrameLayout(mainActivity);
                TextView buyTitle = new TextView(mainActivity);
                buyTitle.setText("Buy Extra Days");
                buyTitle.setTextSize(26.0f);
                Typeface titleTypeface = CrowUtilsKt.robotoBold;
                if (titleTypeface == null) {
                    titleTypeface = mainActivity.getResources().getFont(R.font.roboto_bold);
                    CrowUtilsKt.robotoBold = titleTypeface;
                }
                buyTitle.setTypeface(titleTypeface);
                buyTitle.setTextColor(UiStyles.getFillColor());
                buyTitle.setGravity(17);
                headerFrame.addView(buyTitle, new FrameLayout.LayoutParams(-1, -2));
                TextView closeCross = new TextView(mainActivity);
                closeCross.setText("\u2715");
                closeCross.setTextSize(20.0f);
                closeCross.setTextColor(-16777216);
                int leftPadding = (int) (10 * scale);
                float smallPadding = 6 * scale;
                closeCross.setPadding(leftPadding, (int) smallPadding, (int) smallPadding, (int) smallPadding);
                closeCross.setContentDescription("Close");
                closeCross.setOnClickListener(new DialogDismissListener(dialogBox, 2));
                // 8388661 is TOP|END gravity, which puts the cross in the top trailing corner over
                // the centred title in the same FrameLayout.
                headerFrame.addView(closeCross, new FrameLayout.LayoutParams(-2, -2, 8388661));
                root.addView(headerFrame);
                TextView termsHeading = new TextView(mainActivity);
                termsHeading.setText("Fair usage terms:");
                termsHeading.setTextSize(15.0f);
                Typeface termsTypeface = CrowUtilsKt.robotoBold;
                if (termsTypeface == null) {
                    termsTypeface = mainActivity.getResources().getFont(R.font.roboto_bold);
                    CrowUtilsKt.robotoBold = termsTypeface;
                }
                termsHeading.setTypeface(termsTypeface);
                termsHeading.setTextColor(-12303292);
                termsHeading.setGravity(17);
                LinearLayout.LayoutParams termsParams = new LinearLayout.LayoutParams(-1, -2);
                termsParams.topMargin = (int) (8 * scale);
                root.addView(termsHeading, termsParams);
                // The fare title and detail start empty; bindFareTable fills them for tab 0 once
                // all tabs exist, and each tab's listener refills them on tap.
                TextView fareTitle = new TextView(mainActivity);
                fareTitle.setTextSize(16.0f);
                fareTitle.setTextColor(UiStyles.getFillColor());
                Typeface fareTypeface = CrowUtilsKt.robotoBold;
                if (fareTypeface == null) {
                    fareTypeface = mainActivity.getResources().getFont(R.font.roboto_bold);
                    CrowUtilsKt.robotoBold = fareTypeface;
                }
                fareTitle.setTypeface(fareTypeface);
                TextView fareDetail = new TextView(mainActivity);
                fareDetail.setTextSize(14.0f);
                fareDetail.setTextColor(-12303292);
                ArrayList fareTabs = new ArrayList();
                LinearLayout tabRow = new LinearLayout(mainActivity);
                tabRow.setOrientation(LinearLayout.HORIZONTAL);
                // One tab per fare entry, labelled with the key and value joined by a space;
                // tabIndex is the position passed to that tab's listener.
                Iterator highlightIterator = ((Iterable) MarketingContent.fareTabs).iterator();
                int tabIndex = 0;
                while (highlightIterator.hasNext()) {
                    int nextTabIndex = tabIndex + 1;
                    KeyValuePair keyValuePair = (KeyValuePair) highlightIterator.next();
                    TextView tab = new TextView(mainActivity);
                    tab.setText(keyValuePair.key + " " + keyValuePair.value);
                    tab.setTextSize(12.0f);
                    tab.setTextColor(-16777216);
                    tab.setGravity(17);
                    int tabSidePadding = (int) smallPadding;
                    int tabVerticalPadding = (int) (8 * scale);
                    tab.setPadding(tabSidePadding, tabVerticalPadding, tabSidePadding, tabVerticalPadding);
                    // fareTabs is still filling at this point, but the listener keeps the list
                    // itself, so by the time of a tap it holds every tab.
                    tab.setOnClickListener(new FareOptionClickListener(scale, tabIndex, themeId, fareTitle, fareDetail, fareTabs));
                    fareTabs.add(tab);
                    LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
                    int tabMargin = (int) (3 * scale);
                    tabParams.leftMargin = tabMargin;
                    tabParams.rightMargin = tabMargin;
                    tabRow.addView(tab, tabParams);
                    tabIndex = nextTabIndex;
                }
                LinearLayout.LayoutParams tabRowParams = new LinearLayout.LayoutParams(-1, -2);
                tabRowParams.topMargin = (int) (12 * scale);
                root.addView(tabRow, tabRowParams);
                LinearLayout fareBox = new LinearLayout(mainActivity);
                fareBox.setOrientation(LinearLayout.VERTICAL);
                fareBox.setBackground(MainActivity.roundedBackground(scale, -1, -2763307, 1.0f, 14.0f));
                fareBox.setPadding((int) (14 * scale), (int) (10 * scale), (int) (14 * scale), (int) (10 * scale));
                fareBox.addView(fareTitle);
                LinearLayout.LayoutParams fareDetailParams = new LinearLayout.LayoutParams(-1, -2);
                fareDetailParams.topMargin = (int) (4 * scale);
                fareBox.addView(fareDetail, fareDetailParams);
                LinearLayout.LayoutParams fareBoxParams = new LinearLayout.LayoutParams(-1, -2);
                fareBoxParams.topMargin = (int) (10 * scale);
                root.addView(fareBox, fareBoxParams);
                // Runs after the loop so the initial binding for index 0 sees the full tab list.
                MainActivity.bindFareTable(scale, themeId, 0, fareTitle, fareDetail, fareTabs);
                // Holds the selected package index; it is shared by every card's listener and by
                // the buy button's listener.
                SelectionBox selectedOption = new SelectionBox();
                ArrayList optionRadios = new ArrayList();
                LinearLayout optionList = new LinearLayout(mainActivity);
                optionList.setOrientation(LinearLayout.VERTICAL);
                optionList.setClipChildren(false);
                int optionIndex = 0;
                // The first package is treated differently below: it gets the badge and a larger
                // top margin.
                for (LabeledCount fuelOption : MarketingContent.dayPackages) {
                    FrameLayout optionFrame = new FrameLayout(mainActivity);
                    int nextOptionIndex = optionIndex + 1;
                    optionFrame.setClipChildren(false);
                    LinearLayout optionCard = new LinearLayout(mainActivity);
                    optionCard.setOrientation(LinearLayout.HORIZONTAL);
                    optionCard.setGravity(16);
                    optionCard.setBackground(MainActivity.roundedBackground(scale, -1, -2763307, 1.0f, 14.0f));
                    optionCard.setElevation(3 * scale);
                    optionCard.setPadding((int) (12 * scale), (int) (12 * scale), (int) (18 * scale), (int) (12 * scale));
                    RadioButton radioButton = new RadioButton(mainActivity);
                    radioButton.setButtonTintList(ColorStateList.valueOf(UiStyles.getFillColor()));
                    // The radio ignores taps; selection changes only through the card's listener,
                    // which updates the radios in optionRadios.
                    radioButton.setClickable(false);
                    optionRadios.add(radioButton);
                    optionCard.addView(radioButton, new LinearLayout.LayoutParams(-2, -2));
                    LinearLayout daysColumn = new LinearLayout(mainActivity);
                    daysColumn.setOrientation(LinearLayout.VERTICAL);
                    TextView daysLabel = new TextView(mainActivity);
                    daysLabel.setText(fuelOption.count + " days");
                    daysLabel.setTextSize(20.0f);
                    Typeface daysTypeface = CrowUtilsKt.robotoBold;
                    if (daysTypeface == null) {
                        daysTypeface = mainActivity.getResources().getFont(R.font.roboto_bold);
                        CrowUtilsKt.robotoBold = daysTypeface;
                    }
                    daysLabel.setTypeface(daysTypeface);
                    daysLabel.setTextColor(-16777216);
                    TextView perDayLabel = new TextView(mainActivity);
                    perDayLabel.setText("test price a day");
                    perDayLabel.setTextSize(16.0f);
                    perDayLabel.setTextColor(-12303292);
                    daysColumn.addView(daysLabel);
                    daysColumn.addView(perDayLabel);
                    LinearLayout.LayoutParams daysColumnParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
                    daysColumnParams.leftMargin = (int) (6 * scale);
                    optionCard.addView(daysColumn, daysColumnParams);
                    TextView priceLabel = new TextView(mainActivity);
                    priceLabel.setText(fuelOption.label);
                    priceLabel.setTextSize(28.0f);
                    Typeface priceTypeface = CrowUtilsKt.robotoBold;
                    if (priceTypeface == null) {
                        priceTypeface = mainActivity.getResources().getFont(R.font.roboto_bold);
                        CrowUtilsKt.robotoBold = priceTypeface;
                    }
                    priceLabel.setTypeface(priceTypeface);
                    priceLabel.setTextColor(-16777216);
                    priceLabel.setGravity(8388613);
                    optionCard.addView(priceLabel, new LinearLayout.LayoutParams(-2, -2));
                    // Each card knows its own index and the shared selection box and radio list.
                    optionCard.setOnClickListener(new OptionSelectListener(optionIndex, selectedOption, optionRadios, 1));
                    optionFrame.addView(optionCard, new FrameLayout.LayoutParams(-1, -2));
                    // Only the first card gets the badge, anchored at TOP|START (8388659) and
                    // moved up by a negative 9 dp top margin.
                    if (optionIndex == 0) {
                        TextView badge = new TextView(mainActivity);
                        badge.setText("Best Value");
                        badge.setTextSize(12.0f);
                        Typeface badgeTypeface = CrowUtilsKt.robotoBold;
                        if (badgeTypeface == null) {
                            badgeTypeface = mainActivity.getResources().getFont(R.font.roboto_bold);
                            CrowUtilsKt.robotoBold = badgeTypeface;
                        }
                        badge.setTypeface(badgeTypeface);
                        badge.setTextColor(-1);
                        int badgeVerticalPadding = (int) (3 * scale);
                        badge.setPadding((int) (12 * scale), badgeVerticalPadding, (int) (12 * scale), badgeVerticalPadding);
                        badge.setBackground(MainActivity.roundedBackground(scale, UiStyles.getFillColor(), UiStyles.getFillColor(), 1.0f, 12.0f));
                        badge.setElevation(6 * scale);
                        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(-2, -2, 8388659);
                        badgeParams.leftMargin = (int) (14 * scale);
                        badgeParams.topMargin = (int) (-9 * scale);
                        optionFrame.addView(badge, badgeParams);
                    }
                    LinearLayout.LayoutParams optionParams = new LinearLayout.LayoutParams(-1, -2);
                    // 28 dp above the first card, against 10 dp elsewhere, leaves room for the
                    // badge raised above it.
                    optionParams.topMargin = (int) ((optionIndex == 0 ? 28 : 10) * scale);
                    optionList.addView(optionFrame, optionParams);
                    optionIndex = nextOptionIndex;
                }
                // Preselects the first package so a selection exists before the user taps a card.
                MainActivity.selectOption(selectedOption, optionRadios, 0);
                root.addView(optionList, new LinearLayout.LayoutParams(-1, -2));
                Button buyButton = new Button(mainActivity);
                buyButton.setText("Buy Now");
                buyButton.setTextSize(20.0f);
                buyButton.setTypeface(CrowUtilsKt.loadBoldTypeface(mainActivity));
                buyButton.setAllCaps(false);
                buyButton.setTextColor(-1);
                GradientDrawable buyBackground = new GradientDrawable();
                buyBackground.setColor(UiStyles.getFillColor());
                buyBackground.setCornerRadius(scale * 28.0f);
                buyButton.setBackground(buyBackground);
                TextView statusLine = new TextView(mainActivity);
                statusLine.setTextSize(15.0f);
                statusLine.setTypeface(CrowUtilsKt.loadBoldTypeface(mainActivity));
                statusLine.setTextColor(UiStyles.getFillColor());
                statusLine.setGravity(17);
                statusLine.setVisibility(8);
                // The buy listener gets the current selection, the status line (initially GONE,
                // 8), the activity, the dialog box and the button itself.
                buyButton.setOnClickListener(new ActionClickListener(selectedOption, statusLine, mainActivity, dialogBox, buyButton));
                LinearLayout.LayoutParams buyParams = new LinearLayout.LayoutParams(-1, (int) (56 * scale));
                buyParams.topMargin = (int) (16 * scale);
                root.addView(buyButton, buyParams);
                LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(-1, -2);
                statusParams.topMargin = (int) (10 * scale);
                root.addView(statusLine, statusParams);
                LinearLayout walletRow = new LinearLayout(mainActivity);
                walletRow.setOrientation(LinearLayout.HORIZONTAL);
                walletRow.setGravity(16);
                TextView walletNote = new TextView(mainActivity);
                walletNote.setText("Google Wallet: safest option, we never see your details");
                walletNote.setTextSize(15.0f);
                walletNote.setTextColor(-12303292);
                walletRow.addView(walletNote, new LinearLayout.LayoutParams(0, -2, 1.0f));
                TextView walletHelp = new TextView(mainActivity);
                walletHelp.setText("?");
                walletHelp.setTextSize(14.0f);
                walletHelp.setTypeface(CrowUtilsKt.loadBoldTypeface(mainActivity));
                walletHelp.setGravity(17);
                walletHelp.setTextColor(UiStyles.getFillColor());
                GradientDrawable helpRing = new GradientDrawable();
                helpRing.setShape(1);
                helpRing.setStroke((int) (2 * scale), UiStyles.getFillColor());
                walletHelp.setBackground(helpRing);
                walletHelp.setContentDescription("Learn about Google Wallet");
                walletHelp.setTooltipText("Learn about Google Wallet");
                // Kind 11 of MainClickListener is bound to the activity for the help button.
                walletHelp.setOnClickListener(new MainClickListener(mainActivity, 11));
                LinearLayout.LayoutParams helpParams = new LinearLayout.LayoutParams((int) (scale * 40.0f), (int) (40.0f * scale));
                helpParams.leftMargin = (int) (8 * scale);
                walletRow.addView(walletHelp, helpParams);
                TextView closeText = new TextView(mainActivity);
                closeText.setText("Close");
                closeText.setTextSize(16.0f);
                closeText.setTypeface(CrowUtilsKt.loadBoldTypeface(mainActivity));
                closeText.setTextColor(UiStyles.getFillColor());
                closeText.setPadding((int) (10 * scale), (int) (8 * scale), (int) (4 * scale), (int) (8 * scale));
                // The bottom Close text uses dismiss kind 3 and the top cross kind 2.
                closeText.setOnClickListener(new DialogDismissListener(dialogBox, 3));
                LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(-2, -2);
                closeParams.leftMargin = (int) (6 * scale);
                walletRow.addView(closeText, closeParams);
                LinearLayout.LayoutParams walletRowParams = new LinearLayout.LayoutParams(-1, -2);
                walletRowParams.topMargin = (int) (12 * scale);
                root.addView(walletRow, walletRowParams);
                TouchSlopScrollView scrollView = new TouchSlopScrollView(mainActivity);
                // Clipping is also turned off on the scroll view so the badge overflow is not cut
                // off at this level.
                scrollView.setClipChildren(false);
                scrollView.addView(root);
                AlertDialog buyDialog = new AlertDialog.Builder(mainActivity).setView(scrollView).create();
                dialogBox.value = buyDialog;
                // Kept as pendingDialog so a later click can re-show this dialog while a payment
                // is still in progress.
                mainActivity.pendingDialog = buyDialog;
                // Taps outside the dialog do not cancel it; only the Close controls and any
                // dismissal triggered by the buy listener can close it.
                buyDialog.setCanceledOnTouchOutside(false);
                buyDialog.show();
                mainActivity.dialogs.add(buyDialog);
                Window window = buyDialog.getWindow();
                if (window != null) {
                    window.setGravity(17);
                }
                Window layoutWindow = buyDialog.getWindow();
                if (layoutWindow != null) {
                    layoutWindow.setLayout((int) (mainActivity.getResources().getDisplayMetrics().widthPixels * 0.97f), -2);
                }
                break;
            }
        }
    }

    /**
     * The (MainActivity, float) argument order selects the purchase dialog.
     */
    public DialogLaunchClickListener(MainActivity mainActivity, float scale) {
        this.type = 1;
        this.activity = mainActivity;
        this.scale = scale;
    }
}
