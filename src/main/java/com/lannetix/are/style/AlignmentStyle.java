package com.lannetix.are.style;

import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.widget.EditText;

import java.util.function.Supplier;

/**
 * Aligns the paragraphs the selection touches. The normal alignment has no span: it takes the
 * others off.
 */
public class AlignmentStyle extends RichStyle {
    private final Supplier<AlignmentSpan> factory;

    /** factory is null for the normal alignment. */
    public AlignmentStyle(Supplier<AlignmentSpan> factory) {
        this.factory = factory;
    }

    @Override
    public void applyStyle() {
        EditText editText = getEditText();
        if (editText == null) {
            return;
        }
        Editable text = editText.getEditableText();
        int start = TextUtils.lastIndexOf(text, '\n', editText.getSelectionStart() - 1) + 1;
        int end = TextUtils.indexOf(text, '\n', editText.getSelectionEnd());
        if (end < 0) {
            end = text.length();
        }
        cut(text, AlignmentSpan.class, start, end,
                span -> new AlignmentSpan.Standard(((AlignmentSpan) span).getAlignment()));
        if (factory != null) {
            text.setSpan(factory.get(), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }
}
