/*
 * Deferred actions that carry a target and two arguments. get() switches on kind, and every path
 * returns AccessibilityUtils.UNIT. Kind 0 puts a chosen PlaceMatch into a DestinationActivity's
 * query field and reruns its search. Kind 1 builds share text for a ShareTarget from a loaded link
 * and passes it to MainActivity.share. Any other kind opens text-to-speech settings from a
 * SettingsActivity. apply2 ignores kind and posts a UiUpdateTask to the SettingsActivity's UI
 * thread.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnovio.crow.DestinationActivity;
import com.melnovio.crow.MainActivity;
import com.melnovio.crow.SettingsActivity;

import java.util.Iterator;
import java.util.List;

public final class TaskAction implements Supplier, BinaryFunction {
    public final int kind;
    public final Object target;
    public final Object first;
    public final Object second;

    /**
     * The types of target, first and second depend on kind and are cast without checks, so a
     * mismatch throws ClassCastException.
     */
    public TaskAction(Object target, Object first, Object second, int kind) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public Object get() {
        int kind = this.kind;
        String s = null;
        switch (kind) {
            case 0:
                DestinationActivity destination = (DestinationActivity) this.target;
                PlaceMatch result = (PlaceMatch) this.first;
                String name = (String) this.second;
                String label = result.label;
                double lat = result.latitude;
                double lon = result.longitude;
                // lastResult takes the match's coordinates and label together with the name passed
                // in second.
                destination.lastResult = new Coordinates(lat, lon, label, name);
                // enabled is held true only around setText and setSelection, and is set false
                // again before updateSearch runs.
                destination.enabled = true;
                TextView textView = destination.queryField;
                if (textView == null) {
                    // If the query field is null, the branch aborts through
                    // Strings.throwUninitialized("field") before any text is set.
                    Strings.throwUninitialized("field");
                    throw null;
                }
                textView.setText(label);
                EditText editText = destination.queryField;
                if (editText == null) {
                    Strings.throwUninitialized("field");
                    throw null;
                }
                // Moves the cursor to the end of the newly set text.
                editText.setSelection(editText.getText().length());
                destination.enabled = false;
                destination.updateSearch();
                return AccessibilityUtils.UNIT;
            case 1:
                ValueBox box = (ValueBox) this.target;
                MainActivity activity = (MainActivity) this.first;
                ShareTarget target = (ShareTarget) this.second;
                DisplayMode mode = target.mode;
                String text = (String) box.value;
                // box.value holds the link. While it is null, only a toast appears and nothing is
                // shared.
                if (text == null) {
                    Toast.makeText(activity, "Your link is still loading - try again in a moment.", 0).show();
                } else {
                    String testimony = AccountManager.getTestimony(activity);
                    // Ordinal 0 wraps the link in a long letter, 1 prefixes a short pitch, and 2
                    // sends the link unchanged. Ordinal 3 builds the text from the testimony
                    // through ShareTargets, and any other ordinal throws ExhaustiveException.
                    int ordinal = mode.ordinal();
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                if (ordinal != 3) throw new ExhaustiveException();
                                text = ShareTargets.buildShareText(testimony, text);
                            }
                        } else {
                            text = "Great drive assistant app - speaks to you, shows a ride's real pay per hour and per mile. 30 days free: ".concat(text);
                        }
                    } else {
                        text = "Dear driver,\n\nFound a great drive assistant app - takes the stress and maths away:\n\n" + text + "\n\nFeatures\n\n1. It shows a ride's real pay per hour and per mile - fast decisions\n2. Speaks to you - keep your eyes on the road\n3. Shows which jobs are taking you to your destination\n4. You set the rates: min, min/hr, min/mi, pickup dist... 8 options\n5. Warns against low-rate, unprofitable rides\n6. Google Pay - no personal details or bank cards\n7. 30 days free trial - 12 referrals and get 1 year free\n\nPut the fun back into driving.\n\n🚗🚗🚗";
                    }
                    // CAPTION mode also copies the final text to the clipboard. A clipboard
                    // failure is ignored, yet the "copied" toast still shows and sharing still
                    // runs.
                    if (mode == DisplayMode.CAPTION) {
                        try {
                            Object systemService = activity.getSystemService("clipboard");
                            systemService.getClass();
                            ((ClipboardManager) systemService).setPrimaryClip(ClipData.newPlainText("GigUP social caption", text));
                        } catch (Throwable e) {
                        }
                        Toast.makeText(activity, "Caption copied - paste it into your post", 1).show();
                    }
                    MainActivity.share(activity, target.channel, text);
                }
                return AccessibilityUtils.UNIT;
            default:
                SettingsActivity activity2 = (SettingsActivity) this.target;
                List choices = (List) this.first;
                MutableCount count = (MutableCount) this.second;
                // count.value - 1 is the index into choices, so a value of 1 selects the first
                // choice.
                EngineChoice choice = (EngineChoice) ListUtils.getOrNull(count.value - 1, choices);
                String engine;
                if (choice != null) {
                    engine = choice.engine;
                } else {
                    engine = null;
                }
                if (engine == null) {
                    // With no chosen engine, the code falls back to TtsManager.engineName, then to
                    // the live engine's default. An exception leaves the engine null.
                    try {
                        String engineName = TtsManager.engineName;
                        if (engineName == null) {
                            TextToSpeech current = TtsManager.engine;
                            if (current != null) {
                                s = current.getDefaultEngine();
                            }
                        } else {
                            s = engineName;
                        }
                    } catch (Throwable e) {
                    }
                    engine = s;
                }
                Intent intent = new Intent("android.speech.tts.engine.INSTALL_TTS_DATA");
                // The install-data intent is restricted to the engine's package only when an
                // engine is known.
                if (engine != null) {
                    intent.setPackage(engine);
                }
                // The general text-to-speech settings screen is the second fallback.
                Intent[] intentArr = {intent, new Intent("com.android.settings.TTS_SETTINGS")};
                Iterator iterator = ListUtils2.listOf(intentArr).iterator();
                // Try each settings screen in turn; stop at the first one that opens.
                while (true) {
                    if (iterator.hasNext()) {
                        Intent intent2 = (Intent) iterator.next();
                        try {
                            activity2.startActivity(intent2);
                        } catch (Throwable e) {
                            // An intent that cannot start, for example one with no handler, moves
                            // the loop on to the next intent. The first success returns at once.
                            continue;
                        }
                    } else {
                        // This toast shows only when neither intent could be started.
                        Toast.makeText(activity2, "Open your phone's Settings and search for \"Text-to-speech\".", 1).show();
                    }
                    return AccessibilityUtils.UNIT;
                }
        }
    }

    @Override
    public Object apply2(Object o, Object o1) {
        SettingsActivity activity = (SettingsActivity) this.target;
        TextView label = (TextView) this.first;
        LinearLayout panel = (LinearLayout) this.second;
        String text = (String) o;
        // o1 must be a non-null Integer, because unboxing null throws NullPointerException. The
        // text must also be non-null.
        int intValue = (Integer) o1;
        text.getClass();
        // The view update always runs on the UI thread through runOnUiThread, whatever thread
        // apply2 is called on.
        activity.runOnUiThread(new UiUpdateTask(text, activity, label, intValue, panel));
        return AccessibilityUtils.UNIT;
    }
}
