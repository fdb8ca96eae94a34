/*
 * Keeps public final references to the widgets of a screen built around a PatternLockView: two
 * text views, an icon, two relative layouts, a divider and the root constraint layout.
 * PatternLockBinding fills them through the constructor once, and nothing reassigns them.
 */
package app.ui.binding;

import android.view.View;

public abstract class AbstractPatternLockBinding extends androidx.databinding.ViewDataBinding {

    public final androidx.appcompat.widget.AppCompatTextView firstText;
    public final androidx.appcompat.widget.AppCompatTextView secondText;
    public final android.widget.ImageView iconImage;
    public final android.widget.RelativeLayout firstLayout;
    public final android.widget.RelativeLayout secondLayout;
    public final android.view.View divider;
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * The pattern view parameter has exactly this type, so the view bound here must be that class.
     * Otherwise the cast in the subclass throws ClassCastException during construction.
     */
    public final com.brilarix.notebook.easynotes.lock.notes.patternlock.PatternLockView patternView;

    protected AbstractPatternLockBinding(Object bindingComponent, View root, int localFieldCount, androidx.appcompat.widget.AppCompatTextView firstText, androidx.appcompat.widget.AppCompatTextView secondText, android.widget.ImageView iconImage, android.widget.RelativeLayout firstLayout, android.widget.RelativeLayout secondLayout, android.view.View divider, androidx.constraintlayout.widget.ConstraintLayout rootLayout, com.brilarix.notebook.easynotes.lock.notes.patternlock.PatternLockView patternView) {
        super(bindingComponent, root, localFieldCount);
        this.firstText = firstText;
        this.secondText = secondText;
        this.iconImage = iconImage;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.divider = divider;
        this.rootLayout = rootLayout;
        this.patternView = patternView;
    }

}
