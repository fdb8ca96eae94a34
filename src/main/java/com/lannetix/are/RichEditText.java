package com.lannetix.are;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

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
}
