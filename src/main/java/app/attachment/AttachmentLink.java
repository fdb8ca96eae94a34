package app.attachment;

import android.text.Spanned;
import android.widget.EditText;

import com.lannetix.are.style.RichStyle;

/**
 * The toolbar's link tool. commit() keeps the editor's selection while the link dialog is open;
 * the next getTextView() puts it back, so the link goes where the user had selected.
 */
public class AttachmentLink extends RichStyle {
    private int start = -1, end;

    public EditText getTextView() {
        EditText editText = getEditText();
        if (editText != null && start >= 0 && end <= editText.length()) {
            editText.setSelection(start, end);
        }
        start = -1;
        return editText;
    }

    public void setSpan(Object span, int start, int end) {
        getEditText().getEditableText().setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void commit() {
        EditText editText = getEditText();
        if (editText != null) {
            start = editText.getSelectionStart();
            end = editText.getSelectionEnd();
        }
    }
}
