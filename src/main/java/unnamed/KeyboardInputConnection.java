package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import java.util.NoSuchElementException;

/**
 * Sends typed characters one at a time to the listener and reports every call as handled. No edit
 * is ever passed to the wrapped connection.
 */
public final class KeyboardInputConnection extends InputConnectionWrapper {
    public final LetterEditText composer;

    public KeyboardInputConnection(InputConnection inputConnection, LetterEditText letterEditText) {
        super(inputConnection, true);
        this.composer = letterEditText;
    }

    @Override
    public final boolean commitText(CharSequence charSequence, int i) {
        LetterEditText letterEditText = this.composer;
        // null means no new character was found, so nothing is sent.
        Character next = letterEditText.buffer.nextDistinctChar(charSequence);
        if (next != null) {
            try {
                // Exceptions from the listener are swallowed so they never reach the input method.
                letterEditText.listener.apply3(next);
            } catch (Throwable th) {
            }
        }
        return true;
    }

    @Override
    public final boolean deleteSurroundingText(int i, int i2) {
        // Deletions are ignored, yet still reported as handled.
        return true;
    }

    @Override
    public final boolean finishComposingText() {
        this.composer.buffer.nextDistinctChar("");
        return true;
    }

    @Override
    public final boolean sendKeyEvent(KeyEvent keyEvent) {
        // Only key-down (action 0) events with a character are sent. Key-up and keys without a
        // character are dropped but still reported as handled.
        if (keyEvent != null && keyEvent.getAction() == 0) {
            int unicodeChar = keyEvent.getUnicodeChar();
            if (unicodeChar != 0) {
                LetterEditText letterEditText = this.composer;
                Character typed = (char) unicodeChar;
                try {
                    letterEditText.listener.apply3(typed);
                } catch (Throwable th) {
                }
            }
        }
        return true;
    }

    @Override
    public final boolean setComposingText(CharSequence charSequence, int i) {
        LetterEditText letterEditText = this.composer;
        WalletDispatcher walletDispatcher = letterEditText.buffer;
        String text;
        if (charSequence != null) {
            walletDispatcher.getClass();
            text = charSequence.toString();
            if (text == null) {
                text = "";
            }
        } else {
            text = "";
        }
        // Only a longer composing text means a new character was typed.
        Character ch;
        // Example: target "ca" and text "cat" sends 't'; text "c" after "ca" sends nothing.
        if (text.length() > ((String) walletDispatcher.target).length()) {
            if (text.length() == 0) {
                throw new NoSuchElementException("Char sequence is empty.");
            }
            ch = text.charAt(text.length() - 1);
        } else {
            ch = null;
        }
        // target always takes the latest text, deletions included, so the next comparison starts
        // from it.
        walletDispatcher.target = text;
        if (ch != null) {
            try {
                letterEditText.listener.apply3(ch);
            } catch (Throwable th) {
            }
        }
        return true;
    }
}
