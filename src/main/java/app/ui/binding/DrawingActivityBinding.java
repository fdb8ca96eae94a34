/*
 * Binds the drawing screen layout. The public constructor asks mapBindings to walk the root view
 * and fill the slot array using the id table from the static block. The private constructor then
 * casts each slot to its expected view type and passes it to DrawingBaseBinding. A single dirty
 * flag, guarded by synchronizing on the instance, records whether a rebind is pending: markDirty
 * sets it and requests a rebind, and executeBindings only clears it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResourceIds;

import com.brilarix.notebook.easynotes.lock.notes.R;

import com.brilarix.notebook.easynotes.lock.notes.drawview.BrushView;
import com.brilarix.notebook.easynotes.lock.notes.drawview.DrawingView;

public class DrawingActivityBinding extends DrawingBaseBinding  {

    /**
     * Maps a view id to its slot index in the bindings array. It is static, filled once by the
     * static initializer and shared by every instance.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Starts at -1 so the binding reports pending work even before the constructor's markDirty
     * call replaces it with 1. A value of 0 means nothing is pending.
     */
    private long dirtyFlags = -1L;

    public DrawingActivityBinding(DataBindingComponent bindingComponent, View root) {
        // 41 is the slot count and must stay one above the highest index used below, which is 40.
        // Adding a view means raising it.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 41, null, sViewsWithIds));
    }

    /**
     * Each cast must match the view type at that slot in the inflated layout, or construction
     * fails with ClassCastException. For example, the table maps ResourceIds.brushView to 11, so
     * bindings[11] is cast to BrushView. Slot 0 has no table entry and is cast to
     * ConstraintLayout.
     */
    private DrawingActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[9]
            , (ImageView) bindings[3]
            , (FrameLayout) bindings[1]
            , (BrushView) bindings[11]
            , (ImageView) bindings[27]
            , (RecyclerView) bindings[15]
            , (LinearLayout) bindings[14]
            , (RelativeLayout) bindings[10]
            , (ImageView) bindings[28]
            , (RelativeLayout) bindings[7]
            , (DrawingView) bindings[8]
            , (ImageView) bindings[29]
            , (TextView) bindings[21]
            , (ImageView) bindings[18]
            , (RelativeLayout) bindings[17]
            , (RelativeLayout) bindings[16]
            , (SeekBar) bindings[20]
            , (RelativeLayout) bindings[2]
            , (ImageView) bindings[6]
            , (ConstraintLayout) bindings[0]
            , (ImageView) bindings[25]
            , (ImageView) bindings[26]
            , (ImageView) bindings[24]
            , (ConstraintLayout) bindings[22]
            , (ImageView) bindings[5]
            , (LinearLayout) bindings[12]
            , (LinearLayout) bindings[19]
            , (SeekBar) bindings[13]
            , (ImageView) bindings[30]
            , (LinearLayout) bindings[23]
            , (ImageView) bindings[4]
            , (FrameLayout) bindings[31]
            , (ImageView) bindings[32]
            , (ImageView) bindings[33]
            , (ImageView) bindings[34]
            , (ImageView) bindings[35]
            , (ImageView) bindings[36]
            , (ImageView) bindings[37]
            , (RecyclerView) bindings[38]
            , (View) bindings[39]
            , (SeekBar) bindings[40]
            );
        // Clears the tag on the base class's bottomBar view once the bindings array has been
        // built.
        this.bottomBar.setTag(null);
        // Links the root view to this binding object.
        setRootTag(root);
        // Sets the dirty flag and schedules the first rebind, so hasPendingBindings stays true
        // until executeBindings runs.
        markDirty();
    }

    /**
     * The flag is written under the instance lock, but requestRebind is called only after the lock
     * is released, so scheduling never happens while the lock is held.
     */
    public void markDirty() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * There are no variables or expressions to apply, so a rebind pass only resets the flag to 0.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0L;
        }
    }

    /**
     * Reads the flag under the same lock that markDirty and executeBindings use, and returns true
     * for any nonzero value.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }
    static {
        // Slot values must be unique and below 41. A repeated id would replace the earlier slot.
        sViewsWithIds.put(ResourceIds.drawingFrameLayout, 1);
        // Slot 0 has no entry here, yet the constructor still reads bindings[0] as the
        // ConstraintLayout.
        sViewsWithIds.put(ResourceIds.drawingRelativeLayout2, 2);
        sViewsWithIds.put(ResourceIds.drawingImageView3, 3);
        sViewsWithIds.put(ResourceIds.drawingImageView4, 4);
        sViewsWithIds.put(ResourceIds.drawingImageView5, 5);
        sViewsWithIds.put(ResourceIds.drawingImageView6, 6);
        sViewsWithIds.put(ResourceIds.drawingRelativeLayout7, 7);
        sViewsWithIds.put(ResourceIds.drawingView, 8);
        sViewsWithIds.put(ResourceIds.drawingRelativeLayout9, 9);
        sViewsWithIds.put(ResourceIds.drawingRelativeLayout10, 10);
        sViewsWithIds.put(ResourceIds.brushView, 11);
        sViewsWithIds.put(ResourceIds.drawingLinearLayout12, 12);
        sViewsWithIds.put(ResourceIds.drawingSeekBar13, 13);
        sViewsWithIds.put(ResourceIds.drawingLinearLayout14, 14);
        sViewsWithIds.put(ResourceIds.drawingRecyclerView, 15);
        sViewsWithIds.put(ResourceIds.drawingRelativeLayout16, 16);
        sViewsWithIds.put(ResourceIds.drawingRelativeLayout17, 17);
        sViewsWithIds.put(ResourceIds.drawingImageView18, 18);
        sViewsWithIds.put(ResourceIds.drawingLinearLayout19, 19);
        sViewsWithIds.put(ResourceIds.drawingSeekBar20, 20);
        sViewsWithIds.put(ResourceIds.drawingTextView, 21);
        sViewsWithIds.put(ResourceIds.drawingConstraintLayout, 22);
        sViewsWithIds.put(ResourceIds.drawingLinearLayout23, 23);
        sViewsWithIds.put(ResourceIds.drawingImageView24, 24);
        sViewsWithIds.put(ResourceIds.drawingImageView25, 25);
        sViewsWithIds.put(ResourceIds.drawingImageView26, 26);
        sViewsWithIds.put(ResourceIds.drawingImageView27, 27);
        sViewsWithIds.put(ResourceIds.drawingImageView28, 28);
        sViewsWithIds.put(ResourceIds.drawingImageView29, 29);
        sViewsWithIds.put(ResourceIds.drawingImageView30, 30);
        // Slots 31 to 40 take their ids from R.id rather than ResourceIds. Mixing the two sources
        // works only as long as no id value repeats across them.
        sViewsWithIds.put(R.id.bannerContainer, 31);
        sViewsWithIds.put(R.id.markerImage, 32);
        sViewsWithIds.put(R.id.pencilImage, 33);
        sViewsWithIds.put(R.id.calligraphyImage, 34);
        sViewsWithIds.put(R.id.dashedImage, 35);
        sViewsWithIds.put(R.id.whiteBrushImage, 36);
        sViewsWithIds.put(R.id.clearImage, 37);
        sViewsWithIds.put(R.id.colorRecyclerView, 38);
        sViewsWithIds.put(R.id.sizePreview, 39);
        sViewsWithIds.put(R.id.sizeSeekBar, 40);
    }

    /**
     * Forces a full rebind through the same flag-and-request path.
     */
    @Override
    public void invalidateAll() {
        markDirty();
    }

    /**
     * Returns true for any variable id but stores nothing, so setting a variable has no effect on
     * the views.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    /**
     * No fields are observed, so a field change never triggers a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
