package com.lannetix.are.style;

import android.text.Editable;
import android.text.Spannable;
import android.widget.EditText;

import java.util.function.Function;

/**
 * A toolbar tool acting on the editor it is bound to. The plain tools (emoji, font) only focus the
 * editor, so that what their caller inserts goes to the cursor.
 */
public class RichStyle {
    private EditText editText;

    public EditText getEditText() {
        return editText;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void applyStyle() {
        if (editText != null) {
            editText.requestFocus();
        }
    }

    /** Styles text just typed at [start, end); the plain tools leave it. */
    public void onInput(Editable text, int start, int end) {
    }

    /** Takes the spans of a type off [start, end); the parts outside stay, the right one as a copy. */
    protected static void cut(Spannable text, Class<?> type, int start, int end, Function<Object, Object> copy) {
        for (Object span : text.getSpans(start, end, type)) {
            int spanStart = text.getSpanStart(span), spanEnd = text.getSpanEnd(span), flags = text.getSpanFlags(span);
            text.removeSpan(span);
            if (spanStart < start) {
                text.setSpan(span, spanStart, start, flags);
            }
            if (spanEnd > end) {
                text.setSpan(spanStart < start ? copy.apply(span) : span, end, spanEnd, flags);
            }
        }
    }
}
