/*
 * Holds typed references to the nine views of a pattern lock screen, including its
 * PatternLockView, as public final fields. PatternLockScreenBindingImpl locates the views and
 * passes them once through the protected constructor. The fields never change afterwards. Its
 * members match PatternLockBinding4 field for field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.brilarix.notebook.easynotes.lock.notes.patternlock.PatternLockView;

public abstract class PatternLockItemBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatTextView titleView;

    @NonNull
    public final AppCompatTextView actionView;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final RelativeLayout firstRow;

    @NonNull
    public final RelativeLayout secondRow;

    @NonNull
    public final View dividerView;

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final PatternLockView patternView;

    @NonNull
    public final TextView hintView;

    /**
     * Stores each view as passed. The first three arguments go to ViewDataBinding, where
     * _localFieldCount is the number of observable fields the binding tracks.
     */
    protected PatternLockItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppCompatTextView titleView
        , AppCompatTextView actionView
        , ImageView iconView
        , RelativeLayout firstRow
        , RelativeLayout secondRow
        , View dividerView
        , ConstraintLayout rootLayout
        , PatternLockView patternView
        , TextView hintView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.actionView = actionView;
        this.iconView = iconView;
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        this.dividerView = dividerView;
        this.rootLayout = rootLayout;
        this.patternView = patternView;
        this.hintView = hintView;
    }

}
