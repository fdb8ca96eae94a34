package com.lannetix.are.style;

import android.text.Editable;
import android.text.Spanned;
import android.widget.CompoundButton;
import android.widget.EditText;

import java.util.function.Supplier;

/**
 * An on/off character style such as bold. Its check box holds the state: checking it styles the
 * selection, unchecking takes the style off, and while it is checked typed text takes the style.
 */
public class ToggleStyle extends RichStyle {
    private final Class<?> type;
    private final Supplier<?> factory;
    private final CompoundButton view;

    public ToggleStyle(Class<?> type, Supplier<?> factory, CompoundButton view) {
        this.type = type;
        this.factory = factory;
        this.view = view;
        view.setOnCheckedChangeListener((button, checked) -> {
            EditText editText = getEditText();
            if (editText != null && editText.getSelectionStart() < editText.getSelectionEnd()) {
                set(editText.getEditableText(), editText.getSelectionStart(), editText.getSelectionEnd(), checked);
            }
        });
    }

    @Override
    public void applyStyle() {
        view.toggle();
    }

    @Override
    public void onInput(Editable text, int start, int end) {
        if (view.isChecked()) {
            set(text, start, end, true);
        }
    }

    private void set(Editable text, int start, int end, boolean on) {
        cut(text, type, start, end, span -> factory.get());
        if (on) {
            // One span covers the range and the styled text next to it.
            int from = start, to = end;
            for (Object near : text.getSpans(Math.max(0, start - 1), Math.min(text.length(), end + 1), type)) {
                from = Math.min(from, text.getSpanStart(near));
                to = Math.max(to, text.getSpanEnd(near));
                text.removeSpan(near);
            }
            text.setSpan(factory.get(), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
