package com.lannetix.are.style;

import android.text.Editable;
import android.text.Spanned;
import android.widget.EditText;

import app.span.SizedTagged;

import java.util.function.Function;

/**
 * A character style that carries a value: text colour, highlight colour or size. Applying a value
 * replaces the style's spans over the range, and text typed afterwards takes the last value.
 */
public class DynamicCharacterStyle<E extends SizedTagged> extends RichStyle {
    private final Class<E> type;
    private final Function<String, E> factory;
    private String value;

    public DynamicCharacterStyle(Class<E> type, Function<String, E> factory) {
        this.type = type;
        this.factory = factory;
    }

    public void apply(String value, int start, int end) {
        this.value = value;
        EditText editText = getEditText();
        if (editText != null && start < end) {
            onInput(editText.getEditableText(), start, end);
        }
    }

    /** Applies the last value to the selection. */
    @Override
    public void applyStyle() {
        EditText editText = getEditText();
        if (editText != null && value != null) {
            apply(value, editText.getSelectionStart(), editText.getSelectionEnd());
        }
    }

    @Override
    public void onInput(Editable text, int start, int end) {
        if (value != null) {
            cut(text, type, start, end, span -> factory.apply(type.cast(span).getValue()));
            text.setSpan(factory.apply(value), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
