/*
 * Generates and stores the referral QR for one account, then loads it back as a bitmap and link
 * pair. The bitmap is decoded with ZXing to check that the QR carries exactly the link. The link's
 * ref parameter is URL-decoded and opened with Payments to check that it names the same account. A
 * load under another account must find nothing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.net.URLDecoder;

import standin.Payments;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReferQrTest {
    /** The stored referral QR reads back as its link, and the link's ref opens to the account with the referral key. */
    @Test
    public void referralQrCarriesTheSealedAccount() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AccessibilityUtils.referQr.ensureReferQr(context, "ACC-1234");
        // loadReferQr gives a ValuePair whose first is the bitmap and whose second is the link.
        ValuePair qr = AccessibilityUtils.loadReferQr(context, "ACC-1234");
        String link = (String) qr.second;
        Bitmap bitmap = (Bitmap) qr.first;
        // The bitmap is read as a 720 by 720 square, so the stored QR must be at least that size.
        int[] pixels = new int[720 * 720];
        bitmap.getPixels(pixels, 0, 720, 0, 0, 720, 720);
        // ZXing needs a binarized luminance image, built here from the raw ARGB pixels.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(720, 720, pixels)));
        assertEquals(link, new QRCodeReader().decode(image).getText());

        // The link must begin with this fixed prefix, and everything after it is the encoded ref.
        String prefix = "https://referral.example/get/?ref=";
        assertEquals(prefix, link.substring(0, prefix.length()));
        assertEquals("ACC-1234", Payments.openReferral(URLDecoder.decode(link.substring(prefix.length()), "UTF-8")));

        // The stored QR belongs to that account alone.
        assertNull(AccessibilityUtils.loadReferQr(context, "ACC-9999"));
    }
}
