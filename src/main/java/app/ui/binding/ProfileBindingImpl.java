/*
 * Binds the profile layout to ProfileBinding with no variables. mapBindings collects twenty-five
 * views, slots 1 to 24 from sViewsWithIds and slot 0 for the root. The constructor casts each view
 * and passes them in ProfileBinding's parameter order. A synchronized long flag records whether a
 * rebind is pending. markAllDirty sets it and executeBindings clears it without updating any view.
 */
package app.ui.binding;

import app.resources.ResourceIds;

public class ProfileBindingImpl extends ProfileBinding {

  /**
   * Twenty-four child IDs occupy slots 1 to 24; slot 0 is kept for the root and is absent from the
   * map.
   */
  private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(ResourceIds.headerContainer, 1);
        sViewsWithIds.put(ResourceIds.headerIcon, 2);
        sViewsWithIds.put(ResourceIds.headerTitle, 3);
        sViewsWithIds.put(ResourceIds.actionIcon, 4);
        sViewsWithIds.put(ResourceIds.headerDivider, 5);
        sViewsWithIds.put(ResourceIds.mainImage, 6);
        sViewsWithIds.put(ResourceIds.menuLayout, 7);
        sViewsWithIds.put(ResourceIds.avatarCard, 8);
        sViewsWithIds.put(ResourceIds.shareButton, 9);
        sViewsWithIds.put(ResourceIds.menuContainer, 10);
        sViewsWithIds.put(ResourceIds.webText, 11);
        sViewsWithIds.put(ResourceIds.addressText, 12);
        sViewsWithIds.put(ResourceIds.settingsCard, 13);
        sViewsWithIds.put(ResourceIds.iconLayout, 14);
        sViewsWithIds.put(ResourceIds.postsText, 15);
        sViewsWithIds.put(ResourceIds.likesText, 16);
        sViewsWithIds.put(ResourceIds.statsRow, 17);
        sViewsWithIds.put(ResourceIds.followersText, 18);
        sViewsWithIds.put(ResourceIds.emailText, 19);
        sViewsWithIds.put(ResourceIds.profileTitle, 20);
        sViewsWithIds.put(ResourceIds.profileSubtitle, 21);
        sViewsWithIds.put(ResourceIds.actionRow, 22);
        sViewsWithIds.put(ResourceIds.configText, 23);
        sViewsWithIds.put(ResourceIds.progressBar, 24);
    }

  /**
   * Starts at -1, so the binding reads as pending from the moment the field is initialised.
   */
  private long mDirtyFlags = -1L;
    public ProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // Size 25 is the root's slot 0 plus the highest mapped slot, 24.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 25, null, sViewsWithIds));
    }  private ProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // Slot numbers follow sViewsWithIds: profileTitle (20) becomes titleText, headerContainer
        // (1) profileLayout, mainImage (6) coverImage, actionIcon (4) editButton, and headerIcon
        // (2) moreButton. headerTitle (3) is passed in phoneText's position, and the root (0) in
        // bodyLayout's.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (androidx.cardview.widget.CardView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[18]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[22]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ProgressBar) bindings[24]
            , (android.widget.TextView) bindings[23]
            , (androidx.cardview.widget.CardView) bindings[13]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.view.View) bindings[5]
            );
        // bodyLayout holds slot 0, the root, so the root's mapping tag is cleared here.
        this.bodyLayout.setTag(null);
        // Stores the binding on the root view for later lookup from that view.
        setRootTag(root);
        markAllDirty();
    }

    /**
     * Sets the single dirty bit and asks the library to schedule executeBindings.
     */
    public void markAllDirty() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

  /**
   * True whenever the flag is non-zero, which covers both the initial -1 and the 0x1 set by
   * markAllDirty.
   */
  @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
  /**
   * With no bound expressions, executing only clears the flag.
   */
  @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

  @Override
  public void invalidateAll() {
    markAllDirty();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
