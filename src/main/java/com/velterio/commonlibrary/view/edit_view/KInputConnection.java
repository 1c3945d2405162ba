/*
 * Routes what an input method sends to a view to one listener instead of letting the base class
 * edit text. Committed text and the Enter key reach only the listener, so they are discarded while
 * no listener is set. Delete is reported to the listener and also passed on to the base class.
 */
package com.velterio.commonlibrary.view.edit_view;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

public class KInputConnection extends BaseInputConnection {

    private OnCommitTextListener onCommitTextListener;

    public KInputConnection(View targetView, boolean fullEditor) {
        super(targetView, fullEditor);
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            // Returns true on both press and release without calling super, so the base class
            // never gets Enter; only the release emits "\n" with cursor position 1.
            case KeyEvent.KEYCODE_ENTER:
                // 回车键事件
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // 对于回车按下、松开都会触发此方法, 我们只需要处理松开事件就行
                    if (onCommitTextListener != null) {
                        onCommitTextListener.commitText("\n", 1);
                    }
                }
                return true;
            case KeyEvent.KEYCODE_DEL:
                // 回退键事件
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    // 对于退格键按下、松开都会触发此方法, 我们只需要处理松开事件就行
                    if (onCommitTextListener != null) {
                        onCommitTextListener.onDeleteText();
                    }
                }
                break;
        }
        return super.sendKeyEvent(event);
    }

    /**
     * Never calls super, so the base class inserts nothing; returns true even with no listener,
     * and the listener's boolean result is ignored.
     */
    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        if (onCommitTextListener != null) {
            onCommitTextListener.commitText(text, newCursorPosition);
        }
        return true;
    }

    public void setOnCommitTextListener(OnCommitTextListener onCommitTextListener) {
        this.onCommitTextListener = onCommitTextListener;
    }

    public interface OnCommitTextListener {
        boolean commitText(CharSequence text, int newCursorPosition);

        void onDeleteText();
    }
}
