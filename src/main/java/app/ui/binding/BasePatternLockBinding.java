/*
 * Abstract data-binding base for a layout built around a PatternLockView. It exposes a title and
 * subtitle, an icon, two RelativeLayouts, a divider and a button ConstraintLayout as public final
 * fields. Subclasses resolve the views and supply them through the constructor, and nothing here
 * assigns the fields anywhere else.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brilarix.notebook.easynotes.lock.notes.patternlock.PatternLockView;

public abstract class BasePatternLockBinding extends androidx.databinding.ViewDataBinding {

    public final AppCompatTextView titleText;
    public final AppCompatTextView subtitleText;
    public final ImageView iconImage;
    public final RelativeLayout leftLayout;
    public final RelativeLayout rightLayout;
    public final View dividerView;
    public final ConstraintLayout buttonLayout;
    public final PatternLockView patternView;

    /**
     * The view arguments are stored as given, so a subclass that passes null leaves that field
     * null for callers. bindingComponent, root and localFieldCount go only to ViewDataBinding.
     */
    protected BasePatternLockBinding(Object bindingComponent, View root, int localFieldCount
        , AppCompatTextView titleText, AppCompatTextView subtitleText, ImageView iconImage, RelativeLayout leftLayout
        , RelativeLayout rightLayout, View dividerView, ConstraintLayout buttonLayout, PatternLockView patternView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.iconImage = iconImage;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.dividerView = dividerView;
        this.buttonLayout = buttonLayout;
        this.patternView = patternView;
    }
}
