/*
 * A concrete binding for the pattern lock layout. mapBindings gathers nine slots of views from
 * rootView using viewIdsByTag, and the private constructor passes them to PatternLockBinding2 by
 * slot. A single dirty flag tracks whether a rebind is pending; with no variables bound, a rebind
 * only clears that flag.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.databinding.DataBindingComponent;

import com.brilarix.notebook.easynotes.lock.notes.patternlock.PatternLockView;

import app.resources.ResourceIds;

public class PatternLockBindingImpl extends PatternLockBinding2 {
    /**
     * Maps view ids to slots 1 through 8; slot 0 is the root and becomes container. For example,
     * ResourceIds.headerView maps to 2, which the constructor casts to ImageView for iconView.
     */
    private static final SparseIntArray viewIdsByTag;
    static {
        viewIdsByTag = new SparseIntArray();
        viewIdsByTag.put(ResourceIds.lockRightPanel, 1);
        viewIdsByTag.put(ResourceIds.headerView, 2);
        viewIdsByTag.put(ResourceIds.lockDivider, 3);
        viewIdsByTag.put(ResourceIds.lockSubtitleText, 4);
        viewIdsByTag.put(ResourceIds.lockMessageText, 5);
        viewIdsByTag.put(ResourceIds.lockLeftPanel, 6);
        viewIdsByTag.put(ResourceIds.patternLockView, 7);
        viewIdsByTag.put(ResourceIds.lockTitleText, 8);
    }

    private long dirtyFlags = -1L;

    public PatternLockBindingImpl(DataBindingComponent component, View rootView) {
        this(component, rootView, mapBindings(component, rootView, 9, null, viewIdsByTag));
    }

    private PatternLockBindingImpl(DataBindingComponent component, View rootView,
            Object[] boundComponents) {
        super(component, rootView, 0, (AppCompatTextView) boundComponents[8],
                (AppCompatTextView) boundComponents[4], (ImageView) boundComponents[2],
                (RelativeLayout) boundComponents[6], (RelativeLayout) boundComponents[1],
                (View) boundComponents[3], (ConstraintLayout) boundComponents[0],
                (PatternLockView) boundComponents[7], (TextView) boundComponents[5]);
        // container is the root here, so this clears the root's tag before setRootTag attaches
        // this binding to it.
        this.container.setTag(null);
        setRootTag(rootView);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any variable id without storing the value.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
