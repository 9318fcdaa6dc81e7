/*
 * Runs one of several MessagesActivity actions chosen by the mode given at construction, as a
 * Supplier. Mode 0 returns a new ActivityFinisher, and modes 1, 2 and any other value post a
 * MessagesTask to the UI thread. Mode 3 opens an image picker unless a send is already in
 * progress. Every mode except 0 returns AccessibilityUtils.UNIT.
 */
package unnamed;

import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.melnovio.crow.MessagesActivity;

public final class PhotoPickerTask implements Supplier {
	public final MessagesActivity activity;
	public final int mode;

	public PhotoPickerTask(MessagesActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final Object get() {
		switch (this.mode) {
			case 0:
				return new ActivityFinisher(this.activity);
			case 1:
				this.activity.runOnUiThread(new MessagesTask(this.activity, 0));
				return AccessibilityUtils.UNIT;
			case 2:
				this.activity.runOnUiThread(new MessagesTask(this.activity, 2));
				return AccessibilityUtils.UNIT;
			case 3:
				// While sending is in progress, mode 3 does nothing and just returns UNIT.
				if (!this.activity.sendingInProgress) {
					Intent picker;
					// On API 33 and above the system photo picker is used, capped at 3 images.
					// Older versions use a GET_CONTENT chooser for openable images that allows
					// multiple selection but sets no cap.
					if (Build.VERSION.SDK_INT >= 33) {
						picker = new Intent("android.provider.action.PICK_IMAGES")
								.putExtra("android.provider.extra.PICK_IMAGES_MAX", 3);
						picker.getClass();
					} else {
						picker = new Intent("android.intent.action.GET_CONTENT")
								.setType("image/*")
								.addCategory("android.intent.category.OPENABLE")
								.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
						picker.getClass();
					}
					try {
						// Request code for the picked images result
						this.activity.startActivityForResult(picker, 4211);
					} catch (Throwable t) {
						Toast.makeText(this.activity, "This phone has no picture picker.", 1).show();
					}
				}

				return AccessibilityUtils.UNIT;
			default:
				this.activity.runOnUiThread(new MessagesTask(this.activity, 3));
				return AccessibilityUtils.UNIT;
		}
	}
}
