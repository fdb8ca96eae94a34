package app.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

/**
 * A checklist line: a check box in the line's leading margin, ticked when checked. isStrike asks
 * the editor to strike the line through. Its tag is the block tag the note HTML and the widgets
 * use for a checklist line.
 */
public class FileInfo implements LeadingMarginSpan, Tagged {
    private static final int BOX = 36, GAP = 16;
    public boolean checked;
    public boolean isStrike;

    public FileInfo(boolean checked, boolean isStrike) {
        this.checked = checked;
        this.isStrike = isStrike;
    }

    @Override
    public String getTag() {
        return "<sgx-todolist data-status=\"" + (checked ? "done" : "undone") + "\">";
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return BOX + GAP;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
            CharSequence text, int start, int end, boolean first, Layout layout) {
        if (!first || ((Spanned) text).getSpanStart(this) != start) {
            return;
        }
        Paint.Style style = p.getStyle();
        float width = p.getStrokeWidth();
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(3);
        int left = dir > 0 ? x : x - BOX, boxTop = baseline - BOX + 4;
        c.drawRect(left, boxTop, left + BOX, boxTop + BOX, p);
        if (checked) {
            c.drawLine(left + 7, boxTop + BOX / 2f, left + BOX / 2.5f, boxTop + BOX - 8, p);
            c.drawLine(left + BOX / 2.5f, boxTop + BOX - 8, left + BOX - 6, boxTop + 6, p);
        }
        p.setStyle(style);
        p.setStrokeWidth(width);
    }
}
