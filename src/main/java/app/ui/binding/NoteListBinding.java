/*
 * Fills the ListFragmentBinding superclass from an inflated list screen. Seventeen ids map to
 * slots 1 to 17, the root takes slot 0, and the private constructor casts all eighteen slots into
 * the superclass arguments. After tagging the root and requesting one rebind, the binding only
 * tracks a dirty flag; it holds no variables and observes no fields.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import app.resources.ResourceIds;

import com.brilarix.notebook.easynotes.lock.notes.R;

public class NoteListBinding extends ListFragmentBinding  {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot numbers must be distinct and must lie below the array size given to mapBindings.
        // Putting the same id twice would keep only its last slot and leave the earlier slot null.
        sViewsWithIds.put(ResourceIds.headerLayout, 1);
        sViewsWithIds.put(ResourceIds.backImage, 2);
        sViewsWithIds.put(ResourceIds.titleText, 3);
        sViewsWithIds.put(ResourceIds.actionImage, 4);
        sViewsWithIds.put(ResourceIds.actionLayout, 5);
        sViewsWithIds.put(ResourceIds.firstActionImage, 6);
        sViewsWithIds.put(ResourceIds.actionText, 7);
        sViewsWithIds.put(ResourceIds.secondActionImage, 8);
        sViewsWithIds.put(ResourceIds.thirdActionImage, 9);
        sViewsWithIds.put(ResourceIds.barrier, 10);
        sViewsWithIds.put(ResourceIds.lineView, 11);
        sViewsWithIds.put(ResourceIds.recyclerView, 12);
        sViewsWithIds.put(ResourceIds.topLayout, 13);
        sViewsWithIds.put(ResourceIds.iconImage, 14);
        sViewsWithIds.put(ResourceIds.countText, 15);
        sViewsWithIds.put(ResourceIds.frameContainer, 16);
        // This id comes from R.id rather than ResourceIds. Both are int ids, because
        // SparseIntArray.put takes an int key, so the table treats this one the same as the
        // others.
        sViewsWithIds.put(R.id.bannerContainer, 17);
    }

    public NoteListBinding(DataBindingComponent bindingComponent, View root) {
        // 18 slots: the 17 mapped ids plus slot 0 for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, null, sViewsWithIds));
    }
    private NoteListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Superclass arguments are taken in a slot order unrelated to the table: slot 16
        // (frameContainer) comes first, slot 10 (the Barrier) second, the root from slot 0 eighth,
        // and slot 17 (bannerContainer) last. Each cast throws ClassCastException if the view
        // under that id has another class.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[16]
            , (androidx.constraintlayout.widget.Barrier) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[11]
            , (android.widget.FrameLayout) bindings[17]
            );
        // footerLayout is the root from slot 0. Its binding tag is cleared before setRootTag
        // records this binding on it.
        this.footerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The lock pairs with invalidateAll and executeBindings, which write mDirtyFlags under the
        // same monitor.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
