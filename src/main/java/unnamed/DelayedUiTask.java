/*
 * Two-step task for one clip row. Step 0 looks up the clip's duration and, when one is found,
 * saves a play window from 0 to that duration. It then measures the slot and posts a step-1 copy
 * of itself to the UI thread. Step 1 fills in the row's label, turns on its button and refreshes
 * the screen. It starts a preview only if no slot or row is already sounding.
 */
package unnamed;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.melnovio.crow.SettingsActivity;

/** Mode 0 prepares the clip at position and posts mode 1 to the UI thread, which updates the row
 * and starts playing it. */
public final class DelayedUiTask implements Runnable {
	public final int mode;
	public final SettingsActivity activity;
	public final int position;
	public final String label;

	public DelayedUiTask(SettingsActivity activity, int position, String label, int mode) {
		this.mode = mode;
		this.activity = activity;
		this.position = position;
		this.label = label;
	}

	@Override
	public void run() {
		switch (mode) {
			case 0: {
				SettingsActivity a = activity;
				Context context = a.getApplicationContext();
				// A null duration leaves any saved window as it was, but measureSlot still runs.
				Number duration = OfferSoundPlayer.probeDuration(context, position);
				if (duration != null) {
					long end = duration.longValue();
					OfferSoundPlayer.saveSlotWindow(a.getApplicationContext(), position, 0L, end);
				}
				OfferSoundPlayer.measureSlot(a.getApplicationContext(), position);
				// Any mode other than 0 falls to the default branch, so passing 1 sends this copy
				// there.
				a.runOnUiThread(new DelayedUiTask(a, position, label, 1));
				return;
			}
			default: {
				SettingsActivity a = activity;
				TextView t = (TextView) a.offerTexts.get(position);
				if (t != null) {
					t.setText(label);
				}
				Button p = (Button) a.playButtons.get(position);
				if (p != null) {
					p.setEnabled(true);
				}
				a.refreshClipRow(position);
				a.updateLoudnessText();
				Dispatcher stopAction = new Dispatcher(26);
				// only start playing when nothing else is playing
				if (OfferSoundPlayer.currentSlot == null && a.soundingRow == null) {
					// An older pending cancel action runs before stopAction replaces it, so only
					// one is held at a time.
					Supplier previous = a.pendingCancel;
					if (previous != null) {
						previous.get();
					}
					OfferSoundPlayer.INSTANCE.playSlot(a.getApplicationContext(), position);
					a.previewTouching = true;
					a.touchDownTime = System.currentTimeMillis();
					a.pendingCancel = stopAction;
				}
				return;
			}
		}
	}
}
