/*
 * Runs one of two share flows for a link held in a ValueBox, chosen by kind: kind 0 shares a fixed
 * invitation message with the link, other kinds build a caption, copy it to the clipboard and then
 * share it. Both return the UNIT value.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.widget.Toast;

import com.melnovio.crow.MainActivity;

public final class ShareAction implements Supplier {
    public final int kind;
    public final ValueBox link;
    public final MainActivity activity;

    public ShareAction(int i, ValueBox valueBox, MainActivity mainActivity) {
        this.kind = i;
        this.link = valueBox;
        this.activity = mainActivity;
    }

    @Override
    public final Object get() {
        MainActivity mainActivity = this.activity;
        ValueBox valueBox = this.link;
        switch (this.kind) {
            case 0:
                String str = (String) valueBox.value;
                // A null link only shows a short toast; nothing is shared.
                if (str == null) {
                    Toast.makeText(mainActivity, "Your link is still loading - try again in a moment.", 0).show();
                } else {
                    // The link sits in the middle of the fixed message, which is passed to share
                    // with a null second argument.
                    MainActivity.share(mainActivity, null, "Dear driver,\n\nFound a great drive assistant app - takes the stress and maths away:\n\n" + str + "\n\nFeatures\n\n1. It shows a ride's real pay per hour and per mile - fast decisions\n2. Speaks to you - keep your eyes on the road\n3. Shows which jobs are taking you to your destination\n4. You set the rates: min, min/hr, min/mi, pickup dist... 8 options\n5. Warns against low-rate, unprofitable rides\n6. Google Pay - no personal details or bank cards\n7. 30 days free trial - 12 referrals and get 1 year free\n\nPut the fun back into driving.\n\n🚗🚗🚗");
                }
                return AccessibilityUtils.UNIT;
            default:
                String str2 = (String) valueBox.value;
                if (str2 == null) {
                    Toast.makeText(mainActivity, "Your link is still loading - try again in a moment.", 0).show();
                } else {
                    // The caption combines the account testimony with the link.
                    String str4 = ShareTargets.buildShareText(AccountManager.getTestimony(mainActivity), str2);
                    try {
                        // A clipboard failure is swallowed, so the toast and the share still run.
                        Object systemService = mainActivity.getSystemService("clipboard");
                        systemService.getClass();
                        ((ClipboardManager) systemService).setPrimaryClip(ClipData.newPlainText("GigUP social caption", str4));
                    } catch (Throwable unused) {
                    }
                    // Shown with the long duration, even if copying failed.
                    Toast.makeText(mainActivity, "Caption copied - paste it into your post", 1).show();
                    MainActivity.share(mainActivity, null, str4);
                }
                return AccessibilityUtils.UNIT;
        }
    }
}
