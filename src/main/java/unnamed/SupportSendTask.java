/*
 * Runnable with two modes chosen by constructor argument order. Kind 1 uploads the given picture
 * Uris as support screenshots and records a ResultCode for each one. It then posts a kind 0 task
 * through runOnUiThread, which reuses the uris field to carry those results. For each Uri, kind 1
 * reads the saved account code and compresses the bitmap to JPEG within 512000 bytes, then submits
 * it through CrowClient. On OK it also saves a downscaled copy under files/support_pics and
 * appends a SupportMessage to the stored message list. Kind 0 clears the activity's sending flag,
 * toasts on LIMIT or FAILED, and refreshes the thread.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import com.melnovio.crow.MessagesActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class SupportSendTask implements Runnable {
    /**
     * Kind 0 reads uris as a list of ResultCode values, and kind 1 reads it as a list of Uri
     * values.
     */
    public final int kind;
    public final MessagesActivity activity;
    public final ArrayList uris;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                MessagesActivity activity = this.activity;
                ArrayList uris = this.uris;
                activity.sendingInProgress = false;
                // LIMIT wins over FAILED, so with both present only the limit toast shows. When
                // every result is OK, no toast appears.
                if (uris.contains(ResultCode.LIMIT)) {
                    Toast.makeText(activity, "Daily message limit, Continue tomorrow", 1).show();
                } else if (uris.contains(ResultCode.FAILED)) {
                    Toast.makeText(activity, "Couldn't send it - check your signal and try again.", 1).show();
                }
                // The thread is not refreshed once the activity is finishing.
                if (!activity.isFinishing()) {
                    activity.refreshThread();
                    return;
                }
                return;
            default:
                ArrayList uris2 = this.uris;
                MessagesActivity activity2 = this.activity;
                Iterable iterable = (Iterable) ListUtils.take(uris2, 3);
                ArrayList list = new ArrayList(CollectionUtils.sizeOrDefault(iterable));
                for (Uri uri : (Iterable<Uri>) iterable) {
                    uri.getClass();
                    Context applicationContext = activity2.getApplicationContext();
                    applicationContext.getClass();
                    // The account code is read again for each Uri. Without a saved code, the Uri
                    // fails before any loading.
                    String code = AccountManager.savedAccountCode(applicationContext);
                    ResultCode result;
                    attempt: {
                        if (code == null) {
                            result = ResultCode.FAILED;
                        } else {
                            byte[] data = null;
                            try {
                                // Any exception while loading or compressing is swallowed and
                                // leaves data null, so the Uri is recorded as FAILED.
                                Bitmap bitmap = Strings.loadBitmap(applicationContext, uri);
                                if (bitmap != null) {
                                    try {
                                        int[] qualities = Strings.JPEG_QUALITIES;
                                        byte[] compressed = null;
                                        // Lower the JPEG quality until the picture fits the upload limit.
                                        for (int i = 0; i < 4; i++) {
                                            // Only the first four qualities are tried. For
                                            // example, sizes of 700000, 540000 and then 480000
                                            // bytes stop at the third. If the fourth still exceeds
                                            // 512000 bytes, data stays null.
                                            int quality = qualities[i];
                                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                                            compressed = stream.toByteArray();
                                            if (compressed.length <= 512000) {
                                                break;
                                            }
                                        }
                                        data = (compressed == null || compressed.length > 512000) ? null : compressed;
                                    } finally {
                                        // Recycling in finally frees the decoded bitmap even when
                                        // compress throws.
                                        bitmap.recycle();
                                    }
                                }
                            } catch (Throwable e) {
                            }
                            if (data == null) {
                                result = ResultCode.FAILED;
                            } else {
                                JSONObject object;
                                try {
                                    object = CrowClient.INSTANCE.submitSupportPicture(code, data);
                                } catch (Throwable e) {
                                    // A failed request is recorded as FAILED, and the labeled
                                    // break skips straight to adding the result.
                                    result = ResultCode.FAILED;
                                    break attempt;
                                }
                                // Only OK leads to local records. Any other code is added to the
                                // results with nothing saved.
                                result = MessageSender.resultFromResponse(object);
                                if (result == ResultCode.OK) {
                                    long currentTimeMillis = System.currentTimeMillis();
                                    // One timestamp supplies the message id "p" plus milliseconds,
                                    // the file name stem, and the message time in seconds.
                                    String baseName = "p" + currentTimeMillis;
                                    String fileName = baseName.concat(".jpg");
                                    // Keep a downscaled local copy; on any failure the message has no picture file.
                                    try {
                                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                        int width = bitmap.getWidth();
                                        int height = bitmap.getHeight();
                                        int max = Math.max(width, height);
                                        int scaledWidth = width;
                                        int scaledHeight = height;
                                        // The longer side is scaled to 480 with the aspect ratio
                                        // kept. For example, 1080x2400 gives d = 0.2 and a 216x480
                                        // image. Images at 480 or smaller are kept at full size.
                                        if (max > 480 && max > 0) {
                                            double d = 480.0 / max;
                                            scaledWidth = Math.max(1, (int) Math.round(width * d));
                                            scaledHeight = Math.max(1, (int) Math.round(height * d));
                                        }
                                        // A new bitmap is made only when the size changes, so the
                                        // recycle calls below never free the same bitmap twice.
                                        Bitmap scaled = (scaledWidth == bitmap.getWidth() && scaledHeight == bitmap.getHeight()) ? bitmap : Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
                                        File file = new File(applicationContext.getFilesDir(), "support_pics");
                                        file.mkdirs();
                                        FileOutputStream stream = new FileOutputStream(new File(file, fileName));
                                        try {
                                            scaled.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                                        } catch (Throwable th) {
                                            try {
                                                throw th;
                                            } catch (Throwable th2) {
                                                // On a compress failure, Strings.closeFinally closes
                                                // the stream before the error is rethrown to the
                                                // outer catch.
                                                Strings.closeFinally(stream, th);
                                                throw th2;
                                            }
                                        }
                                        stream.close();
                                        if (scaled != bitmap) {
                                            scaled.recycle();
                                        }
                                        bitmap.recycle();
                                    } catch (Throwable e2) {
                                        // A failed local copy still records the message, but with
                                        // an empty file name.
                                        fileName = "";
                                    }
                                    // The load, append and save run under MessageSender.LOCK, so
                                    // another holder of the lock cannot interleave its own update
                                    // and lose this message.
                                    synchronized (MessageSender.LOCK) {
                                        List list2 = MathUtil.plus(MessageSender.loadMessages(applicationContext), MathUtil.listOf(new SupportMessage(baseName, currentTimeMillis / 1000, "driver", "", "(screenshot)", fileName, false, 64)));
                                        // The whole list is rewritten as JSON under the key "list"
                                        // in the crow_messages preferences. apply() commits
                                        // asynchronously.
                                        applicationContext.getApplicationContext().getSharedPreferences("crow_messages", 0).edit().putString("list", MathUtil.toJson(list2)).apply();
                                    }
                                }
                            }
                        }
                    }
                    list.add(result);
                }
                // The (activity, list) constructor makes kind 0, so the collected results are
                // reported on the UI thread.
                activity2.runOnUiThread(new SupportSendTask(activity2, list));
                return;
        }
    }

    /**
     * Argument order alone selects the mode. (activity, list) gives kind 0, the result handler,
     * and (list, activity) gives kind 1, the uploader.
     */
    public SupportSendTask(MessagesActivity activity, ArrayList uris) {
        this.kind = 0;
        this.activity = activity;
        this.uris = uris;
    }

    public SupportSendTask(ArrayList uris, MessagesActivity activity) {
        this.kind = 1;
        this.uris = uris;
        this.activity = activity;
    }
}
