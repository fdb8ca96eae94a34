/*
 * Binds a card item layout: the constructor maps 34 inflated views into the superclass fields, and
 * executeBindings switches six images between paired drawables using six inherited boolean state
 * fields. The shared state is mDirtyFlags, always accessed under synchronized(this). invalidateAll
 * sets its 0x40 bit and requests a rebind, hasPendingBindings reports whether any bit is set, and
 * executeBindings takes and clears the flags before choosing and applying drawables. Each image
 * has its own mask, which joins one low bit (0x1 to 0x20) with 0x40, so a full invalidation
 * refreshes all six images in one pass.
 */
package app.ui.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.DrawableIds;
import app.resources.ResourceIds;
import app.binding.BindingAdapters;

public class CardItemBinding extends AbstractMainBinding {

  // view id -> index in the bindings array
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slots 0 to 6 have no entry in this table, so any view placed in those slots is not found
    // through an id; 33 (optionRadio) is the highest slot listed.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ResourceIds.content, 7);
    sViewsWithIds.put(ResourceIds.headerImage, 8);
    sViewsWithIds.put(ResourceIds.headerTitle, 9);
    sViewsWithIds.put(ResourceIds.headerIcon, 10);
    sViewsWithIds.put(ResourceIds.optionsLayout, 11);
    sViewsWithIds.put(ResourceIds.firstOptionRow, 12);
    sViewsWithIds.put(ResourceIds.secondOptionRow, 13);
    sViewsWithIds.put(ResourceIds.thirdOptionRow, 14);
    sViewsWithIds.put(ResourceIds.fourthOptionRow, 15);
    sViewsWithIds.put(ResourceIds.fifthOptionRow, 16);
    sViewsWithIds.put(ResourceIds.sixthOptionRow, 17);
    sViewsWithIds.put(ResourceIds.firstSectionHeader, 18);
    sViewsWithIds.put(ResourceIds.firstSectionTitle, 19);
    sViewsWithIds.put(ResourceIds.firstSectionIcon, 20);
    sViewsWithIds.put(ResourceIds.firstSectionCard, 21);
    sViewsWithIds.put(ResourceIds.firstSectionRow, 22);
    sViewsWithIds.put(ResourceIds.firstSectionImage, 23);
    sViewsWithIds.put(ResourceIds.firstSectionDivider, 24);
    sViewsWithIds.put(ResourceIds.firstSectionList, 25);
    sViewsWithIds.put(ResourceIds.secondSectionCard, 26);
    sViewsWithIds.put(ResourceIds.secondSectionRow, 27);
    sViewsWithIds.put(ResourceIds.secondSectionImage, 28);
    sViewsWithIds.put(ResourceIds.secondSectionDivider, 29);
    sViewsWithIds.put(ResourceIds.secondSectionList, 30);
    sViewsWithIds.put(ResourceIds.thirdSectionList, 31);
    sViewsWithIds.put(ResourceIds.mainCard, 32);
    sViewsWithIds.put(ResourceIds.optionRadio, 33);
  }

  public CardItemBinding(DataBindingComponent bindingComponent, View root) {
    // 34 is one past the highest slot in sViewsWithIds, so it must grow if an entry above 33 is
    // added; the array mapBindings returns goes straight to the private constructor, whose casts
    // index it.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 34, null, sViewsWithIds));
  }
  private CardItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The local field count passed here is 0, so this binding observes no fields (see
    // onFieldChange). Each cast throws ClassCastException if the inflated view in that slot has
    // another class, so the layout and this argument order must change together.
    super(bindingComponent, root, 0
      , (CardView) bindings[32]
      , (ConstraintLayout) bindings[7]
      , (RelativeLayout) bindings[18]
      , (TextView) bindings[19]
      , (CardView) bindings[21]
      , (CardView) bindings[26]
      , (ImageView) bindings[10]
      , (AppCompatImageView) bindings[1]
      , (ImageView) bindings[8]
      , (AppCompatImageView) bindings[23]
      , (AppCompatImageView) bindings[28]
      , (ImageView) bindings[20]
      , (AppCompatImageView) bindings[2]
      , (AppCompatImageView) bindings[5]
      , (AppCompatImageView) bindings[4]
      , (AppCompatImageView) bindings[6]
      , (AppCompatImageView) bindings[3]
      , (LinearLayout) bindings[11]
      , (RelativeLayout) bindings[0]
      , (RadioButton) bindings[33]
      , (RelativeLayout) bindings[12]
      , (RelativeLayout) bindings[22]
      , (RelativeLayout) bindings[27]
      , (RelativeLayout) bindings[13]
      , (RelativeLayout) bindings[16]
      , (RelativeLayout) bindings[15]
      , (RelativeLayout) bindings[17]
      , (RelativeLayout) bindings[14]
      , (RecyclerView) bindings[25]
      , (RecyclerView) bindings[30]
      , (RecyclerView) bindings[31]
      , (TextView) bindings[9]
      , (View) bindings[29]
      , (View) bindings[24]
      );
    // Tags are cleared only after super has stored the views, so from here on the fields, not the
    // tags, are how these seven views are reached.
    this.iconTwo.setTag(null);
    this.iconSeven.setTag(null);
    this.iconEight.setTag(null);
    this.iconNine.setTag(null);
    this.actionLayout.setTag(null);
    this.iconTen.setTag(null);
    this.iconEleven.setTag(null);
    // Stores this binding on the root view's tag, so the binding can be looked up again from that
    // root.
    setRootTag(root);
    // Schedules the first pass, so all six drawables are chosen once from the initial state
    // values.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x40 is the bit that every mask in executeBindings contains, so it marks all six images
      // stale; the assignment replaces any bits already set rather than adding to them.
      mDirtyFlags = 0x40L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Reads under the same lock the writers use, so a long value half-written by another thread
      // is never seen.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Snapshot and clear under the lock: a bit that another thread sets after this point stays in
    // mDirtyFlags and triggers the next pass instead of being lost during this one.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // The states are copied once, so every branch below sees one consistent set even if the
    // inherited fields change during the pass.
    boolean enabledState = this.enabledState;
    boolean visibleState = this.visibleState;
    boolean loadingState = this.loadingState;
    boolean checkedState = this.checkedState;
    boolean selectedMode = this.selectedMode;
    boolean expandedState = this.expandedState;
    // Each drawable stays null unless its block runs; the apply step tests the same mask, so a
    // null is never passed to setDrawable.
    Drawable icon10Drawable = null;
    Drawable icon2Drawable = null;
    Drawable icon9Drawable = null;
    Drawable layoutCheckedDrawable = null;
    Drawable icon6Drawable = null;
    Drawable icon3Drawable = null;
    // Example: after invalidateAll, dirtyFlags is 0x40, and 0x40 & 0x41 = 0x40, so this block
    // runs; a flags value of 0x2 alone gives 0 here and skips it.
    if ((dirtyFlags & 0x41L) != 0) {

      if((dirtyFlags & 0x41L) != 0) {
        // Records the chosen branch in the local copy: 0x10000 when enabled, 0x8000 otherwise.
        // Each of the six blocks uses its own pair of high bits.
        if(enabledState) {
            dirtyFlags |= 0x10000L;
        }
        else {
            dirtyFlags |= 0x8000L;
        }
      }
      if(enabledState) {
        // Loading through the target view's own context applies that view's theme;
        // AppCompatResources also inflates vector drawables on older platform versions.
        icon10Drawable = AppCompatResources.getDrawable(iconTwo.getContext(), DrawableIds.icon10Enabled);
      } else {
        icon10Drawable = AppCompatResources.getDrawable(iconTwo.getContext(), DrawableIds.icon10Disabled);
      }
    }
    // Same pattern for visibleState on iconSeven, with mask 0x42 and branch bits 0x40000 or
    // 0x20000.
    if ((dirtyFlags & 0x42L) != 0) {

      if((dirtyFlags & 0x42L) != 0) {
        if(visibleState) {
            dirtyFlags |= 0x40000L;
        }
        else {
            dirtyFlags |= 0x20000L;
        }
      }
      if(visibleState) {
        icon2Drawable = AppCompatResources.getDrawable(iconSeven.getContext(), DrawableIds.icon2Visible);
      } else {
        icon2Drawable = AppCompatResources.getDrawable(iconSeven.getContext(), DrawableIds.icon2Hidden);
      }
    }
    // loadingState picks iconTen's drawable, under mask 0x44.
    if ((dirtyFlags & 0x44L) != 0) {

      if((dirtyFlags & 0x44L) != 0) {
        if(loadingState) {
            dirtyFlags |= 0x4000L;
        }
        else {
            dirtyFlags |= 0x2000L;
        }
      }
      if(loadingState) {
        icon9Drawable = AppCompatResources.getDrawable(iconTen.getContext(), DrawableIds.icon9Loading);
      } else {
        icon9Drawable = AppCompatResources.getDrawable(iconTen.getContext(), DrawableIds.icon9Idle);
      }
    }
    // checkedState picks iconEleven's drawable, under mask 0x48.
    if ((dirtyFlags & 0x48L) != 0) {

      if((dirtyFlags & 0x48L) != 0) {
        if(checkedState) {
            dirtyFlags |= 0x100L;
        }
        else {
            dirtyFlags |= 0x80L;
        }
      }
      if(checkedState) {
        layoutCheckedDrawable = AppCompatResources.getDrawable(iconEleven.getContext(), DrawableIds.layoutCheckedOn);
      } else {
        layoutCheckedDrawable = AppCompatResources.getDrawable(iconEleven.getContext(), DrawableIds.layoutCheckedOff);
      }
    }
    // selectedMode picks iconNine's drawable, under mask 0x50.
    if ((dirtyFlags & 0x50L) != 0) {

      if((dirtyFlags & 0x50L) != 0) {
        if(selectedMode) {
            dirtyFlags |= 0x400L;
        }
        else {
            dirtyFlags |= 0x200L;
        }
      }
      if(selectedMode) {
        icon6Drawable = AppCompatResources.getDrawable(iconNine.getContext(), DrawableIds.icon6Selected);
      } else {
        icon6Drawable = AppCompatResources.getDrawable(iconNine.getContext(), DrawableIds.icon6Unselected);
      }
    }
    // expandedState picks iconEight's drawable, under mask 0x60.
    if ((dirtyFlags & 0x60L) != 0) {

      if((dirtyFlags & 0x60L) != 0) {
        if(expandedState) {
            dirtyFlags |= 0x1000L;
        }
        else {
            dirtyFlags |= 0x800L;
        }
      }
      if(expandedState) {
        icon3Drawable = AppCompatResources.getDrawable(iconEight.getContext(), DrawableIds.icon3Expanded);
      } else {
        icon3Drawable = AppCompatResources.getDrawable(iconEight.getContext(), DrawableIds.icon3Collapsed);
      }
    }
        // The apply phase runs after all drawables are loaded. Each view gets its drawable only
        // when the mask that loaded it is set, and BindingAdapters.setDrawable decides how the
        // image is applied.
        if ((dirtyFlags & 0x41L) != 0) {

            BindingAdapters.setDrawable(this.iconTwo, icon10Drawable);
        }
        if ((dirtyFlags & 0x42L) != 0) {

            BindingAdapters.setDrawable(this.iconSeven, icon2Drawable);
        }
        // iconEight is applied before iconNine even though its drawable was computed after; each
        // block touches a different view and a different local.
        if ((dirtyFlags & 0x60L) != 0) {

            BindingAdapters.setDrawable(this.iconEight, icon3Drawable);
        }
        if ((dirtyFlags & 0x50L) != 0) {

            BindingAdapters.setDrawable(this.iconNine, icon6Drawable);
        }
        if ((dirtyFlags & 0x44L) != 0) {

            BindingAdapters.setDrawable(this.iconTen, icon9Drawable);
        }
        if ((dirtyFlags & 0x48L) != 0) {

            BindingAdapters.setDrawable(this.iconEleven, layoutCheckedDrawable);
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
