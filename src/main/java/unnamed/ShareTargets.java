/*
 * Holds a fixed six-entry list of share targets and builds the text that goes with a shared link.
 */
package unnamed;

import java.util.List;

public abstract class ShareTargets {
    public static final List shareTargets = ListUtils2.listOf(new ShareTarget[]{new ShareTarget("X", "com.twitter.android", DisplayMode.SHORT, "share_logo_x"), new ShareTarget("WhatsApp", "com.whatsapp", DisplayMode.FULL, "share_logo_whatsapp"), new ShareTarget("Facebook", "com.facebook.katana", DisplayMode.LINK_ONLY, "share_logo_facebook"), new ShareTarget("Telegram", "org.telegram.messenger", DisplayMode.FULL, "share_logo_telegram"), new ShareTarget("Snapchat", "com.snapchat.android", DisplayMode.LINK_ONLY, (String) null), new ShareTarget("Instagram", "com.instagram.android", DisplayMode.CAPTION, "share_logo_instagram")});

    /**
     * A null link throws NullPointerException at once; text that is empty after trimming is
     * replaced by a default line, so "  " with link L gives the default line, a blank line, L, a
     * blank line, then the hashtags.
     */
    public static String buildShareText(String text, String link) {
        link.getClass();
        String trimmed = StringTools.trim(text).toString();
        String body = trimmed;
        if (trimmed.length() == 0) {
            body = "A great drive assistant app that keeps you safe and helps you earn smarter.";
        }
        return body + "\n\n" + link + "\n\n#rideshare #gigeconomy #drivesmart";
    }
}
