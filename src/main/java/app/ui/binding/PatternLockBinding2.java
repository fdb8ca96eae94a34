/*
 * An abstract data-binding base for the pattern lock screen. It holds nine public view references
 * that a subclass passes once through the protected constructor, including a PatternLockView and a
 * divider typed as a plain View.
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

public abstract class PatternLockBinding2 extends ViewDataBinding {
    public final AppCompatTextView titleText;

    public final AppCompatTextView subtitleText;

    public final ImageView iconView;

    public final RelativeLayout leftPanel;

    public final RelativeLayout rightPanel;

    /**
     * Typed as a plain View, so callers get no widget-specific methods without a cast.
     */
    public final View divider;

    /**
     * In PatternLockBindingImpl this is slot 0 of the mapped views, which is the layout's root.
     */
    public final ConstraintLayout container;

    public final PatternLockView patternLock;

    public final TextView messageText;

    protected PatternLockBinding2(Object _bindingComponent, View _root, int _localFieldCount,
            AppCompatTextView titleText, AppCompatTextView subtitleText, ImageView iconView,
            RelativeLayout leftPanel, RelativeLayout rightPanel, View divider,
            ConstraintLayout container, PatternLockView patternLock, TextView messageText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.iconView = iconView;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.divider = divider;
        this.container = container;
        this.patternLock = patternLock;
        this.messageText = messageText;
    }

}
