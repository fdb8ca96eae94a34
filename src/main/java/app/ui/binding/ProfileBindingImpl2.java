/*
 * Builds the profile binding. A static table assigns twenty-three view ids to slots 1 through 23,
 * mapBindings fills a twenty-four-slot array from the inflated tree, and the private constructor
 * casts each slot to its superclass parameter, with the root in slot 0. No variables or observed
 * fields exist. markDirty, executeBindings and hasPendingBindings share one lock-guarded dirty
 * flag that records whether a binding pass is still owed.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.ResourceIds;

public class ProfileBindingImpl2 extends ProfileBinding2 {
    private static final SparseIntArray viewIdIndexes = new SparseIntArray();
    /** Nonzero while bindings are pending. */
    private long dirtyFlags = -1;

    // View ids mapped to their index in the bindings array
    static {
        viewIdIndexes.put(ResourceIds.toolbar_layout, 1);
        viewIdIndexes.put(ResourceIds.toolbar_image, 2);
        // Example: toolbar_title fills slot 3, which the constructor passes as the twenty-first
        // view argument, so it is stored as joinedText. Likewise, toolbar_layout in slot 1 becomes
        // profileLayout and toolbar_image in slot 2 becomes coverImage.
        viewIdIndexes.put(ResourceIds.toolbar_title, 3);
        viewIdIndexes.put(ResourceIds.divider, 4);
        viewIdIndexes.put(ResourceIds.location_text, 5);
        viewIdIndexes.put(ResourceIds.info_layout, 6);
        // profile_avatar_image in slot 7 is the seventh view argument and becomes avatarImage.
        viewIdIndexes.put(ResourceIds.profile_avatar_image, 7);
        viewIdIndexes.put(ResourceIds.age_text, 8);
        viewIdIndexes.put(ResourceIds.birthday_text, 9);
        viewIdIndexes.put(ResourceIds.action_layout, 10);
        viewIdIndexes.put(ResourceIds.bio_text, 11);
        viewIdIndexes.put(ResourceIds.name_text, 12);
        viewIdIndexes.put(ResourceIds.barrier, 13);
        viewIdIndexes.put(ResourceIds.website_text, 14);
        viewIdIndexes.put(ResourceIds.profile_header_layout, 15);
        viewIdIndexes.put(ResourceIds.phone_text, 16);
        viewIdIndexes.put(ResourceIds.email_text, 17);
        viewIdIndexes.put(ResourceIds.stats_layout, 18);
        viewIdIndexes.put(ResourceIds.posts_text, 19);
        viewIdIndexes.put(ResourceIds.following_text, 20);
        viewIdIndexes.put(ResourceIds.buttons_layout, 21);
        viewIdIndexes.put(ResourceIds.followers_text, 22);
        viewIdIndexes.put(ResourceIds.progress_bar, 23);
    }

    public ProfileBindingImpl2(DataBindingComponent bindingComponent, View root) {
        // 24 slots: the root in slot 0 plus table slots 1 through 23; a new slot number needs this
        // size raised.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 24, null, viewIdIndexes));
    }

    private ProfileBindingImpl2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Barrier) bindings[13]
            , (RelativeLayout) bindings[15]
            , (RelativeLayout) bindings[18]
            , (ConstraintLayout) bindings[1]
            , (TextView) bindings[12]
            , (TextView) bindings[11]
            , (ImageView) bindings[7]
            , (ImageView) bindings[2]
            , (LinearLayout) bindings[21]
            , (ConstraintLayout) bindings[0]
            , (ProgressBar) bindings[23]
            , (TextView) bindings[22]
            , (TextView) bindings[20]
            , (TextView) bindings[19]
            , (RelativeLayout) bindings[10]
            , (LinearLayout) bindings[6]
            , (TextView) bindings[17]
            , (TextView) bindings[16]
            , (TextView) bindings[5]
            , (TextView) bindings[14]
            , (TextView) bindings[3]
            , (TextView) bindings[9]
            , (TextView) bindings[8]
            , (View) bindings[4]
            );
        // footerLayout receives slot 0, the root ConstraintLayout; its tag is cleared once mapping
        // is done.
        this.footerLayout.setTag(null);
        setRootTag(root);
        // Registers the binding on the root, then marks it pending so the library schedules a
        // first pass.
        markDirty();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The pass has nothing to write into the views and only resets the flag under the
            // lock.
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending whenever the flag is nonzero, which covers the initial -1 and every
            // markDirty until the next pass.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void markDirty() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        // The rebind is requested only after the flag is set, outside the lock.
        requestRebind();
    }

    @Override
    public void invalidateAll() {
        markDirty();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is accepted and discarded.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With an observable count of 0, no field change can request a rebind.
        return false;
    }
}
