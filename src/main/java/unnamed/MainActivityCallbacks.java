/*
 * Callbacks for MainActivity in which one class serves several roles, chosen by mode. As a
 * Supplier it posts a MainActivityTask2 with a mode-specific code; as a BinaryFunction it handles
 * a dialog button by opening a settings screen, storing a preference or calling back into the
 * activity. Both paths return AccessibilityUtils.UNIT.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.melnovio.crow.MainActivity;
import com.melnovio.crow.SettingsActivity;

public final class MainActivityCallbacks implements Supplier, BinaryFunction {
    public final int mode;
	public final MainActivity activity;
	
	public MainActivityCallbacks(MainActivity activity, int mode) {
        this.mode = mode;
		this.activity = activity;
	}
	
	/**
	 * Work is posted with runOnUiThread rather than run here. Every branch returns
	 * AccessibilityUtils.UNIT.
	 */
	@Override
	public Object get() {
        int i = this.mode;
        MainActivity mainActivity = this.activity;
		// Mode 0 posts task 7, mode 1 posts task 9, and any other mode posts task 6.
		switch (i) {
			case 0:
				mainActivity.runOnUiThread(new MainActivityTask2(mainActivity, 7));
				return AccessibilityUtils.UNIT;
			case 1:
				mainActivity.runOnUiThread(new MainActivityTask2(mainActivity, 9));
				return AccessibilityUtils.UNIT;
			default:
                mainActivity.runOnUiThread(new MainActivityTask2(mainActivity, 6));
		}
		return AccessibilityUtils.UNIT;
	}
	
	@Override
	public Object apply2(Object dialog, Object method) {
        int i = this.mode;
        MainActivity mainActivity = this.activity;
        DialogInterface dialogInterface = (DialogInterface) dialog;
        ((Integer) method).getClass();
        switch (i) {
			case 3:
                dialogInterface.getClass();
				// Mode 3 reports a negative choice; any mode not listed here falls to the default
				// branch, which calls onPromptConfirmed.
				mainActivity.onPromptChoice(false);
				return AccessibilityUtils.UNIT;
			case 4:
				dialogInterface.getClass();
				
				try {
					// The exception is swallowed when the locale settings screen cannot be
					// started.
					mainActivity.startActivity(new Intent("android.settings.LOCALE_SETTINGS"));
				} catch (Throwable e) {
				
				}
				
				return AccessibilityUtils.UNIT;
			case 5:
				dialogInterface.getClass();
				
				try {
                    int i1;
                    // Without fine location permission it triggers permissionButton's click handler; with it, it
                    // opens the system location settings.
                    if (mainActivity.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != 0) {
                        i1 = 0;
                    } else {
                        i1 = 1;
                    }
					if (i1 == 0) {
						View button = mainActivity.permissionButton;
						if (button != null) {
							button.callOnClick();
						} else {
							Strings.throwUninitializedProperty("permissionButton");
							throw null;
						}
					} else {
						// This runs only when fine location is already granted.
						mainActivity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
					}
				} catch (Throwable e) {
				
				}
				
				return AccessibilityUtils.UNIT;
			case 6:
				dialogInterface.getClass();
				mainActivity.startActivity(new Intent(mainActivity, SettingsActivity.class));
				return AccessibilityUtils.UNIT;
			case 7:
				dialogInterface.getClass();
				
				try {
					mainActivity.startActivity(new Intent("android.speech.tts.engine.INSTALL_TTS_DATA"));
				} catch (Throwable e) {
					// Mode 7 logs the failure as "tts_install_data_error" with the exception text,
					// instead of silently ignoring it.
					CrowDatabase.logEventWithDefaults(8, mainActivity, "tts_install_data_error", e.toString());
				}
				
				return AccessibilityUtils.UNIT;
			case 8:
				dialogInterface.getClass();
				// Mode 8 only writes the seen_voice_language_check flag and then returns.
				mainActivity.getSharedPreferences("crow_settings", 0).edit().putBoolean("seen_voice_language_check", true).apply();
				return AccessibilityUtils.UNIT;
			default:
				dialogInterface.getClass();
				mainActivity.onPromptConfirmed();
		}
		return AccessibilityUtils.UNIT;
	}
}
