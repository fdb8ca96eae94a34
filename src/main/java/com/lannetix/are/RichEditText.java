package com.lannetix.are;

import android.content.Context;
import android.text.Editable;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import app.span.FileInfo;

/**
 * The note editor's text field: styled text in, and out as the HTML the notes column stores.
 */
public class RichEditText extends AppCompatEditText {

    public RichEditText(Context context) {
        super(context);
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getHtml() {
        return RichHtml.toHtml(getText());
    }

    public void setHtml(String html) {
        setText(RichHtml.fromHtml(html));
    }

    /**
     * A tap on a checklist line's box ticks or unticks it. A ticked line is struck through, as
     * the editor's text watcher strikes a line whose FileInfo has isStrike.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        Layout layout = getLayout();
        Editable text = getText();
        if (event.getActionMasked() != MotionEvent.ACTION_UP || layout == null || text == null) {
            return handled;
        }
        int start = layout.getLineStart(layout.getLineForVertical((int) event.getY() - getTotalPaddingTop() + getScrollY()));
        float x = event.getX() - getTotalPaddingLeft() + getScrollX();
        for (FileInfo box : text.getSpans(start, start, FileInfo.class)) {
            if (text.getSpanStart(box) == start && x < box.getLeadingMargin(true)) {
                box.checked = !box.checked;
                box.isStrike = box.checked;
                int end = text.getSpanEnd(box);
                for (StrikethroughSpan strike : text.getSpans(start, end, StrikethroughSpan.class)) {
                    text.removeSpan(strike);
                }
                if (box.isStrike) {
                    text.setSpan(new StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                return true;
            }
        }
        return handled;
    }
}
