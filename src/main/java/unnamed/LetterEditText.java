/*
 * EditText that diverts typed letters to a PayTestCallback. onKeyDown hands each key press that
 * produces a letter to the listener and consumes it, while other keys take the normal path. For
 * input method connections, the platform connection is wrapped in a KeyboardInputConnection that
 * is given this view. The WalletDispatcher buffer's target is reset to an empty string each time
 * such a connection is created.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public final class LetterEditText extends EditText {
    public final PayTestCallback listener;
    public final WalletDispatcher buffer;

    public LetterEditText(Context context, PayTestCallback listener) {
        super(context);
        this.listener = listener;
        WalletDispatcher newBuffer = new WalletDispatcher(2);
        newBuffer.target = "";
        this.buffer = newBuffer;
    }

    @Override // android.widget.TextView
    public final InputConnection onCreateInputConnection(EditorInfo info) {
        info.getClass();
        InputConnection connection = super.onCreateInputConnection(info);
        // With no platform connection, no wrapper is created and the buffer keeps its previous
        // target.
        if (connection == null) {
            return null;
        }
        this.buffer.target = "";
        return new KeyboardInputConnection(connection, this);
    }

    @Override // android.widget.TextView, android.view.KeyEvent.Callback
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        int unicodeChar;
        if (event != null) {
            unicodeChar = event.getUnicodeChar();
        } else {
            // A null event counts as no character and falls through to the superclass.
            unicodeChar = 0;
        }
        // getUnicodeChar gives 0 for keys with no character, such as arrows. Those keys, and
        // characters that are not letters like digits, go to super.onKeyDown.
        if (unicodeChar != 0) {
            char ch = (char) unicodeChar;
            if (Character.isLetter(ch)) {
                Character character = ch;
                // Any exception from the listener is swallowed, and the key is still reported as
                // handled.
                try {
                    this.listener.onLetter(character);
                } catch (Throwable th) {
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
