package com.lannetix.are.toolbar;

import android.widget.CompoundButton;

import com.lannetix.are.style.RichStyle;

/**
 * A tool of the toolbar: its style, and for the on/off tools the check box that shows the state.
 */
public class ToolbarItem<S extends RichStyle> {
    private final S style;
    private final CompoundButton view;

    ToolbarItem(S style, CompoundButton view) {
        this.style = style;
        this.view = view;
    }

    public S getStyle() {
        return style;
    }

    /** The check box of an on/off tool, else null. */
    public CompoundButton getView() {
        return view;
    }
}
