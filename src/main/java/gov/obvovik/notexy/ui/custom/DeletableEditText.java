/*
 * An EditText whose input connection turns a one-character backward delete from the soft keyboard
 * into DEL key down and up events, so the deletion reaches the view as key events. Every other
 * call passes to the wrapped connection.
 */
package gov.obvovik.notexy.ui.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class DeletableEditText extends EditText {

    public DeletableEditText(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DeletableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeletableEditText(Context context) {
        super(context);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wraps the connection EditText creates; mutable true lets the wrapper's target be
        // replaced later.
        return new DeleteInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    private class DeleteInputConnection extends InputConnectionWrapper {
        public DeleteInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            boolean flag = false;
            // Only (1, 0), a single backspace, is converted; (2, 0) or (1, 1) go to the wrapped
            // connection. The && sends the up event only if the down event was accepted, and true
            // is returned only if both were.
            if (beforeLength == 1 && afterLength == 0) {
                flag = (this.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) &&
                        this.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)));
            } else {
                flag = super.deleteSurroundingText(beforeLength, afterLength);
            }
            return flag;
        }
    }
}
