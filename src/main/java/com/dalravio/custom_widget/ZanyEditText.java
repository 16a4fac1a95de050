package com.dalravio.custom_widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import java.util.Random;

/**
 * EditText that implements some custom backspace behaviour
 * (single-character deletes are sent as DEL key events).
 *
 */
public class ZanyEditText extends EditText {

    /**
     * Standard constructor.
     */
    public ZanyEditText(Context context, AttributeSet attrs, int defStyle) {
        // All three constructors only pass through to EditText, so XML inflation and code creation
        // behave the same.
        super(context, attrs, defStyle);
    }

    public ZanyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZanyEditText(Context context) {
        super(context);
    }

    private Random random = new Random();

    /**
     * Sets a random opaque background colour.
     */
    public void setRandomBackgroundColor() {
        // Each channel is drawn from 0 to 255 by nextInt(256), and Color.rgb fixes alpha at 255,
        // so the result is always fully opaque.
        setBackgroundColor(Color.rgb(random.nextInt(256), random.nextInt(256),
                random.nextInt(256)));
    }

    /**
     * Wraps the default InputConnection so that delete requests can be
     * intercepted.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // A fresh wrapper is made for every editor session around the default connection; true
        // makes the wrapper mutable, so its target can be replaced later.
        return new ZanyInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    /**
     * InputConnectionWrapper that never reports an empty text before the
     * cursor, so that backspace always produces delete requests.
     *
     */
    private class ZanyInputConnection extends InputConnectionWrapper {

        public ZanyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        /**
         * Always returns a single space instead of the real text before the
         * cursor.
         */
        @Override
        public String getTextBeforeCursor(int ignore, int ignore2) {
            // Both lengths are ignored. Reporting one space makes the input method believe there
            // is always text to remove, so backspace still arrives as a delete request on an empty
            // field.
            return " ";
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if ((event.getAction() == KeyEvent.ACTION_DOWN)
                    && (event.getKeyCode() == KeyEvent.KEYCODE_DEL)) {

            }

            // Every key event, DEL included, reaches the wrapped connection unchanged.
            return super.sendKeyEvent(event);
        }

        /**
         * When asked to delete a single character before the cursor, sends a
         * DEL key press and release instead.
         */
        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            boolean result = false;

            // If the input connection is trying to delete one character and zero
            // characters afterwards
            if ((beforeLength == 1) && (afterLength == 0)) {
                // Send a DEL key down and up event

                result = sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));

            }
            // Any other delete request is passed on unchanged
            else {
                result = super.deleteSurroundingText(beforeLength, afterLength);
            }

            // On the DEL path, true means both the press and the release were accepted; the
            // release is not sent if the press fails.
            return result;
        }
    }
}
