/*
 * Binds the main screen layout's 93 view slots to the fields declared by ScreenLayoutBinding. The
 * public constructor asks mapBindings for those slots using sViewsWithIds. The private constructor
 * casts each slot to the type its field expects and passes them to the superclass in parameter
 * order. No expression is bound: executeBindings only clears mDirtyFlags, which invalidateAll sets
 * to 0x1 and hasPendingBindings tests, always under synchronized(this). Variables are accepted and
 * dropped, and no field is observed.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import app.resources.ResourceIds;

/**
 * Extends ScreenLayoutBinding only to fill its fields; each lifecycle method overridden here does
 * no more than handle the dirty flag or return a constant.
 */
public class MainScreenBinding2 extends ScreenLayoutBinding {

  // view id -> index in the bindings array
  private static final SparseIntArray sViewsWithIds;
  static {
    // Keys are ResourceIds values and values are slots 1 to 92; slot 0 is the only slot left out,
    // and it reaches the drawerLayout field. Example: the view with id menuLayout lands in slot
    // 24, which the private constructor passes as the first superclass argument, the backImage
    // field. SparseIntArray.put replaces an existing key, so two ResourceIds constants with equal
    // values would leave the earlier slot unfilled.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ResourceIds.scrollToDown, 1);
    sViewsWithIds.put(ResourceIds.leadingIcon, 2);
    sViewsWithIds.put(ResourceIds.content, 3);
    sViewsWithIds.put(ResourceIds.divider, 4);
    sViewsWithIds.put(ResourceIds.title, 5);
    sViewsWithIds.put(ResourceIds.footerLayout, 6);
    sViewsWithIds.put(ResourceIds.labelText, 7);
    sViewsWithIds.put(ResourceIds.actionIcon, 8);
    sViewsWithIds.put(ResourceIds.icon, 9);
    sViewsWithIds.put(ResourceIds.playIcon, 10);
    sViewsWithIds.put(ResourceIds.backImage, 11);
    sViewsWithIds.put(ResourceIds.forwardImage, 12);
    sViewsWithIds.put(ResourceIds.contentFrame, 13);
    sViewsWithIds.put(ResourceIds.moreIcon, 14);
    sViewsWithIds.put(ResourceIds.favoriteIcon, 15);
    sViewsWithIds.put(ResourceIds.headerLayout, 16);
    sViewsWithIds.put(ResourceIds.subtitle, 17);
    sViewsWithIds.put(ResourceIds.toolbarLayout, 18);
    sViewsWithIds.put(ResourceIds.searchText, 19);
    sViewsWithIds.put(ResourceIds.shareIcon, 20);
    sViewsWithIds.put(ResourceIds.dividerTop, 21);
    sViewsWithIds.put(ResourceIds.progressView, 22);
    sViewsWithIds.put(ResourceIds.playerLayout, 23);
    sViewsWithIds.put(ResourceIds.menuLayout, 24);
    sViewsWithIds.put(ResourceIds.closeMenu, 25);
    sViewsWithIds.put(ResourceIds.previousIcon, 26);
    sViewsWithIds.put(ResourceIds.footer, 27);
    sViewsWithIds.put(ResourceIds.skipNext, 28);
    sViewsWithIds.put(ResourceIds.main, 29);
    sViewsWithIds.put(ResourceIds.expandImage, 30);
    sViewsWithIds.put(ResourceIds.packageName, 31);
    sViewsWithIds.put(ResourceIds.backgroundView, 32);
    sViewsWithIds.put(ResourceIds.iconLayout, 33);
    sViewsWithIds.put(ResourceIds.loadingAnimation, 34);
    sViewsWithIds.put(ResourceIds.searchIcon, 35);
    sViewsWithIds.put(ResourceIds.overlayFrame, 36);
    sViewsWithIds.put(ResourceIds.queueMusic, 37);
    sViewsWithIds.put(ResourceIds.content2, 38);
    sViewsWithIds.put(ResourceIds.tracksTitle, 39);
    sViewsWithIds.put(ResourceIds.restartImage, 40);
    sViewsWithIds.put(ResourceIds.rewindImage, 41);
    sViewsWithIds.put(ResourceIds.pauseImage, 42);
    sViewsWithIds.put(ResourceIds.playImage, 43);
    sViewsWithIds.put(ResourceIds.fastForwardImage, 44);
    sViewsWithIds.put(ResourceIds.tabScroll, 45);
    sViewsWithIds.put(ResourceIds.loadingSpinner, 46);
    sViewsWithIds.put(ResourceIds.statusText, 47);
    sViewsWithIds.put(ResourceIds.notificationRow, 48);
    sViewsWithIds.put(ResourceIds.pageTitle, 49);
    sViewsWithIds.put(ResourceIds.favoritesRow, 50);
    sViewsWithIds.put(ResourceIds.albumListTitle, 51);
    sViewsWithIds.put(ResourceIds.previewSubtitle, 52);
    sViewsWithIds.put(ResourceIds.chartRow, 53);
    sViewsWithIds.put(ResourceIds.archiveRow, 54);
    sViewsWithIds.put(ResourceIds.downloadsRow, 55);
    sViewsWithIds.put(ResourceIds.logoutRow, 56);
    sViewsWithIds.put(ResourceIds.playlistName, 57);
    sViewsWithIds.put(ResourceIds.errorImage, 58);
    sViewsWithIds.put(ResourceIds.mainList, 59);
    sViewsWithIds.put(ResourceIds.accountRow, 60);
    sViewsWithIds.put(ResourceIds.authorLabel, 61);
    sViewsWithIds.put(ResourceIds.searchRow, 62);
    sViewsWithIds.put(ResourceIds.historyRow, 63);
    sViewsWithIds.put(ResourceIds.checkImage, 64);
    sViewsWithIds.put(ResourceIds.playButton, 65);
    sViewsWithIds.put(ResourceIds.rankLabel, 66);
    sViewsWithIds.put(ResourceIds.settingsRow, 67);
    sViewsWithIds.put(ResourceIds.playerSubtitle, 68);
    sViewsWithIds.put(ResourceIds.albumTitle, 69);
    sViewsWithIds.put(ResourceIds.menuIcon, 70);
    sViewsWithIds.put(ResourceIds.languageRow, 71);
    sViewsWithIds.put(ResourceIds.menuHome, 72);
    sViewsWithIds.put(ResourceIds.statusImage, 73);
    sViewsWithIds.put(ResourceIds.artistTitle, 74);
    sViewsWithIds.put(ResourceIds.homeRow, 75);
    sViewsWithIds.put(ResourceIds.galleryIcon, 76);
    sViewsWithIds.put(ResourceIds.homeIcon, 77);
    sViewsWithIds.put(ResourceIds.secondaryList, 78);
    sViewsWithIds.put(ResourceIds.starImage, 79);
    sViewsWithIds.put(ResourceIds.artistName, 80);
    sViewsWithIds.put(ResourceIds.playlistNameTitle, 81);
    sViewsWithIds.put(ResourceIds.dotImage, 82);
    sViewsWithIds.put(ResourceIds.playlistAlbum, 83);
    sViewsWithIds.put(ResourceIds.lockImage, 84);
    sViewsWithIds.put(ResourceIds.playlistRow, 85);
    sViewsWithIds.put(ResourceIds.logoutImage, 86);
    sViewsWithIds.put(ResourceIds.closeImage, 87);
    sViewsWithIds.put(ResourceIds.playlistSubtitle, 88);
    sViewsWithIds.put(ResourceIds.logoutTitle, 89);
    sViewsWithIds.put(ResourceIds.profileRow, 90);
    sViewsWithIds.put(ResourceIds.emailText, 91);
    sViewsWithIds.put(ResourceIds.helpText, 92);
  }

  public MainScreenBinding2(DataBindingComponent bindingComponent, View root) {
    // 93 is one past the highest slot (helpText at 92); the size must stay larger than every value
    // in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 93, null, sViewsWithIds));
  }
  private MainScreenBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Every slot from 0 to 92 is used exactly once. The argument order follows
    // ScreenLayoutBinding's constructor, not slot order, and field names do not track the resource
    // ids: titleText gets slot 32, the backgroundView id. A cast throws ClassCastException if the
    // view in that slot has another class, so slot 19 must hold a Barrier. A slot left unfilled
    // stays null in the new array, casting null succeeds, and the field would then be null.
    super(bindingComponent, root, 0
      , (ImageView) bindings[24]
      , (ImageView) bindings[35]
      , (ImageView) bindings[30]
      , (FrameLayout) bindings[37]
      , (Barrier) bindings[19]
      , (ConstraintLayout) bindings[26]
      , (ConstraintLayout) bindings[3]
      , (TextView) bindings[32]
      , (LinearLayout) bindings[40]
      , (NestedScrollView) bindings[39]
      , (DrawerLayout) bindings[0]
      , (TextView) bindings[47]
      , (RelativeLayout) bindings[31]
      , (TextView) bindings[33]
      , (TextView) bindings[41]
      , (ImageView) bindings[2]
      , (AppCompatImageView) bindings[8]
      , (ImageView) bindings[27]
      , (ImageView) bindings[46]
      , (ImageView) bindings[10]
      , (ImageView) bindings[43]
      , (ImageView) bindings[6]
      , (ImageView) bindings[4]
      , (LottieAnimationView) bindings[34]
      , (RelativeLayout) bindings[7]
      , (RelativeLayout) bindings[15]
      , (LinearLayout) bindings[38]
      , (ConstraintLayout) bindings[1]
      , (ImageView) bindings[73]
      , (ImageView) bindings[58]
      , (ImageView) bindings[76]
      , (ImageView) bindings[49]
      , (ImageView) bindings[67]
      , (ImageView) bindings[91]
      , (ImageView) bindings[88]
      , (ImageView) bindings[55]
      , (ImageView) bindings[82]
      , (ImageView) bindings[64]
      , (ImageView) bindings[61]
      , (ImageView) bindings[52]
      , (ImageView) bindings[85]
      , (ImageView) bindings[70]
      , (ImageView) bindings[79]
      , (HorizontalScrollView) bindings[21]
      , (ImageView) bindings[17]
      , (AppCompatImageView) bindings[16]
      , (ImageView) bindings[14]
      , (ConstraintLayout) bindings[11]
      , (RelativeLayout) bindings[22]
      , (RelativeLayout) bindings[72]
      , (RelativeLayout) bindings[57]
      , (RelativeLayout) bindings[75]
      , (RelativeLayout) bindings[48]
      , (RelativeLayout) bindings[66]
      , (RelativeLayout) bindings[90]
      , (RelativeLayout) bindings[45]
      , (RelativeLayout) bindings[87]
      , (RelativeLayout) bindings[54]
      , (RelativeLayout) bindings[81]
      , (RelativeLayout) bindings[42]
      , (RelativeLayout) bindings[63]
      , (RelativeLayout) bindings[60]
      , (RelativeLayout) bindings[51]
      , (RelativeLayout) bindings[84]
      , (RelativeLayout) bindings[69]
      , (RelativeLayout) bindings[78]
      , (RecyclerView) bindings[23]
      , (RecyclerView) bindings[25]
      , (ImageView) bindings[18]
      , (ImageView) bindings[12]
      , (AppCompatTextView) bindings[9]
      , (TextView) bindings[74]
      , (TextView) bindings[59]
      , (TextView) bindings[77]
      , (TextView) bindings[50]
      , (TextView) bindings[68]
      , (TextView) bindings[92]
      , (TextView) bindings[89]
      , (TextView) bindings[56]
      , (TextView) bindings[83]
      , (TextView) bindings[65]
      , (TextView) bindings[62]
      , (TextView) bindings[53]
      , (TextView) bindings[86]
      , (TextView) bindings[29]
      , (TextView) bindings[71]
      , (TextView) bindings[28]
      , (TextView) bindings[80]
      , (TextView) bindings[44]
      , (TextView) bindings[5]
      , (TextView) bindings[13]
      , (FrameLayout) bindings[36]
      , (View) bindings[20]
      );
    // drawerLayout came from slot 0, the one slot not located through sViewsWithIds; its tag is
    // cleared once the view is stored.
    this.drawerLayout.setTag(null);
    // Attaches this binding to the root view, so it can be looked up from that view later.
    setRootTag(root);
    // Marks the binding dirty and requests a pass, which in this class only clears the flag.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x1 is the only flag bit this class sets; the assignment replaces any earlier value rather
      // than adding to it.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // True from construction until the next executeBindings, because only the field initializer
      // and invalidateAll put bits into mDirtyFlags.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // no bound expressions; only the dirty flags are cleared
    synchronized(this) {
      // Clearing under the lock means an invalidateAll from another thread is not lost; it just
      // schedules another pass that does nothing but clear the flag.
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
