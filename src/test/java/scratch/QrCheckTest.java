package scratch;
import android.graphics.Bitmap;
import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCheckTest {
    @Test public void decodes() throws Exception {
        String link = "https://referral.example/get/?ref=AQID" + "x".repeat(60);
        long t = System.currentTimeMillis();
        Bitmap b = QrCopy.makeQrBitmap(RuntimeEnvironment.getApplication(), link);
        System.out.println("ms " + (System.currentTimeMillis() - t) + " " + b.getWidth());
        int[] px = new int[720 * 720];
        b.getPixels(px, 0, 720, 0, 0, 720, 720);
        Result r = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(720, 720, px))));
        assertEquals(link, r.getText());
    }
}
