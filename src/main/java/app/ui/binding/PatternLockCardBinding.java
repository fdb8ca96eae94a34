/*
 * Declares the typed view fields of a pattern lock card: text views, an icon, two side panels, a
 * divider, a content layout and the PatternLockView. The constructor stores each reference once,
 * and the fields are final and public. The subclass in this package supplies the views from a
 * mapped array, so contentLayout is also the card's root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.brilarix.notebook.easynotes.lock.notes.patternlock.PatternLockView;

/**
 * Abstract, with no inflate helpers of its own; a concrete subclass passes views into the
 * constructor.
 */
public abstract class PatternLockCardBinding extends ViewDataBinding {
    public final AppCompatTextView titleText;
    public final AppCompatTextView subtitleText;
    public final ImageView iconImage;
    public final RelativeLayout leftPanel;
    public final RelativeLayout rightPanel;
    public final View dividerView;
    public final ConstraintLayout contentLayout;
    public final AppCompatTextView descriptionText;
    /**
     * The pattern input widget; listeners and pattern handling are set by callers, not by this
     * binding.
     */
    public final PatternLockView patternLock;
    public final TextView statusText;

    /**
     * The parameter order must match the casts in the subclass constructor, or views land in the
     * wrong fields.
     */
    protected PatternLockCardBinding(Object bindingComponent, View root, int localFieldCount, AppCompatTextView titleText, AppCompatTextView subtitleText, ImageView iconImage, RelativeLayout leftPanel, RelativeLayout rightPanel, View dividerView, ConstraintLayout contentLayout, AppCompatTextView descriptionText, PatternLockView patternLock, TextView statusText) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.iconImage = iconImage;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.dividerView = dividerView;
        this.contentLayout = contentLayout;
        this.descriptionText = descriptionText;
        this.patternLock = patternLock;
        this.statusText = statusText;
    }
}
