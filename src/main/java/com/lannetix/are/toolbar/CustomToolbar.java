/*
 * Holds one editor's formatting tools and feeds them the text the user types. The constructor
 * builds every tool; only the three on/off tools get check boxes, which are added to this layout.
 * setEditText binds each tool to the editor, and until then the tools have no editor and do
 * nothing. It also adds a text watcher that, after each insertion, hands the new range to every
 * tool's onInput. Checked toggles and value styles that have a value then style the new text.
 */
package com.lannetix.are.toolbar;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.attachment.AttachmentLink;
import app.span.BoldSpan;
import app.span.CenterAlignSpan;
import app.span.ColorBackgroundSpan;
import app.span.ColorForegroundSpan;
import app.span.ItalicSpan;
import app.span.OppositeAlignSpan;
import app.span.SizedTaggedSpan;
import app.span.UnderlineTaggedSpan;

import com.lannetix.are.style.AlignmentStyle;
import com.lannetix.are.style.DynamicCharacterStyle;
import com.lannetix.are.style.RichStyle;
import com.lannetix.are.style.ToggleStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * The formatting tools of one editor, bound with setEditText. Bold, italic and underline show as
 * check boxes; the others are driven by the screen's own buttons and pickers.
 */
public class CustomToolbar extends LinearLayout {
    /**
     * Every tool in creation order; setEditText binds them, and the watcher calls their onInput,
     * in this order.
     */
    private final List<ToolbarItem<?>> items = new ArrayList<>();
    public final ToolbarItem<ToggleStyle> boldTb, italicTb, underlineTb;
    public final ToolbarItem<DynamicCharacterStyle<ColorForegroundSpan>> colorTb;
    public final ToolbarItem<DynamicCharacterStyle<ColorBackgroundSpan>> fontBgTb;
    public final ToolbarItem<DynamicCharacterStyle<SizedTaggedSpan>> fontSizeTb;
    public final ToolbarItem<AlignmentStyle> alignLeftTb, alignCenterTb, alignRightTb;
    public final ToolbarItem<RichStyle> fontStyleTb, emojiTb;
    public final ToolbarItem<AttachmentLink> linkTb;

    public CustomToolbar(Context context) {
        this(context, null);
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        boldTb = toggle("B", BoldSpan.class, BoldSpan::new);
        italicTb = toggle("I", ItalicSpan.class, ItalicSpan::new);
        underlineTb = toggle("U", UnderlineTaggedSpan.class, UnderlineTaggedSpan::new);
        // These tools get no check box, so their getView returns null.
        colorTb = add(new DynamicCharacterStyle<>(ColorForegroundSpan.class, ColorForegroundSpan::new), null);
        fontBgTb = add(new DynamicCharacterStyle<>(ColorBackgroundSpan.class, ColorBackgroundSpan::new), null);
        fontSizeTb = add(new DynamicCharacterStyle<>(SizedTaggedSpan.class,
                value -> new SizedTaggedSpan(Integer.parseInt(value))), null);
        // A null factory makes the normal alignment, which only takes alignment spans off.
        alignLeftTb = add(new AlignmentStyle(null), null);
        alignCenterTb = add(new AlignmentStyle(CenterAlignSpan::new), null);
        alignRightTb = add(new AlignmentStyle(OppositeAlignSpan::new), null);
        // Plain tools whose applyStyle only focuses the editor.
        fontStyleTb = add(new RichStyle(), null);
        emojiTb = add(new RichStyle(), null);
        linkTb = add(new AttachmentLink(), null);
    }

    private ToolbarItem<ToggleStyle> toggle(String label, Class<?> type, Supplier<?> factory) {
        CheckBox box = new CheckBox(getContext());
        box.setText(label);
        addView(box);
        return add(new ToggleStyle(type, factory, box), box);
    }

    /**
     * box is null for tools without a check box.
     */
    private <S extends RichStyle> ToolbarItem<S> add(S style, CheckBox box) {
        ToolbarItem<S> item = new ToolbarItem<>(style, box);
        items.add(item);
        return item;
    }

    /** Binds every tool to the editor; text the user types takes the active styles. */
    public void setEditText(EditText editText) {
        for (ToolbarItem<?> item : items) {
            item.getStyle().setEditText(editText);
        }
        editText.addTextChangedListener(new TextWatcher() {
            // Range of the last change, carried from onTextChanged to afterTextChanged.
            private int start, end;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.start = start;
                // count characters replaced the text at start: typing "x" at offset 5 gives [5,
                // 6). A pure deletion gives an empty range, which is skipped.
                end = start + count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typed text leaves the cursor after it; a whole new text (setText) does not.
                if (end > start && Selection.getSelectionEnd(s) == end) {
                    // Each tool decides from its own state whether to style the new range.
                    for (ToolbarItem<?> item : items) {
                        item.getStyle().onInput(s, start, end);
                    }
                }
            }
        });
    }
}
